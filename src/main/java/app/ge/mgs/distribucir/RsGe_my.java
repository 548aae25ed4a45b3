/*
 * Builds SOAP 1.2 requests for a waybill web service, sends each one on a background task, and
 * turns the reply into app objects, local database updates and a listener callback. Each request
 * method assembles an envelope from XMLHEAD, the cached credentials and its own parameters, then
 * passes it to SendXML, which records the operation name in mFuncID. Async posts the body and
 * then, on the main thread, switches on that name to pick a parser. The parsers read replies with
 * plain string searches, walking repeated elements through the shared cursors str_index1 and
 * end_index1. Results reach the caller only through the listener set by setReturn, together with
 * the operation name and the vrt1 code captured when the request was built. Because mFuncID, vrt1,
 * the cursors and cr_RS_zddr each hold one value, one request should finish before the next one
 * starts.
 */
package app.ge.mgs.distribucir;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Satransp1;
import app.ge.mgs.distribucir.ob.Sub_Waybill;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;

@SuppressWarnings("FieldCanBeLocal")
public class RsGe_my {
    /**
     * One list is reused by every list parser and handed to the listener as the same object. A
     * later parse clears the list that an earlier callback received, unless the receiver copied
     * it.
     */
    private final ArrayList<Satransp1> satr_list = new ArrayList<>();
    private final Context mContext;
    /**
     * pref, the two credential strings, vrt1 and the two status flags are static, so every
     * instance shares them; each constructor call overwrites pref and the credentials.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor m_editor;
    private static String SendError = "";
    /**
     * The credentials are stored already XML-escaped so they can go straight between the su and sp
     * tags. chek_service_user refreshes them from settings; other requests use whatever was cached
     * last.
     */
    private static String p_rs_us1;
    private static String p_rs_ps1;
    /**
     * The mode code the caller supplies is saved at request time and passed back unchanged in
     * every callback. Parsers also branch on it: 10 swaps seller and buyer fields, and 18
     * suppresses or shortens the reply.
     */
    private static int vrt1;
    /**
     * These are the scan cursors for GetValueByTagNameList (str_index1, moving forward) and
     * GetValueByTagNameListLast (end_index1, moving backward). Each parser resets the one it uses
     * before its loop, so two walks over different texts must not interleave.
     */
    private int str_index1, end_index1;
    /**
     * Holds the operation name of the request in flight. It becomes the SOAPAction header and
     * selects the parser in onPostExecute, and each new SendXML call overwrites it.
     */
    private String mFuncID;
    private Cur_zedd_ob cr_wb = null;
    /**
     * sdf writes and parses the date-only form used for range ends and for the first ten
     * characters of BEGIN_DATE; sdf_full yields the T-separated timestamp sent as BEGIN_DATE.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * These filters apply when vrt1 is 10: stat_gauqm8 lets waybills with a negative status
     * through, and stat_shen8 lets status 0 through. Only the two buyer-waybill requests set them.
     */
    private static boolean stat_gauqm8 = false;
    private static boolean stat_shen8 = false;
    private final DB_err mDB_err;
    DB_zedd mDB_zedd;
    /**
     * Holds the record sent by the latest save_waybill. Save_WB_txt updates this same object from
     * the reply, so it must still belong to that save when the answer arrives.
     */
    private Cur_zedd_ob cr_RS_zddr;
    /**
     * Opens every request with the XML declaration, the SOAP 1.2 envelope and the opening Body
     * tag. The envelope declares the xsi namespace because the list queries use xsi:nil
     * attributes; XMLFOOT closes both elements.
     */
    private final static String XMLHEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
            "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
            "xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">" +
            "<soap12:Body>";
    private final static String XMLFOOT = "</soap12:Body></soap12:Envelope>";

    /**
     * Receives every result. No path checks it for null, so setReturn must be called before the
     * first response is processed.
     */
    private RsGe_Listener mRsGe_Listener;

    public void setReturn(RsGe_Listener mRsGe_Listener) {
        this.mRsGe_Listener = mRsGe_Listener;
    }

    /**
     * Loads the settings store and the escaped credentials, using built-in defaults when none are
     * saved, and opens the two database helpers that the parsers and save_waybill rely on.
     */
    public RsGe_my(Context ctx) {
        super();
        this.mContext = ctx;
        pref = mContext.getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        p_rs_us1 = xml_esc(pref.getString("rs_us", "s22:12345678910"));
        p_rs_ps1 = xml_esc(pref.getString("rs_ps", "123456"));
        mDB_err = new DB_err(mContext);
        mDB_zedd = new DB_zedd(mContext);
    }

    /**
     * Starts one background POST of XML, with a new Async per call because an AsyncTask instance
     * can run only once. mFuncID is written before the task starts so doInBackground can put it in
     * the SOAPAction header. If another request starts before this one's onPostExecute runs, both
     * replies are read as the later operation.
     */
    @SuppressLint("NewApi")
    private void SendXML(String XML, @SuppressWarnings("SameParameterValue") String pFuncID) {
        mFuncID = pFuncID;
        Async ao = new Async();
        ao.execute(XML);
    }

    /**
     * Re-reads and escapes the stored user name and password first, so a login test uses values
     * the user has just edited. A successful reply stores un_id and s_user_id; save_waybill later
     * sends un_id as SELER_UN_ID.
     */
    public void chek_service_user() {
        p_rs_us1 = xml_esc(pref.getString("rs_us", "s22:12345678910"));
        p_rs_ps1 = xml_esc(pref.getString("rs_ps", "123456"));
        String XML = XMLHEAD + "<chek_service_user xmlns=\"http://tempuri.org/\">" + "<su>" + p_rs_us1 + "</su>" + "<sp>" + p_rs_ps1 + "</sp>" + "</chek_service_user>" + XMLFOOT;
        SendXML(XML, "chek_service_user");
    }

    /**
     * @param tin1 - ორგანიზაციის საიდენტიფიკაციო კოდი
     */
    public void get_name_from_tin(int vrt2, String tin1) {
        // Saves vrt2 so the callback can tell which caller asked. The reply's result text comes
        // back as the message argument, and the TIN is inserted as given.
        vrt1 = vrt2;
        String XML = XMLHEAD
                + "<get_name_from_tin xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "<tin>" + tin1 + "</tin>"
                + "</get_name_from_tin>"
                + XMLFOOT;
        SendXML(XML, "get_name_from_tin");
    }
    /**
     * Runs the same lookup with mode code 0.
     */
    public void get_name_from_tin(String tin1){
        get_name_from_tin(0,tin1);
    }

    /**
     * The reply is handled by db_sv_ert, which stores each unit's id and name locally.
     */
    public void get_waybill_units() {
        String XML = XMLHEAD
                + "<get_waybill_units xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "</get_waybill_units>"
                + XMLFOOT;
        SendXML(XML, "get_waybill_units");
    }

    /**
     * The reply is handled by db_sv_errors; the stored texts are what get_err_vl later returns for
     * negative result codes.
     */
    public void get_error_codes() {
        String XML = XMLHEAD
                + "<get_error_codes xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "</get_error_codes>"
                + XMLFOOT;
        SendXML(XML, "get_error_codes");
    }

    /**
     * Lists waybills in a begin-date range, and get_Wbls_in_txt parses the reply. An empty end
     * date becomes today. Every end date gets T23:59:59 appended so the whole end day is included:
     * a date string D is sent as DT23:59:59. begin_date_e must not be null because its length is
     * read.
     */
    public void get_waybills(int pvrt1, String itypes, String buyer_tin, String car_number, String begin_date_s, String begin_date_e, String driver_tin) {
        // vrt1 is set first because the reply parser reads it after the response arrives.
        vrt1 = pvrt1;
        if (begin_date_e.length() == 0) {
            Date dt1 = new Date();
            begin_date_e = sdf.format(dt1);
        }

        String XML = XMLHEAD
                + "<get_waybills xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "<itypes>" + itypes + "</itypes>"
                + "<buyer_tin>" + buyer_tin + "</buyer_tin>"
                + "<statuses/>"
                + "<car_number>" + car_number + "</car_number>"
                + "<begin_date_s>" + begin_date_s + "</begin_date_s>"
                + "<begin_date_e>" + begin_date_e + "T23:59:59</begin_date_e>"
                + "<create_date_s xsi:nil=\"true\"></create_date_s><create_date_e xsi:nil=\"true\"></create_date_e>"
                + "<driver_tin>" + driver_tin + "</driver_tin><delivery_date_s xsi:nil=\"true\"></delivery_date_s><delivery_date_e xsi:nil=\"true\"></delivery_date_e><full_amount xsi:nil=\"true\"></full_amount>"
                + "<waybill_number/><close_date_s xsi:nil=\"true\"></close_date_s><close_date_e xsi:nil=\"true\"></close_date_e><s_user_ids/><comment/>"
                + "</get_waybills>"
                + XMLFOOT;
        SendXML(XML, "get_waybills");
    }

    /**
     * Works like get_waybills for the buyer side, adds vrt_flg as is_confirmed and sends an empty
     * car number. It also stores the two status filters that get_Wbls_in_txt applies in mode 10.
     */
    public void get_buyer_waybills_ex(int pvrt1, String itypes, String buyer_tin, int vrt_flg, String begin_date_s, String begin_date_e, String driver_tin, boolean stat_gauq7, boolean stat_shenax7) {
        vrt1 = pvrt1;
        stat_gauqm8 = stat_gauq7;
        stat_shen8 = stat_shenax7;
        if (begin_date_e.length() == 0) {
            Date dt1 = new Date();
            begin_date_e = sdf.format(dt1);
        }

        String XML = XMLHEAD
                + "<get_buyer_waybills_ex xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "<itypes>" + itypes + "</itypes>"
                + "<buyer_tin>" + buyer_tin + "</buyer_tin>"
                + "<statuses/>"
                + "<car_number/>"
                + "<begin_date_s>" + begin_date_s + "</begin_date_s>"
                + "<begin_date_e>" + begin_date_e + "T23:59:59</begin_date_e>"
                + "<create_date_s xsi:nil=\"true\"></create_date_s><create_date_e xsi:nil=\"true\"></create_date_e>"
                + "<driver_tin>" + driver_tin + "</driver_tin><delivery_date_s xsi:nil=\"true\"></delivery_date_s><delivery_date_e xsi:nil=\"true\"></delivery_date_e><full_amount xsi:nil=\"true\"></full_amount>"
                + "<waybill_number/><close_date_s xsi:nil=\"true\"></close_date_s><close_date_e xsi:nil=\"true\"></close_date_e><s_user_ids/><comment/><is_confirmed>" + vrt_flg + "</is_confirmed>"
                + "</get_buyer_waybills_ex>"
                + XMLFOOT;
        SendXML(XML, "get_buyer_waybills_ex");
    }

    /**
     * Sends the same query as get_buyer_waybills_ex without the is_confirmed element, and likewise
     * sets the status filters used in mode 10.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public void get_buyer_waybills(int pvrt1, String itypes, String buyer_tin, String begin_date_s, String begin_date_e, String driver_tin, boolean stat_gauq7, boolean stat_shenax7) {
        vrt1 = pvrt1;
        stat_gauqm8 = stat_gauq7;
        stat_shen8 = stat_shenax7;

        if (begin_date_e.length() == 0) {
            Date dt1 = new Date();
            begin_date_e = sdf.format(dt1);
        }

        String XML = XMLHEAD
                + "<get_buyer_waybills xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "<itypes>" + itypes + "</itypes>"
                + "<buyer_tin>" + buyer_tin + "</buyer_tin>"
                + "<statuses/>"
                + "<car_number/>"
                + "<begin_date_s>" + begin_date_s + "</begin_date_s>"
                + "<begin_date_e>" + begin_date_e + "T23:59:59</begin_date_e>"
                + "<create_date_s xsi:nil=\"true\"></create_date_s><create_date_e xsi:nil=\"true\"></create_date_e>"
                + "<driver_tin>" + driver_tin + "</driver_tin><delivery_date_s xsi:nil=\"true\"></delivery_date_s><delivery_date_e xsi:nil=\"true\"></delivery_date_e><full_amount xsi:nil=\"true\"></full_amount>"
                + "<waybill_number/><close_date_s xsi:nil=\"true\"></close_date_s><close_date_e xsi:nil=\"true\"></close_date_e><s_user_ids/><comment/>"
                + "</get_buyer_waybills>"
                + XMLFOOT;
        SendXML(XML, "get_buyer_waybills");
    }

    /**
     * Requests the goods rows of matching waybills; get_Wbls_gd_in_txt rebuilds a local table from
     * the reply. Only this query trims the buyer TIN.
     */
    public void get_waybill_goods_list(int pvrt1, String itypes, String buyer_tin, String car_number, String begin_date_s, String begin_date_e, String driver_tin) {
        vrt1 = pvrt1;
        if (begin_date_e.length() == 0) {
            Date dt1 = new Date();
            begin_date_e = sdf.format(dt1);
        }

        String XML = XMLHEAD
                + "<get_waybill_goods_list xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "<itypes>" + itypes + "</itypes>"
                + "<buyer_tin>" + buyer_tin.trim() + "</buyer_tin>"
                + "<statuses/>"
                + "<car_number>" + car_number + "</car_number>"
                + "<begin_date_s>" + begin_date_s + "</begin_date_s>"
                + "<begin_date_e>" + begin_date_e + "T23:59:59</begin_date_e>"
                + "<create_date_s xsi:nil=\"true\"></create_date_s>"
                + "<create_date_e xsi:nil=\"true\"></create_date_e>"
                + "<driver_tin>" + driver_tin + "</driver_tin>"
                + "<delivery_date_s xsi:nil=\"true\"></delivery_date_s>"
                + "<delivery_date_e xsi:nil=\"true\"></delivery_date_e>"
                + "<full_amount xsi:nil=\"true\"></full_amount>"
                + "<waybill_number/>"
                + "<close_date_s xsi:nil=\"true\"></close_date_s>"
                + "<close_date_e xsi:nil=\"true\"></close_date_e>"
                + "<s_user_ids/><comment/>"
                + "</get_waybill_goods_list>"
                + XMLFOOT;
        SendXML(XML, "get_waybill_goods_list");
    }

    /**
     * Fetches one waybill by its remote id. get_wb_in_txt parses it, and in mode 10 it reads
     * seller fields in place of buyer fields.
     */
    public void get_waybill(int pvrt1, long w_ID) {
        vrt1 = pvrt1;
        String XML = XMLHEAD
                + "<get_waybill xmlns=\"http://tempuri.org/\">"
                + "<su>" + p_rs_us1 + "</su>"
                + "<sp>" + p_rs_ps1 + "</sp>"
                + "<waybill_id>" + w_ID + "</waybill_id>"
                + "</get_waybill>"
                + XMLFOOT;
        SendXML(XML, "get_waybill");
    }

    /**
     * The reply is a number. A positive value is returned as text; anything else is looked up as
     * an error code.
     */
    public void send_waybill(long w_ID) {
        String XML = XMLHEAD +
                "<send_waybill xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<waybill_id>" + w_ID + "</waybill_id>" +
                "</send_waybill>" +
                XMLFOOT;
        SendXML(XML, "send_waybill");
    }

    /**
     * Closes the waybill whose id mDB_err.get_satr_id() returns.
     */
    public void close_waybill_st() {
        long id_satr = mDB_err.get_satr_id();
        close_waybill(id_satr);
    }

    /**
     * For close, ref and del replies, only a result equal to 1 counts as success; any other value
     * is looked up as an error code and reported with false.
     */
    public void close_waybill(long w_ID) {
        String XML = XMLHEAD +
                "<close_waybill xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<waybill_id>" + w_ID + "</waybill_id>" +
                "</close_waybill>" +
                XMLFOOT;
        SendXML(XML, "close_waybill");
    }

    public void ref_waybill(long w_ID) {
        String XML = XMLHEAD +
                "<ref_waybill xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<waybill_id>" + w_ID + "</waybill_id>" +
                "</ref_waybill>" +
                XMLFOOT;
        SendXML(XML, "ref_waybill");
    }

    /**
     * This reply and the reject_waybill reply are parsed as booleans, so only the text true,
     * ignoring case, counts as success.
     */
    public void confirm_waybill(long w_ID) {
        String XML = XMLHEAD +
                "<confirm_waybill xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<waybill_id>" + w_ID + "</waybill_id>" +
                "</confirm_waybill>" +
                XMLFOOT;
        SendXML(XML, "confirm_waybill");
    }

    public void reject_waybill(long w_ID) {
        String XML = XMLHEAD +
                "<reject_waybill xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<waybill_id>" + w_ID + "</waybill_id>" +
                "</reject_waybill>" +
                XMLFOOT;
        SendXML(XML, "reject_waybill");
    }

    public void del_waybill(long w_ID) {
        String XML = XMLHEAD +
                "<del_waybill xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<waybill_id>" + w_ID + "</waybill_id>" +
                "</del_waybill>" +
                XMLFOOT;
        SendXML(XML, "del_waybill");
    }

    /**
     * Sends an empty bar_code element; db_sv_goods stores each code the reply returns.
     */
    public void get_bar_codes() {
        String XML = XMLHEAD +
                "<get_bar_codes xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<bar_code></bar_code>" +
                "</get_bar_codes>" +
                XMLFOOT;
        SendXML(XML, "get_bar_codes");
    }

    /**
     * Builds and sends one waybill from a local record. The mode code picks the source: 18
     * getDabr, 5 getZedd with "db", 14 mDB_err.get_zedd, 111 getDacla, 4 getSat, any other getZedd
     * with "t". z_ID is unused for 18, 111 and 4. The record stays in cr_RS_zddr for Save_WB_txt,
     * and the branches below follow its type code.
     */
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    public void save_waybill(long z_ID, int vrt2) {
        vrt1 = vrt2;
        if (vrt2 == 18) {
            cr_RS_zddr = mDB_err.getDabr();
        } else if (vrt2 == 5) {
            cr_RS_zddr = mDB_zedd.getZedd(z_ID, "db");
        } else if (vrt2 == 14) {
            cr_RS_zddr = mDB_err.get_zedd(z_ID, vrt2);
        } else if (vrt2 == 111) {
            cr_RS_zddr = mDB_zedd.getDacla();
        } else if (vrt2 != 4) {
            cr_RS_zddr = mDB_zedd.getZedd(z_ID, "t");
        } else {
            cr_RS_zddr = mDB_err.getSat();
        }

        String XML_ZD = "";

        // Sends the seller unit id stored by a successful chek_service_user, or "0" if none is
        // stored.
        XML_ZD += XML_add_el("SELER_UN_ID", pref.getString("un_id", "0"));
        XML_ZD += XML_add_el("ID", String.valueOf(cr_RS_zddr.getRsge()));
        XML_ZD += XML_add_el("TYPE", String.valueOf(cr_RS_zddr.getType3()));
        // Only the last decimal digit of the local status is sent, with 0 raised to 1: 21 gives 1,
        // 10 gives 1 and 12 gives 2. A negative status keeps its sign, so -3 stays -3.
        int st1 = cr_RS_zddr.getStatus1() % 10;
        if (st1 == 0) {
            st1 = 1;
        }

        // For type 5 with both dbr_shenax and dabr_knt set, status 0 is sent in place of the
        // computed value.
        if ((cr_RS_zddr.getType3() == 5) && pref.getBoolean("dbr_shenax", false) && pref.getBoolean("dabr_knt", false))
            XML_ZD += XML_add_el("STATUS", "0");
        else
            XML_ZD += XML_add_el("STATUS", String.valueOf(st1));

        if (cr_RS_zddr.getType3() == 6) {
            XML_ZD += XML_add_el("PAR_ID", String.valueOf(cr_RS_zddr.getPar_id()));
        }

        // A missing date is set to now on the record itself, which also keeps the after() test
        // below from seeing null.
        if (cr_RS_zddr.getDate1() == null) {
            cr_RS_zddr.setDate1(new Date());
        }

        // BEGIN_DATE is sent only for a date later than now, and never for type 5 while dbr_shenax
        // is set; otherwise the element is left out.
        if (!((cr_RS_zddr.getType3() == 5) && pref.getBoolean("dbr_shenax", false))) {
            if (cr_RS_zddr.getDate1().after(new Date())) {
                String dt4 = sdf_full.format(cr_RS_zddr.getDate1());
                XML_ZD += XML_add_el("BEGIN_DATE", dt4.replace(" ", "T"));
            }
        }

        // Types 1 and 4 send no buyer. All other types send the trimmed buyer TIN with the check
        // flag, so getBuyer_tin() must be non-null for them.
        if (cr_RS_zddr.getType3() != 4 && cr_RS_zddr.getType3() != 1) {
            XML_ZD += XML_add_el("CHEK_BUYER_TIN", "1");
            XML_ZD += XML_add_el("BUYER_TIN", cr_RS_zddr.getBuyer_tin().trim());
        }

        // Type 5 runs the other way from the rest: the stored misam_st place is the end address
        // and the record's address is the start.
        if (cr_RS_zddr.getType3() == 5) {
            XML_ZD += XML_add_el("END_ADDRESS", xml_esc(pref.getString("misam_st", "")));
            XML_ZD += XML_add_el("START_ADDRESS", xml_esc(cr_RS_zddr.getAddress()));
            XML_ZD += XML_add_el("TRAN_COST_PAYER", "2");
            XML_ZD += XML_add_el("TRANSPORT_COAST", "0");

            // rlz_type 1 selects the first set of car and driver settings; any other value selects
            // the second. TRANS_ID is 6 when the car flag is set, else 1. CHEK_DRIVER_TIN is the
            // inverse of the driver flag, so a set flag sends 0.
            if (pref.getInt("rlz_type", 1) == 1) {
                XML_ZD += XML_add_el("TRANS_ID", (pref.getBoolean("car_ucxo", false) ? "6" : "1"));
                XML_ZD += XML_add_el("CHEK_DRIVER_TIN", (!pref.getBoolean("mdz_ucxo", false) ? "1" : "0"));
                XML_ZD += XML_add_el("DRIVER_TIN", pref.getString("mdg_tin", ""));
                XML_ZD += XML_add_el("CAR_NUMBER", pref.getString("car", ""));
            } else {
                XML_ZD += XML_add_el("TRANS_ID", (pref.getBoolean("car2_ucxo", false) ? "6" : "1"));
                XML_ZD += XML_add_el("CHEK_DRIVER_TIN", (!pref.getBoolean("mdz_ucxo2", false) ? "1" : "0"));
                XML_ZD += XML_add_el("DRIVER_TIN", pref.getString("mdg_tin2", ""));
                XML_ZD += XML_add_el("CAR_NUMBER", pref.getString("car2", ""));
            }
        } else {
            // For the start address, types 2 and 4 use the stored misam_st place and type 1 uses
            // the record's own start address; other types send none.
            if (Arrays.asList(2, 4).contains(cr_RS_zddr.getType3())) {
                XML_ZD += XML_add_el("START_ADDRESS", xml_esc(pref.getString("misam_st", "")));
            } else if (cr_RS_zddr.getType3() == 1) {
                XML_ZD += XML_add_el("START_ADDRESS", xml_esc(cr_RS_zddr.getSt_address()));
            }

            XML_ZD += XML_add_el("TRAN_COST_PAYER", "2");
            XML_ZD += XML_add_el("TRANSPORT_COAST", "0");
            // Only types 1, 2 and 6 send an end address.
            if (Arrays.asList(1, 2, 6).contains(cr_RS_zddr.getType3())) {
                XML_ZD += XML_add_el("END_ADDRESS", xml_esc(cr_RS_zddr.getAddress()));
            }

            // Types 6 and 3 send no transport block; every other type uses the same rlz_type
            // choice as the type 5 branch.
            if (cr_RS_zddr.getType3() != 6 && cr_RS_zddr.getType3() != 3) {
                if (pref.getInt("rlz_type", 1) == 1) {
                    XML_ZD += XML_add_el("TRANS_ID", (pref.getBoolean("car_ucxo", false) ? "6" : "1"));
                    XML_ZD += XML_add_el("CHEK_DRIVER_TIN", (!pref.getBoolean("mdz_ucxo", false) ? "1" : "0"));
                    XML_ZD += XML_add_el("DRIVER_TIN", pref.getString("mdg_tin", ""));
                    XML_ZD += XML_add_el("CAR_NUMBER", pref.getString("car", ""));
                } else {
                    XML_ZD += XML_add_el("TRANS_ID", (pref.getBoolean("car2_ucxo", false) ? "6" : "1"));
                    XML_ZD += XML_add_el("CHEK_DRIVER_TIN", (!pref.getBoolean("mdz_ucxo2", false) ? "1" : "0"));
                    XML_ZD += XML_add_el("DRIVER_TIN", pref.getString("mdg_tin2", ""));
                    XML_ZD += XML_add_el("CAR_NUMBER", pref.getString("car2", ""));
                }
            }

        }
        // Types other than 4 get a comment built from labelled parts: key_m, then key_dg only when
        // above 1, a promo marker when getPromo is 1, and key_rl from settings.
        if (cr_RS_zddr.getType3() != 4) {
            String cmt1 = "ობ:" + cr_RS_zddr.getKey_m();
            if (cr_RS_zddr.getKey_dg() > 1) {
                cmt1 += ",დაჯგ:" + cr_RS_zddr.getKey_dg();
            }
            if (cr_RS_zddr.getPromo() == 1) {
                cmt1 += ",პრომო";
            }
            // getString throws ClassCastException when key_rl holds a non-string value, and the
            // catch then leaves that part off.
            try {
                cmt1 += ",დისტ:" + pref.getString("key_rl", "");
            } catch (Exception ignored) {

            }
            XML_ZD += XML_add_el("COMMENT", xml_esc(cmt1));
        }

        // Adds one GOODS element per line. UNIT_TXT goes only with unit id 99, an item status of 0
        // is sent as 1, and a negative VAT type is sent as 0, so the -1 that get_wb_in_txt stores
        // for an unreadable VAT type goes out as 0.
        String XML_Goods_List = "";
        for (Goods1 cr_gd3 : cr_RS_zddr.getGoods_list()) {
            String XML_Goods1 = "";
            XML_Goods1 += XML_add_el("ID", String.valueOf(cr_gd3.getRsge()));
            XML_Goods1 += XML_add_el("W_NAME", xml_esc(cr_gd3.getW_name()));
            XML_Goods1 += XML_add_el("UNIT_ID", String.valueOf(cr_gd3.getErt_id()));
            if (cr_gd3.getErt_id() == 99) {
                XML_Goods1 += XML_add_el("UNIT_TXT", cr_gd3.getErteuli());
            }
            // Numbers use Java's default double text, such as 2.0 or 1.5.
            XML_Goods1 += XML_add_el("QUANTITY", "" + cr_gd3.getRaod());
            XML_Goods1 += XML_add_el("PRICE", "" + cr_gd3.getPrice());
            XML_Goods1 += XML_add_el("AMOUNT", "" + cr_gd3.getTanxit());
            XML_Goods1 += XML_add_el("BAR_CODE", cr_gd3.getBar_code());
            XML_Goods1 += XML_add_el("STATUS", String.valueOf((cr_gd3.getStatus1() == 0 ? 1 : cr_gd3.getStatus1())));
            XML_Goods1 += XML_add_el("VAT_TYPE", String.valueOf((cr_gd3.getVat_type() < 0 ? 0 : cr_gd3.getVat_type())));
            XML_Goods_List += XML_add_el("GOODS", XML_Goods1);
        }
        XML_Goods_List = XML_add_el("GOODS_LIST", XML_Goods_List);
        // The goods list is placed before the header fields. The whole block is then wrapped in
        // WAYBILL, and that in turn inside the lower-case waybill parameter element.
        XML_ZD = XML_Goods_List + XML_ZD;

        XML_ZD = XML_add_el("WAYBILL", XML_ZD);

        String XML = XMLHEAD +
                "<save_waybill xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<waybill>" + XML_ZD + "</waybill>" +
                "</save_waybill>" +
                XMLFOOT;
        SendXML(XML, "save_waybill");
    }

    /**
     * @param txt3 - ზედნადებების სია
     */
    private void get_Wbls_in_txt(String txt3) {
        // Parses a WAYBILL_LIST body into satr_list. GetValueByTagNameListLast reads elements from
        // last to first, so the list is in reverse document order: a reply holding A, B, C gives
        // C, B, A. ID, STATUS and TYPE are parsed without a guard and must be present and numeric;
        // the other fields fall back to defaults.
        satr_list.clear();
        end_index1 = txt3.length();
        str_index1 = 0;
        String str1 = GetValueByTagNameListLast(txt3, "WAYBILL");
        while (str1.length() > 0) {
            Satransp1 cr_ws_ch1 = new Satransp1();
            cr_ws_ch1.setId1(new Long(GetValueByTagName(str1, "ID")));

            cr_ws_ch1.setStatus1(new Integer(GetValueByTagName(str1, "STATUS")));
            cr_ws_ch1.setType1(new Integer(GetValueByTagName(str1, "TYPE")));
            cr_ws_ch1.setZd_nom1(GetValueByTagName(str1, "WAYBILL_NUMBER"));
            try {
                // Mode 10 stores type 5 amounts as negative, so 120.5 becomes -120.5. An amount
                // that is missing or unreadable leaves the field unset.
                if (vrt1 == 10 && cr_ws_ch1.getType1() == 5)
                    cr_ws_ch1.setTanxit1(-new Double(GetValueByTagName(str1, "FULL_AMOUNT")));
                else
                    cr_ws_ch1.setTanxit1(new Double(GetValueByTagName(str1, "FULL_AMOUNT")));
            } catch (Exception ignored) {
            }

            // Only the first ten characters, the date part of a timestamp, are parsed. An
            // unparsable date stores null, and a value shorter than ten characters leaves the date
            // unset.
            try {
                String dt11 = GetValueByTagName(str1, "BEGIN_DATE");
                String dt12 = dt11.substring(0, 10);
                Date dt1 = null;
                try {
                    dt1 = sdf.parse(dt12);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cr_ws_ch1.setDate1(dt1);
            } catch (Exception ignored) {
            }
            // IS_CONFIRMED and IS_CORRECTED default to 0 when they are missing or not numeric.
            int conf4 = 0;
            try {
                conf4 = new Integer(GetValueByTagName(str1, "IS_CONFIRMED"));
            } catch (Exception ignored) {
            }
            cr_ws_ch1.setConfirmed1(conf4);

            int coreq4 = 0;
            try {
                coreq4 = new Integer(GetValueByTagName(str1, "IS_CORRECTED"));
            } catch (Exception ignored) {
            }
            cr_ws_ch1.setCorrected1(coreq4);

            // Mode 10 shows the seller, with the end address for type 5 and the start address
            // otherwise.
            if (vrt1 == 10) {
                cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "SELLER_TIN"));
                cr_ws_ch1.setDr_nm1(GetValueByTagName(str1, "SELLER_NAME"));
                if (cr_ws_ch1.getType1() == 5) {
                    cr_ws_ch1.setCar1(GetValueByTagName(str1, "END_ADDRESS"));
                } else {
                    cr_ws_ch1.setCar1(GetValueByTagName(str1, "START_ADDRESS"));
                }
            } else {
                // Other modes show the buyer with the start address for type 5, the driver and car
                // for types 1 and 4, and the buyer with the end address for all other types.
                if (cr_ws_ch1.getType1() == 5) {
                    cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "BUYER_TIN"));
                    cr_ws_ch1.setDr_nm1(GetValueByTagName(str1, "BUYER_NAME"));
                    cr_ws_ch1.setCar1(GetValueByTagName(str1, "START_ADDRESS"));
                } else if (cr_ws_ch1.getType1() == 1 || cr_ws_ch1.getType1() == 4) {
                    cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "DRIVER_TIN"));
                    cr_ws_ch1.setDr_nm1(GetValueByTagName(str1, "DRIVER_NAME"));
                    cr_ws_ch1.setCar1(GetValueByTagName(str1, "CAR_NUMBER"));
                } else {
                    cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "BUYER_TIN"));
                    cr_ws_ch1.setDr_nm1(GetValueByTagName(str1, "BUYER_NAME"));
                    cr_ws_ch1.setCar1(GetValueByTagName(str1, "END_ADDRESS"));
                }

            }

            // In mode 10 a positive status is always kept, a negative one only with stat_gauqm8,
            // and status 0 only with stat_shen8. Other modes keep every element.
            if (vrt1 == 10) {
                if ((cr_ws_ch1.getStatus1() > 0) || (cr_ws_ch1.getStatus1() < 0 && stat_gauqm8) || (cr_ws_ch1.getStatus1() == 0 && stat_shen8))
                    satr_list.add(cr_ws_ch1);
            } else {
                satr_list.add(cr_ws_ch1);
            }
            str1 = GetValueByTagNameListLast(txt3, "WAYBILL");
        }
        // In mode 18 satr_list is filled but no callback is made, so the result stays in the
        // field.
        if (vrt1 != 18)
            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", satr_list);
    }

    /**
     * Rebuilds a local goods table from the rows returned by get_waybill_goods_list. It reports
     * what mDB_err.get_goods reads back, not the parsed objects. Each WAYBILL element here carries
     * one row's fields, and rows with status 0 or below are skipped. TYPE, STATUS and UNIT_ID are
     * parsed without a guard.
     */
    private void get_Wbls_gd_in_txt(String txt3) {
        ArrayList<Goods1> mgoods;
        // Rows for this mode are cleared before any insert, so the table holds only this reply.
        mDB_err.clear_db_kont(vrt1, 2);
        // This id is passed to sv_dabr_kont. Each positive id it returns is carried into the next
        // call, while 0 or a negative value keeps the previous one.
        long ch_id_db_knt = 1;
        satr_list.clear();
        end_index1 = txt3.length();
        str_index1 = 0;
        String str1 = GetValueByTagNameListLast(txt3, "WAYBILL");
        while (str1.length() > 0) {
            Goods1 cr_sq_ch1 = new Goods1();
            int zd_tp1 = new Integer(GetValueByTagName(str1, "TYPE"));
            int stat1 = new Integer(GetValueByTagName(str1, "STATUS"));
            if (stat1 > 0) {
                cr_sq_ch1.setBar_code(GetValueByTagName(str1, "BAR_CODE"));
                cr_sq_ch1.setW_name(GetValueByTagName(str1, "W_NAME"));
                double ns1 = 1;
                // Type 5 rows are stored negated, so quantity 3 and amount 30 become -3 and -30;
                // the price stays positive.
                if(zd_tp1==5) ns1=-1;
                try {
                    cr_sq_ch1.setPrice(new Double(GetValueByTagName(str1, "PRICE")));
                } catch (Exception ignored) {
                }
                try {
                    cr_sq_ch1.setTanxit(new Double(GetValueByTagName(str1, "AMOUNT"))*ns1);
                } catch (Exception ignored) {
                }
                try {
                    cr_sq_ch1.setRaod(new Double(GetValueByTagName(str1, "QUANTITY"))*ns1);
                } catch (Exception ignored) {
                }
                try {
                    cr_sq_ch1.setVat_type(new Integer(GetValueByTagName(str1, "VAT_TYPE")));
                } catch (Exception ignored) {
                }

                // The row's date is stored in its Rsge field as epoch milliseconds. A failed parse
                // leaves dt1 null, so getTime throws into the outer catch and Rsge stays unset.
                try {
                    String dt11 = GetValueByTagName(str1, "BEGIN_DATE");
                    String dt12 = dt11.substring(0, 10);
                    Date dt1 = null;
                    try {
                        dt1 = sdf.parse(dt12);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    cr_sq_ch1.setRsge(dt1.getTime());

                } catch (Exception ignored) {
                }

                cr_sq_ch1.setErt_id(new Integer(GetValueByTagName(str1, "UNIT_ID")));
                try {
                    cr_sq_ch1.setErteuli(GetValueByTagName(str1, "UNIT_TXT"));
                } catch (Exception ignored) {
                }
                long rt1 = mDB_err.sv_dabr_kont(cr_sq_ch1, ch_id_db_knt);
                if (rt1 > 0) {
                    ch_id_db_knt = rt1;
                }
            }
            str1 = GetValueByTagNameListLast(txt3, "WAYBILL");
        }
        mgoods = mDB_err.get_goods(vrt1, 0, 0, "");
        mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", mgoods);
    }

    /**
     * Performs the same list parse as get_Wbls_in_txt, without mode 10 handling, status filtering,
     * the confirmation fields or the mode 18 exception. Amounts keep their sign.
     */
    private void get_Wbls_goods_txt(String txt3) {
        satr_list.clear();
        end_index1 = txt3.length();
        str_index1 = 0;
        String str1 = GetValueByTagNameListLast(txt3, "WAYBILL");
        while (str1.length() > 0) {
            Satransp1 cr_ws_ch1 = new Satransp1();
            cr_ws_ch1.setId1(new Long(GetValueByTagName(str1, "ID")));

            cr_ws_ch1.setStatus1(new Integer(GetValueByTagName(str1, "STATUS")));
            cr_ws_ch1.setType1(new Integer(GetValueByTagName(str1, "TYPE")));
            cr_ws_ch1.setZd_nom1(GetValueByTagName(str1, "WAYBILL_NUMBER"));
            try {
                cr_ws_ch1.setTanxit1(new Double(GetValueByTagName(str1, "FULL_AMOUNT")));
            } catch (Exception ignored) {
            }

            try {
                String dt12 = GetValueByTagName(str1, "BEGIN_DATE").substring(0, 10);
                Date dt1 = null;
                try {
                    dt1 = sdf.parse(dt12);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cr_ws_ch1.setDate1(dt1);
            } catch (Exception ignored) {
            }


            if (cr_ws_ch1.getType1() == 5) {
                cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "BUYER_TIN"));
                cr_ws_ch1.setDr_nm1(GetValueByTagName(str1, "BUYER_NAME"));
                cr_ws_ch1.setCar1(GetValueByTagName(str1, "START_ADDRESS"));
            } else if (cr_ws_ch1.getType1() == 1 || cr_ws_ch1.getType1() == 4) {
                cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "DRIVER_TIN"));
                cr_ws_ch1.setDr_nm1(GetValueByTagName(str1, "DRIVER_NAME"));
                cr_ws_ch1.setCar1(GetValueByTagName(str1, "CAR_NUMBER"));
            } else {
                cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "BUYER_TIN"));
                cr_ws_ch1.setDr_nm1(GetValueByTagName(str1, "BUYER_NAME"));
                cr_ws_ch1.setCar1(GetValueByTagName(str1, "END_ADDRESS"));
            }

            satr_list.add(cr_ws_ch1);
            str1 = GetValueByTagNameListLast(txt3, "WAYBILL");
        }
        mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", satr_list);
    }

    /**
     * Returns txt7 with the SUB_WAYBILLS, GOODS_LIST and WOOD_DOCS_LIST sections cut out.
     * GetValueByTagName takes the first match, so this makes ID or STATUS come from the waybill
     * header and not from a nested item. For example, when a goods list precedes the header ID,
     * removing it leaves the header ID as the first ID.
     */
    private String txt_sub1(String txt7) {
        int[] ind_str1 = new int[3];
        int[] ind_stp1 = new int[3];
        ind_str1[0] = txt7.indexOf("<SUB_WAYBILLS>");
        ind_stp1[0] = txt7.lastIndexOf("</SUB_WAYBILLS>");
        ind_str1[1] = txt7.indexOf("<GOODS_LIST>");
        ind_stp1[1] = txt7.lastIndexOf("</GOODS_LIST>");
        ind_str1[2] = txt7.indexOf("<WOOD_DOCS_LIST>");
        ind_stp1[2] = txt7.lastIndexOf("</WOOD_DOCS_LIST>");
        // Moves each end index past its closing tag, whose lengths are 15, 13 and 17 characters. A
        // missing section has both indices at -1, which are equal, so it is not moved.
        if (ind_str1[0] != ind_stp1[0]) ind_stp1[0] += 15;
        if (ind_str1[1] != ind_stp1[1]) ind_stp1[1] += 13;
        if (ind_str1[2] != ind_stp1[2]) ind_stp1[2] += 17;

        // Sorts the sections by start index and carries each end index along, so cutting runs left
        // to right. Missing sections, at -1, sort first and are skipped.
        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < 3; j++) {
                if (ind_str1[i] > ind_str1[j]) {
                    int tmp1 = ind_str1[i];
                    ind_str1[i] = ind_str1[j];
                    ind_str1[j] = tmp1;
                    tmp1 = ind_stp1[i];
                    ind_stp1[i] = ind_stp1[j];
                    ind_stp1[j] = tmp1;
                }
            }
        }
        String txt_rt7 = "";
        boolean flgstr1 = true;
        boolean flgend1 = false;
        // Copies the text before the first present section once, then each gap from one section's
        // end to the next section's start.
        for (int i = 0; i < 3; i++) {
            if (ind_str1[i] < 0) {
                continue;
            }
            if (flgstr1) {
                txt_rt7 = txt7.substring(0, ind_str1[i]);
                flgstr1 = false;
                flgend1 = true;
            }
            if (i < 2) {
                txt_rt7 += txt7.substring(ind_stp1[i], ind_str1[i + 1]);
                flgend1 = true;
            }
        }

        // Appending the tail after the last section completes the copy; with no section present,
        // the input is returned unchanged.
        if (flgend1)
            txt_rt7 += txt7.substring(ind_stp1[2]);
        else
            txt_rt7 = txt7;
        return txt_rt7;
    }

    /**
     * Parses one waybill reply into a new cr_wb and returns it. GOODS_LIST and SUB_WAYBILLS are
     * taken from the full text before header fields are read from the stripped copy. An empty
     * reply returns a failure message with false. ID and TYPE are parsed without a guard.
     */
    private void get_wb_in_txt(String txt3) {
        cr_wb = new Cur_zedd_ob();
        if (txt3.length() == 0) {
            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "დაკავშირება ვერ შედგა", false);
            return;
        }
        String txt_gds1 = GetValueByTagName(txt3, "GOODS_LIST");
        String txt_sb1 = GetValueByTagName(txt3, "SUB_WAYBILLS");
        String txt31 = txt_sub1(txt3);

        cr_wb.setRsge(new Long(GetValueByTagName(txt31, "ID")));
        cr_wb.setType3(new Integer(GetValueByTagName(txt31, "TYPE")));
        cr_wb.setSt_address(GetValueByTagName(txt31, "START_ADDRESS"));
        cr_wb.setCar1(GetValueByTagName(txt31, "CAR_NUMBER"));
        cr_wb.setZd_nom1(GetValueByTagName(txt31, "WAYBILL_NUMBER"));
        try {
            String dt11 = GetValueByTagName(txt31, "BEGIN_DATE");
            String dt12 = dt11.substring(0, 10);
            Date dt1 = null;
            try {
                dt1 = sdf.parse(dt12);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cr_wb.setDate1(dt1);
        } catch (Exception ignored) {
        }

        try {
            cr_wb.setTanxit1(new Double(GetValueByTagName(txt31, "FULL_AMOUNT")));
        } catch (Exception ignored) {
        }
        try {
            cr_wb.setStatus1(new Integer(GetValueByTagName(txt31, "STATUS")));
        } catch (Exception ignored) {
        }

        cr_wb.setComment(GetValueByTagName(txt31, "COMMENT"));
        cr_wb.setDr_sn1(GetValueByTagName(txt31, "DRIVER_TIN"));
        cr_wb.setDr_nm1(GetValueByTagName(txt31, "DRIVER_NAME"));

        // END_ADDRESS is used when "mode 10" and "type 5" are both true or both false,
        // START_ADDRESS otherwise. So mode 10 with type 5 gives END, and mode 0 with type 5 gives
        // START.
        if ((vrt1 == 10 && cr_wb.getType3() == 5) || (vrt1 != 10 && cr_wb.getType3() != 5))
            cr_wb.setAddress(GetValueByTagName(txt31, "END_ADDRESS"));
        else
            cr_wb.setAddress(GetValueByTagName(txt31, "START_ADDRESS"));

        // Mode 10 fills the buyer fields from the seller's TIN and name.
        if (vrt1 != 10) {
            cr_wb.setBuyer_tin(GetValueByTagName(txt31, "BUYER_TIN"));
            cr_wb.setBuyer_nm(GetValueByTagName(txt31, "BUYER_NAME"));
        } else {
            cr_wb.setBuyer_tin(GetValueByTagName(txt31, "SELLER_TIN"));
            cr_wb.setBuyer_nm(GetValueByTagName(txt31, "SELLER_NAME"));
        }

        // Resets the forward cursor before walking the goods text.
        str_index1 = 0;

        if (txt_gds1.length() > 0) {
            String cur_gd1;
            ArrayList<Goods1> goods8 = new ArrayList<>();
            // The loop stops after the first empty read. ID, QUANTITY, PRICE and UNIT_ID must
            // parse; an unreadable AMOUNT becomes 0 and an unreadable VAT_TYPE becomes -1.
            do {
                cur_gd1 = GetValueByTagNameList(txt_gds1, "GOODS");
                if (cur_gd1.length() > 0) {
                    Goods1 cur_goods = new Goods1();
                    cur_goods.setRsge(new Long(GetValueByTagName(cur_gd1, "ID")));
                    cur_goods.setBar_code(GetValueByTagName(cur_gd1, "BAR_CODE"));
                    cur_goods.setW_name(GetValueByTagName(cur_gd1, "W_NAME"));
                    cur_goods.setRaod(new Double(GetValueByTagName(cur_gd1, "QUANTITY")));
                    cur_goods.setPrice(new Double(GetValueByTagName(cur_gd1, "PRICE")));
                    try{
                        cur_goods.setTanxit(new Double(GetValueByTagName(cur_gd1, "AMOUNT")));
                    }catch (Exception e){
                        cur_goods.setTanxit(0);
                    }
                    cur_goods.setErt_id(new Integer(GetValueByTagName(cur_gd1, "UNIT_ID")));
                    cur_goods.setErteuli(GetValueByTagName(cur_gd1, "UNIT_TXT"));
                    cur_goods.setAqcizi(0);
                    try{
                        cur_goods.setVat_type(new Integer(GetValueByTagName(cur_gd1, "VAT_TYPE")));
                    }catch (Exception e){
                        cur_goods.setVat_type(-1);
                    }

                    goods8.add(cur_goods);
                }
            } while (cur_gd1.length() > 0);
            cr_wb.setGoods_list(goods8);
        }

        // Sub-waybills are read only for type 4. The cursor is reset again because the goods loop
        // advanced it.
        if (cr_wb.getType3() == 4) {
            str_index1 = 0;
            if (txt_sb1.length() > 0) {
                ArrayList<Sub_Waybill> qvezedds = new ArrayList<>();
                String txtsbw1 = GetValueByTagNameList(txt_sb1, "SUB_WAYBILL");
                while (txtsbw1.length() > 0) {
                    Sub_Waybill qvezd = new Sub_Waybill();
                    qvezd.setID(new Long(GetValueByTagName(txtsbw1, "ID")));
                    try {
                        qvezd.setType1(new Integer(GetValueByTagName(txtsbw1, "TYPE")));
                    } catch (Exception ignored) {
                    }
                    try {
                        qvezd.setStatus1(new Integer(GetValueByTagName(txtsbw1, "STATUS")));
                    } catch (Exception ignored) {
                    }
                    try {
                        qvezd.setTanxit(new Double(GetValueByTagName(txtsbw1, "FULL_AMOUNT")));
                    } catch (Exception ignored) {
                    }
                    try {
                        qvezd.setRaod_sum(new Double(GetValueByTagName(txtsbw1, "TOTAL_QUANTITY")));
                    } catch (Exception ignored) {
                    }
                    qvezd.setW_Nom(GetValueByTagName(txtsbw1, "WAYBILL_NUMBER"));
                    qvezd.setB_Tin(GetValueByTagName(txtsbw1, "BUYER_TIN"));
                    qvezd.setB_Nm(GetValueByTagName(txtsbw1, "BUYER_NAME"));
                    qvezedds.add(qvezd);
                    txtsbw1 = GetValueByTagNameList(txt_sb1, "SUB_WAYBILL");
                }
                cr_wb.setSub_Waybills(qvezedds);
            }
        }
        mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", cr_wb);
    }

    /**
     * Wraps value1 in an element of that name without escaping; callers escape free text with
     * xml_esc first.
     */
    private String XML_add_el(String el_name, String value1) {
        return "<" + el_name + ">" + value1 + "</" + el_name + ">";
    }

    /**
     * Replaces & first, so the & in the entities added afterwards is not escaped again: a<b&c
     * becomes a&lt;b&amp;c. A null input returns null.
     */
    private static String xml_esc(String value1) {
        if (value1 == null) return null;
        return value1.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Handles a save_waybill reply for the record in cr_RS_zddr. Any exception, including a failed
     * number parse, reaches the listener as its message plus stack trace, with a null result.
     */
    private void Save_WB_txt(String txt3) {
        try {
            String txt_gds1 = GetValueByTagName(txt3, "GOODS_LIST");
            String txt31 = txt_sub1(txt3);
            // A negative header STATUS means the save was rejected. The method looks up its error
            // text, appends one line per goods item with a readable ERROR code (the item name plus
            // that code's text), and sends false.
            int st_vl1 = new Integer(GetValueByTagName(txt31, "STATUS"));
            if (st_vl1 < 0) {
                String err4 = mDB_err.get_err_vl(st_vl1);
                if (txt_gds1.length() > 0) {
                    str_index1 = 0;
                    int err_kd1;
                    String str1 = GetValueByTagNameList(txt_gds1, "GOODS");

                    while (str1.length() > 0) {
                        try {
                            err_kd1 = new Integer(GetValueByTagName(str1, "ERROR"));
                            err4 += "\n" + GetValueByTagName(str1, "W_NAME") + " " + mDB_err.get_err_vl(err_kd1);
                        } catch (Exception ignored) {
                        }

                        str1 = GetValueByTagNameList(txt_gds1, "GOODS");
                    }

                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, err4, false);

                } else
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, err4, false);
                return;
            }
            // Mode 18 only needs the assigned waybill number returned.
            if (vrt1 == 18) {
                String txt5 = GetValueByTagName(txt31, "WAYBILL_NUMBER");
                mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", txt5);
                return;
            }


            // Collects each item's ID, STATUS and BAR_CODE from the reply for the database update
            // below.
            ArrayList<Goods1> rt_goods_vl = new ArrayList<>();
            str_index1 = 0;
            String str1 = GetValueByTagNameList(txt_gds1, "GOODS");
            while (str1.length() > 0) {
                Goods1 cr__gd1 = new Goods1();
                cr__gd1.setRsge(new Long(GetValueByTagName(str1, "ID")));
                cr__gd1.setStatus1(new Integer(GetValueByTagName(str1, "STATUS")));
                cr__gd1.setBar_code(GetValueByTagName(str1, "BAR_CODE"));


                rt_goods_vl.add(cr__gd1);
                str1 = GetValueByTagNameList(txt_gds1, "GOODS");
            }
            // The update path follows the record's type: 5 uses mDB_zedd with "db", 1 uses "sh",
            // other types except 4 use "t", and 4 uses mDB_err with the mode code. Each passes the
            // status's last digit, as save_waybill does.
            if (cr_RS_zddr.getType3() == 5) {
                // An Rsge of 0 marks a first save. For such a record dated in the past,
                // dabr_upd_date_post_wb_save is called with the local id before the new remote id
                // is written.
                if (cr_RS_zddr.getRsge() == 0 && cr_RS_zddr.getDate1().before(new Date())) {
                    mDB_zedd.dabr_upd_date_post_wb_save(cr_RS_zddr.getId1());
                }
                try {
                    cr_RS_zddr.setRsge(new Long(GetValueByTagName(txt31, "ID")));
                } catch (Exception ignored) {
                }
                cr_RS_zddr.setZd_nom1(GetValueByTagName(txt31, "WAYBILL_NUMBER"));
                // On success, types 5 and 1 return the updated record and the other types return
                // the waybill number string. A failed update returns an error message, with null
                // as the result for type 1 and false for the rest.
                if (!mDB_zedd.upd_Goods_post_wb_save(rt_goods_vl, cr_RS_zddr.getId1(), cr_RS_zddr.getRsge(), cr_RS_zddr.getZd_nom1(), cr_RS_zddr.getStatus1() % 10, "db")) {
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "შეცდომა ატვირთვის შედეგების შენახვისას", false);
                } else {
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", cr_RS_zddr);
                }
            } else if (cr_RS_zddr.getType3() == 1) {
                try {
                    cr_RS_zddr.setRsge(new Long(GetValueByTagName(txt31, "ID")));
                } catch (Exception ignored) {
                }
                cr_RS_zddr.setZd_nom1(GetValueByTagName(txt31, "WAYBILL_NUMBER"));
                if (!mDB_zedd.upd_Goods_post_wb_save(rt_goods_vl, cr_RS_zddr.getId1(), cr_RS_zddr.getRsge(), cr_RS_zddr.getZd_nom1(), cr_RS_zddr.getStatus1() % 10, "sh")) {
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "შეცდომა ატვირთვის შედეგების შენახვისას", null);
                } else {
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", cr_RS_zddr);
                }
            } else if (cr_RS_zddr.getType3() != 4) {
                if (cr_RS_zddr.getRsge() == 0 && cr_RS_zddr.getDate1().before(new Date())) {
                    mDB_zedd.upd_date_post_wb_save(cr_RS_zddr.getId1());
                }
                try {
                    cr_RS_zddr.setRsge(new Long(GetValueByTagName(txt31, "ID")));
                } catch (Exception ignored) {
                }
                cr_RS_zddr.setZd_nom1(GetValueByTagName(txt31, "WAYBILL_NUMBER"));
                if (!mDB_zedd.upd_Goods_post_wb_save(rt_goods_vl, cr_RS_zddr.getId1(), cr_RS_zddr.getRsge(), cr_RS_zddr.getZd_nom1(), cr_RS_zddr.getStatus1() % 10, "t")) {
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "შეცდომა ატვირთვის შედეგების შენახვისას", false);
                } else {
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", cr_RS_zddr.getZd_nom1());
                }
            } else {
                try {
                    cr_RS_zddr.setRsge(new Long(GetValueByTagName(txt31, "ID")));
                } catch (Exception ignored) {
                }
                cr_RS_zddr.setZd_nom1(GetValueByTagName(txt31, "WAYBILL_NUMBER"));
                if (!mDB_err.upd_Goods_post_wb_save(rt_goods_vl, cr_RS_zddr.getId1(), cr_RS_zddr.getRsge(), cr_RS_zddr.getZd_nom1(), cr_RS_zddr.getStatus1() % 10, vrt1))
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "შეცდომა ატვირთვის შედეგების შენახვისას", false);
                else
                    mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", cr_RS_zddr.getZd_nom1());
            }
        }
        catch (Exception ex1){
            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, ex1.getMessage()+"\n"+Log.getStackTraceString(ex1), null);
        }

    }

    /**
     * @param txt1 - ერთეუილების სია
     */
    private void db_sv_ert(String txt1) {
        // An empty units text is treated as a failed connection. The callback always uses mode 0,
        // and each ID must parse.
        if (txt1.length() > 0) {
            str_index1 = 0;
            String str1 = GetValueByTagNameList(txt1, "WAYBILL_UNIT");

            while (str1.length() > 0) {
                mDB_err.save_upd_ert(new Integer(GetValueByTagName(str1, "ID")), GetValueByTagName(str1, "NAME"));
                str1 = GetValueByTagNameList(txt1, "WAYBILL_UNIT");
            }
            mRsGe_Listener.onRsGeReturn(mFuncID, 0, "ერთეულების სია გაახლებულია", true);
        } else
            mRsGe_Listener.onRsGeReturn(mFuncID, 0, "დაკავშირება ვერ შედგა", false);


    }

    /**
     * @param txt1 - შეცდომების სია
     */
    private void db_sv_errors(String txt1) {
        // A field that fails to parse keeps its default, and the entry is saved anyway. Because
        // TEXT and TYPE are read after ID, a bad ID leaves id, text and type at 0, empty and 0.
        str_index1 = 0;
        String str1 = GetValueByTagNameList(txt1, "ERROR_CODE");
        while (str1.length() > 0) {
            String er_txt1 = "";
            int er_id = 0;
            int er_type = 0;

            try {
                er_id = new Integer(GetValueByTagName(str1, "ID"));
                er_txt1 = GetValueByTagName(str1, "TEXT");
                er_type = new Integer(GetValueByTagName(str1, "TYPE"));
            } catch (Exception ignored) {
            }
            mDB_err.save_upd_err(er_id, er_txt1, er_type);
            str1 = GetValueByTagNameList(txt1, "ERROR_CODE");
        }
        mRsGe_Listener.onRsGeReturn(mFuncID, 0, "შეცდომების სია გაახლებულია", null);
    }

    /**
     * @param txt1 - შტრიხკოდების სია
     */
    private void db_sv_goods(String txt1) {
        // The response wrapper holds the result code, and Integer.parseInt throws when the code is
        // missing. A negative code returns its looked-up error text; otherwise every BAR_CODE
        // entry is saved.
        int rz_1 = Integer.parseInt(GetValueByTagName(txt1, "get_bar_codesResult"));
        if (rz_1 < 0)
            mRsGe_Listener.onRsGeReturn(mFuncID, 0, "შეცდომა:" + mDB_err.get_err_vl(rz_1), null);
        else {
            str_index1 = 0;
            String str1 = GetValueByTagNameList(txt1, "BAR_CODE");
            while (str1.length() > 0) {
                String br_kd1 = "";
                String name1 = "";
                String er_txt1 = "";
                int er_id = 0;
                int a_id1 = 0;

                // Fields are read in order, so a bad UNIT_ID leaves A_ID at 0 while the code, name
                // and unit text are kept.
                try {
                    br_kd1 = GetValueByTagName(str1, "CODE");
                    name1 = GetValueByTagName(str1, "NAME");
                    er_txt1 = GetValueByTagName(str1, "UNIT_TXT");
                    er_id = new Integer(GetValueByTagName(str1, "UNIT_ID"));
                    a_id1 = new Integer(GetValueByTagName(str1, "A_ID"));

                } catch (Exception ignored) {
                }

                mDB_err.save_upd_goods(br_kd1, name1, er_id, er_txt1, a_id1);
                str1 = GetValueByTagNameList(txt1, "BAR_CODE");
            }
            mRsGe_Listener.onRsGeReturn(mFuncID, 0, "", "ჩამოტვირთვა დასრულდა");
        }
    }

    /**
     * Returns the text between the first open tag and the first close tag of TagName anywhere in
     * XML, or "" when either tag is missing; an ID element holding 5 gives "5". It uses no cursor,
     * and when the same tag is nested the first close tag wins. A close tag before the open tag
     * makes substring throw, which also yields "".
     */
    @SuppressWarnings("SameParameterValue")
    private String GetValueByTagName(String XML, String TagName) {
        try {
            int ind_start = XML.indexOf("<" + TagName + ">");
            int ind_end = XML.indexOf("</" + TagName + ">");
            if (ind_start > -1 && ind_end > -1) {
                int ind_start1 = XML.indexOf('>', ind_start) + 1;
                // The close tag starts with '<', so this search returns ind_end itself.
                ind_end = XML.lastIndexOf('<', ind_end);
                return XML.substring(ind_start1, ind_end);
            }
            return "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Works like GetValueByTagName, but searches from str_index1 and moves that cursor into the
     * matched closing tag. Repeated calls therefore return successive elements and then "": with
     * GOODS a followed by GOODS b, the calls give a, then b, then "". The cursor must be reset to
     * 0 before each new walk.
     */
    private String GetValueByTagNameList(String XML, String TagName) {
        try {
            int ind_start = XML.indexOf("<" + TagName + ">", str_index1);
            int ind_end = XML.indexOf("</" + TagName + ">", str_index1);
            if (ind_start > -1 && ind_end > -1) {
                // Any position past the start of the closing tag stops the same element from
                // matching again, while the next element's open tag still lies ahead.
                str_index1 = ind_end + TagName.length();
                int ind_start1 = XML.indexOf('>', ind_start) + 1;
                ind_end = XML.lastIndexOf('<', ind_end);
                return XML.substring(ind_start1, ind_end);
            }
            return "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Walks backward: it finds the last open and close tags at or before end_index1, then moves
     * end_index1 before the found open tag, so successive calls return elements from last to
     * first. end_index1 must be set to the text length before the first call.
     */
    @SuppressWarnings("SameParameterValue")
    private String GetValueByTagNameListLast(String XML, String TagName) {
        try {
            String abc = "qiowertyuiopa";
            int indxofabc = abc.lastIndexOf("io", 13);
            int ind_start = XML.lastIndexOf("<" + TagName + ">", end_index1);
            int ind_end = XML.lastIndexOf("</" + TagName + ">", end_index1);
            if (ind_start > -1 && ind_end > -1) {
                // Stepping back by the tag length puts end_index1 before the found open tag, so
                // the next lastIndexOf cannot find it again. The value is clamped at 0 for a tag
                // near the start.
                end_index1 = ind_start - TagName.length();
                if (end_index1 < 0) end_index1 = 0;
                int ind_start1 = XML.indexOf('>', ind_start) + 1;
                ind_end = XML.lastIndexOf('<', ind_end);
                return XML.substring(ind_start1, ind_end);
            }
            return "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Unlike the other readers, this one matches the open tag by prefix, so attributes such as a
     * namespace on response elements are allowed. It also matches any longer tag name that begins
     * with TagName. It has no catch, so an exception reaches the caller.
     */
    private String GetValueByTagNameHeader(String XML, String TagName) {
        int ind_start = XML.indexOf("<" + TagName);
        int ind_end = XML.indexOf("</" + TagName + ">");
        if (ind_start > -1 && ind_end > -1) {
            int ind_start1 = XML.indexOf('>', ind_start) + 1;
            int ind_end1 = XML.lastIndexOf('<', ind_end);
            return XML.substring(ind_start1, ind_end1);
        }
        return "";
    }

    /**
     * Runs the POST in doInBackground and the dispatch in onPostExecute, which the platform calls
     * on the main thread. It reads the outer instance's mFuncID and vrt1 at those moments, not
     * when the task was created.
     */
    @SuppressLint("NewApi")
    public class Async extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The service address comes from settings, with a built-in default.
            String _url = pref.getString("rs_url", "https://services.rs.ge/WayBillService/WayBillService.asmx");

            // stays empty when the request fails
            String retXML = "";
            try {
                URLConnection connection = new URL(_url).openConnection();
                // Sets a 30-second read timeout, and enabling output makes the connection send a
                // POST.
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                byte[] postData = new byte[0];
                if (Build.VERSION.SDK_INT >= 19) {
                    postData = params[0].getBytes(StandardCharsets.UTF_8);
                }
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                // The declared length is the byte count of the UTF-8 body, not its character
                // count, because non-ASCII characters take several bytes each.
                connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                connection.setRequestProperty("Host", "services.rs.ge");
                // The SOAPAction value is the namespace followed by the operation name.
                connection.setRequestProperty("SOAPAction", "http://tempuri.org/" + mFuncID);

                OutputStream output = null;
                try {
                    output = connection.getOutputStream();
                    output.write(postData);
                } catch (IOException e) {
                    // A failed write is recorded in the static SendError and the response is still
                    // read; an IOException there leaves the empty result.
                    RsGe_my.SendError = e.getMessage();
                } finally {
                    if (output != null) try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                InputStream response = connection.getInputStream();

                // Lines are joined with no separator, so line breaks inside values are lost.
                Scanner in = new Scanner(response);
                while (in.hasNextLine()) {
                    retXML += in.nextLine();
                }
                in.close();


            } catch (IOException ignored) {
            }
            return retXML;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.length() > 0) {
                // Dispatches on the operation name. Each branch extracts one element from the
                // reply with GetValueByTagNameHeader and either answers directly or passes the
                // inner text to a parser.
                switch (mFuncID) {
                    case "chek_service_user":
                        // new Boolean(String) is true only for the text true, ignoring case.
                        boolean flg11 = new Boolean(GetValueByTagNameHeader(result, "chek_service_userResult"));
                        if (flg11) {
                            // commit() writes synchronously on the main thread; un_id is later
                            // sent by save_waybill.
                            m_editor = pref.edit();
                            m_editor.putString("un_id", GetValueByTagNameHeader(result, "un_id"));
                            m_editor.putString("s_user_id", GetValueByTagNameHeader(result, "s_user_id"));
                            m_editor.commit();
                            mRsGe_Listener.onRsGeReturn(mFuncID, 0, "დაკავშირება შედგა", null);
                        } else
                            mRsGe_Listener.onRsGeReturn(mFuncID, 0, "მომხმარებლის სახელი ან პაროლი არასწორია", null);
                        break;
                    case "get_name_from_tin":
                        mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, GetValueByTagNameHeader(result, "get_name_from_tinResult"), null);
                        break;
                    case "get_waybill_units":
                        db_sv_ert(GetValueByTagNameHeader(result, "WAYBILL_UNITS"));
                        break;
                    case "get_error_codes":
                        db_sv_errors(GetValueByTagNameHeader(result, "ERROR_CODES"));
                        break;
                    case "get_bar_codes":
                        db_sv_goods(GetValueByTagNameHeader(result, "get_bar_codesResponse"));
                        break;
                    // The three list queries share one parser; the vrt1 value and status flags set
                    // by each request decide the filtering.
                    case "get_waybills":
                        get_Wbls_in_txt(GetValueByTagNameHeader(result, "WAYBILL_LIST"));
                        break;
                    case "get_buyer_waybills_ex":
                        get_Wbls_in_txt(GetValueByTagNameHeader(result, "WAYBILL_LIST"));
                        break;
                    case "get_buyer_waybills":
                        get_Wbls_in_txt(GetValueByTagNameHeader(result, "WAYBILL_LIST"));
                        break;
                    case "get_waybill_goods_list":
                        get_Wbls_gd_in_txt(GetValueByTagNameHeader(result, "WAYBILL_LIST"));
                        break;
                    case "get_waybill":
                        get_wb_in_txt(GetValueByTagNameHeader(result, "WAYBILL"));
                        break;
                    case "send_waybill":
                        // Long.parseLong throws when the result element is missing or not a
                        // number.
                        long rz_vl2 = Long.parseLong(GetValueByTagNameHeader(result, "send_waybillResult"));
                        if (rz_vl2 > 0) {
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "", GetValueByTagNameHeader(result, "send_waybillResult"));
                        } else
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადების გააქტიურება ვერ მოხერხდა\n" + mDB_err.get_err_vl((int) rz_vl2), "");
                        break;
                    case "close_waybill":
                        int rz_vl1 = Integer.parseInt(GetValueByTagNameHeader(result, "close_waybillResult"));
                        if (rz_vl1 == 1) {
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადები დაიხურა", true);
                        } else
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადების დასრულება ვერ მოხერხდა\n" + mDB_err.get_err_vl(rz_vl1), false);
                        break;
                    case "confirm_waybill":
                        boolean rz_bvl1 = Boolean.parseBoolean(GetValueByTagNameHeader(result, "confirm_waybillResult"));
                        if (rz_bvl1)
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადები დადასტურდა", true);
                        else
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადების დადასტურება ვერ მოხერხდა", false);
                        break;
                    case "reject_waybill":
                        boolean rz_bvl2 = Boolean.parseBoolean(GetValueByTagNameHeader(result, "reject_waybillResult"));
                        if (rz_bvl2)
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადები უარყოფილია", true);
                        else
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადების უარყოფა ვერ მოხერხდა", false);
                        break;
                    case "ref_waybill":
                        int rz_vl3 = Integer.parseInt(GetValueByTagNameHeader(result, "ref_waybillResult"));
                        if (rz_vl3 == 1) {
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადები გაუქმდა", true);
                        } else
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადების გაუქმება ვერ მოხერხდა\n" + mDB_err.get_err_vl(rz_vl3), false);
                        break;
                    case "del_waybill":
                        int rz_vl4 = Integer.parseInt(GetValueByTagNameHeader(result, "del_waybillResult"));
                        if (rz_vl4 == 1) {
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადები წაიშალა", true);
                        } else
                            mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "ზედნადების წაშლა ვერ მოხერხდა\n" + mDB_err.get_err_vl(rz_vl4), false);
                        break;
                    // The reply is applied to the record that save_waybill left in cr_RS_zddr.
                    case "save_waybill":
                        Save_WB_txt(GetValueByTagNameHeader(result, "save_waybillResult"));
                        break;
                }
            } else if (!mFuncID.equals("get_name_from_tin")) {
                // the name lookup answers with the name in place of the error text
                mRsGe_Listener.onRsGeReturn(mFuncID, vrt1, "დაკავშირება ვერ შედგა", false);
            }
        }
    }

}
