/*
 * Talks to a SOAP web service over HTTP for the app. Each public request method builds a SOAP 1.2
 * envelope by string concatenation, SendXML records the operation name and starts an MGS_Async
 * task that posts it to the server named in the preferences, and onPostExecute routes the reply
 * text by that name to a parser. The parsers cut values out of the reply with plain index searches
 * and convert text with str_conv. Some of them store results through DB_err, DB_zedd or
 * DB_Satransp, and all of them report to the MGS_Listener given to setReturn. The static vrt1 set
 * by the request methods picks the parser branch on return, and the shared cursors str_index1 and
 * end_index1 drive list walking, so one request per instance should be in flight at a time.
 */
package app.ge.mgs.distribucir;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import app.ge.mgs.distribucir.db.DB_Satransp;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Invent_ob;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;
import app.ge.mgs.distribucir.ob.List_2_ob;
import app.ge.mgs.distribucir.ob.List_4_ob;
import app.ge.mgs.distribucir.ob.List_dc_2;
import app.ge.mgs.distribucir.ob.List_mk_ob;
import app.ge.mgs.distribucir.ob.Satransp1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * The listener, the last operation name and the parse cursors belong to each instance. The
 * preferences, credentials, last send error and vrt1 are static, so every instance shares them.
 */
public class MGS_WS  {

    /**
     * Opening of every request: the XML declaration and the SOAP 1.2 Envelope and Body. Each
     * request method puts its operation element between this and XMLFOOT.
     */
    private static final String XMLHEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
            "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
            "xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>";
    private static final String XMLFOOT = "</soap12:Body></soap12:Envelope>";
    /**
     * Reassigned by every constructor call. The background task reads the server address and port
     * from it, and the request methods read key_rl and the other settings from it.
     */
    private static SharedPreferences pref;
    /**
     * Message of the last failed request write. It is cleared at the start of each background run
     * and appended to the failure text in onPostExecute. Because it is static, tasks from any
     * instance overwrite it.
     */
    private static String SendError = "";
    /**
     * A reused result list. Get_sql_zedds fills it and hands this same object to the listener, and
     * the next Get_sql_zedds call or goods load (variants 118, 228 and 1118) clears it, which also
     * empties what the listener received earlier.
     */
    private final ArrayList<Satransp1> satr_list = new ArrayList<>();
    private final DB_err mDB_err;

    private final DB_zedd mDB_zedd;

    private final Context mContext;
    /**
     * The pending waybill that Save_Zedd loads from DB_err.getDabr_ws; it is only read while that
     * request is being built.
     */
    private Cur_zedd_ob cr_RS_zddr;
    private final Cur_zedd_ob cr_wb = null;
    private MGS_Listener mMGS_Listener;
    /**
     * Variant code of the current request. Get_SQL, Get_Zedd, Zedd_RS_Send, Save_Zedd and
     * Get_Brunva_mk set it, and the response handlers read it to pick a branch and pass it back to
     * the listener. Because it is static, a request from any instance changes it for all of them.
     */
    private static int vrt1;

    /**
     * Operation name of the last SendXML call. It is the SOAPAction suffix, the dispatch key in
     * onPostExecute and the first listener argument. A second request sent before the first reply
     * arrives changes it for both replies.
     */
    private String mFuncID;
    private static SharedPreferences.Editor m_editor;
    /**
     * User name and password placed in every request body, read from preferences in the
     * constructor. They are static, so they hold whatever the last constructor read.
     */
    private static String p_rs_ps1;
    private static String p_rs_us1;
    /**
     * Forward cursor for GetValueByTagNameList: where the next search starts. Callers set it to 0
     * before walking a list, and because it is shared, two forward walks cannot be interleaved.
     */
    private int str_index1;
    /**
     * Backward cursor for GetValueByTagNameListLast: the index the next search looks back from.
     * Callers set it to the length of the searched text before each walk.
     */
    private int end_index1;
    private final static boolean stat_shen8 = false;

    private final static boolean stat_gauqm8 = false;
    static protected DecimalFormat twoDForm;
    protected static DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    /**
     * The parsers try this form (yyyy-MM-dd) and sdf_ge (dd.MM.yyyy) on the first 10 characters of
     * a server date, in an order that differs by parser.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Static, so every instance shares it. geo_str_to_date parses with it.
     */
    protected static final SimpleDateFormat geo_format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    private final SimpleDateFormat sdf_ge = new SimpleDateFormat("dd.MM.yyyy");
    private final SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Decoding table for str_conv, indexed by a char code minus the correction. Only indices 192
     * to 228 are ever read, and the constructor fills them.
     */
    int[] GeoT = new int[229];
    /**
     * Encoding table for str_convb, indexed by a char code minus 4304 (0 to 32). Each entry plus
     * the correction gives the output char.
     */
    int[] GeoTb = new int[33];

    /**
     * Default-correction form, used by every response parser.
     */
    protected String str_conv(String txt) {
        return str_conv(txt, 848);
    }

    /**
     * Replaces each char whose code minus cor_kod falls in 192..228 with GeoT at that index, and
     * leaves every other char unchanged. Null becomes "" and the text is trimmed. With the default
     * 848, char 1040 gives 192 and becomes char 4304, while char 1047 gives 199, an entry that
     * holds its own index, so it becomes char 199. Every output of the default table is either
     * below 229 or at least 4304, so a second pass with 848 changes nothing.
     */
    protected String str_conv(String txt, int cor_kod) {
        if (txt == null)
            txt = "";
        // Trimming happens before the mapping, so surrounding spaces are removed even when no char
        // is mapped.
        txt = txt.trim();
        char[] txt_char = txt.toCharArray();
        int code1;
        for (int i3 = 0; i3 < txt_char.length; i3++) {
            code1 = txt_char[i3] - cor_kod;
            if (code1 > 191 && code1 < 229)
                txt_char[i3] = (char) GeoT[code1];
        }
        return new String(txt_char);
    }

    /**
     * Default-correction form, which Save_Inv uses on the inventory name before sending it.
     */
    protected String str_convb(String txt) {
        return str_convb(txt, 848);
    }

    /**
     * Reverse of str_conv: chars 4304..4336 become their GeoTb entry plus cor_kod, and all other
     * chars stay as they are. Null becomes "" and the text is trimmed. Only the output side uses
     * cor_kod; the input window is fixed at 4304. With 848, char 4311 gives index 7, GeoTb[7] is
     * 200, so the output is char 1048, and str_conv maps 1048 back to 4311.
     */
    protected String str_convb(String txt, int cor_kod) {
        if (txt == null)
            txt = "";
        txt = txt.trim();
        char[] txt_char = txt.toCharArray();
        int code1;

        for (int i3 = 0; i3 < txt_char.length; i3++) {
            code1 = txt_char[i3] - 4304;
            if (code1 >= 0 && code1 < 33)
                txt_char[i3] = (char) (GeoTb[code1] + cor_kod);
        }

        return new String(txt_char);
    }

    /**
     * Reads the settings file and the credentials, opens the two DB helpers and fills both tables.
     * It must run before any request, because the background task reads the static pref assigned
     * here.
     */
    public MGS_WS(Context context) {

        mContext = context;
        pref = mContext.getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        p_rs_us1 = pref.getString("rs_us", "s22:12345678910");
        p_rs_ps1 = pref.getString("rs_ps", "123456");
        mDB_err = new DB_err(mContext);
        mDB_zedd = new DB_zedd(mContext);

        // symbols and twoDForm are static, so each construction reconfigures the formatter that
        // every instance shares.
        symbols.setDecimalSeparator('.');
        twoDForm = new DecimalFormat("0.00", symbols);

        // GeoTb index k holds the GeoT index that decodes to 4304 + k. Indices 199, 206, 213 and
        // 226 are skipped, so 33 entries cover the 37 codes from 192 to 228.
        GeoTb[0] = 192;
        GeoTb[1] = 193;
        GeoTb[2] = 194;
        GeoTb[3] = 195;
        GeoTb[4] = 196;
        GeoTb[5] = 197;
        GeoTb[6] = 198;

        GeoTb[7] = 200;
        GeoTb[8] = 201;
        GeoTb[9] = 202;
        GeoTb[10] = 203;
        GeoTb[11] = 204;
        GeoTb[12] = 205;

        GeoTb[13] = 207;
        GeoTb[14] = 208;
        GeoTb[15] = 209;
        GeoTb[16] = 210;
        GeoTb[17] = 211;
        GeoTb[18] = 212;

        GeoTb[19] = 214;
        GeoTb[20] = 215;
        GeoTb[21] = 216;
        GeoTb[22] = 217;
        GeoTb[23] = 218;
        GeoTb[24] = 219;
        GeoTb[25] = 220;
        GeoTb[26] = 221;
        GeoTb[27] = 222;
        GeoTb[28] = 223;
        GeoTb[29] = 224;
        GeoTb[30] = 225;

        GeoTb[31] = 227;
        GeoTb[32] = 228;

        // Indices 1 to 228 start as identity, so in-window codes without an explicit entry below
        // decode to themselves. Index 0 stays 0 and is never read, because str_conv only reads 192
        // to 228.
        for (int i = 1; i < GeoT.length; i++)
            GeoT[i] = i;

        // ქართული

        GeoT[192] = 4304;
        GeoT[193] = 4305;
        GeoT[194] = 4306;
        GeoT[195] = 4307;
        GeoT[196] = 4308;
        GeoT[197] = 4309;
        GeoT[198] = 4310;
        GeoT[200] = 4311;
        GeoT[201] = 4312;
        GeoT[202] = 4313;
        GeoT[203] = 4314;
        GeoT[204] = 4315;
        GeoT[205] = 4316;
        GeoT[207] = 4317;
        GeoT[208] = 4318;
        GeoT[209] = 4319;
        GeoT[210] = 4320;
        GeoT[211] = 4321;
        GeoT[212] = 4322;
        GeoT[214] = 4323;
        GeoT[215] = 4324;
        GeoT[216] = 4325;
        GeoT[217] = 4326;
        GeoT[218] = 4327;
        GeoT[219] = 4328;
        GeoT[220] = 4329;
        GeoT[221] = 4330;
        GeoT[222] = 4331;
        GeoT[223] = 4332;
        GeoT[224] = 4333;
        GeoT[225] = 4334;

        GeoT[227] = 4335;
        GeoT[228] = 4336;
    }

    /**
     * Must be called before any reply arrives, because every handler calls the listener directly.
     */
    public void setReturn(MGS_Listener bm1) {
        mMGS_Listener = bm1;
    }

    /**
     * Parses dd.MM.yyyy with the shared formatter. This ParsePosition form returns null instead of
     * throwing when the text does not match.
     */
    public Date geo_str_to_date(String str_date1) {
        ParsePosition pos = new ParsePosition(0);
        return geo_format.parse(str_date1, pos);
    }

    /**
     * Stores the operation name before the task starts so the reply can be routed. execute runs
     * the network work off the UI thread and onPostExecute back on it.
     */
    private void SendXML(String XML, String pFuncID) {
        mFuncID = pFuncID;
        MGS_Async ao = new MGS_Async();
        ao.execute(XML);
    }

    /**
     * One task per request: doInBackground posts the envelope and returns the whole reply text or
     * "", and onPostExecute dispatches on mFuncID.
     */
    public class MGS_Async extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Cleared first so that a message from an earlier request is not shown for this one.
            SendError = "";
            String srv_ip = pref.getString("srv_IP", "");
            // The endpoint is an http URL built from the srv_IP preference, the srv_ws_port
            // preference (default 1222) and a fixed service path.
            String url = "http://" + srv_ip + ":" + pref.getString("srv_ws_port", "1222") + "/MGSService/MyData.asmx";
            String result = "";

            try {
                // Создаем URL
                URL urlToRequest = new URL(url);
                // Создаем соединение
                URLConnection urlConnection = urlToRequest.openConnection();
                // Only reading is limited, to 30 seconds. A slow reply raises an IOException,
                // which is caught below, and the task returns whatever text it had built.
                urlConnection.setReadTimeout(30000);
                //Разрешаем передавать данные
                urlConnection.setDoOutput(true);

                byte[] bsi = new byte[0];
                int osv = Build.VERSION.SDK_INT;
                if (osv >= 19)
                    bsi = params[0].getBytes(StandardCharsets.UTF_8);
                // устанавливаем тип данных отправки XML
                urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                // The length is that of the UTF-8 bytes, not of the string, since characters above
                // 127 take several bytes.
                urlConnection.setRequestProperty("Content-Length", String.valueOf(bsi.length));
                urlConnection.setRequestProperty("Host", srv_ip);
                // SOAPAction is the service namespace plus the operation name, matching the
                // namespace on the operation element in the body.
                urlConnection.setRequestProperty("SOAPAction", "http://tempuri.org/" + mFuncID);

                OutputStream outStream = null;
                try {
                    //Записываем наш XML в тело запроса
                    outStream = urlConnection.getOutputStream();
                    // The reply is read only after the body has been written and the stream closed
                    // in finally.
                    outStream.write(bsi);
                    // отправляем жапрос на вервер

                } catch (IOException eu) {
                    // A failed write returns "" and keeps the message in SendError, which
                    // onPostExecute adds after its fixed failure text. String.valueOf turns a null
                    // message into text instead of leaving it null.
                    SendError = String.valueOf(eu.getMessage());
                    return "";
                } finally {
                    if (outStream != null)
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                // сервер обработал запрос и возвращает ответ (тут пока не определяем смос ответа)
                urlConnection.getDoInput();
                // getInputStream sends the request and waits for the reply. An error status or a
                // read failure lands in the outer catch.
                InputStream in = urlConnection.getInputStream();

                //Создаем Scanner для чтения входящего потока
                Scanner scanner = new Scanner(in);
                // Lines are joined without separators, so the reply becomes a single line; the tag
                // searches below do not depend on line breaks.
                result = "";
                //Конкатенируем данные
                while (scanner.hasNextLine()) {
                    result += scanner.nextLine();
                }
                scanner.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Never null: it is "" on failure, which onPostExecute treats as a connection failure.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Fewer than 3 non-blank characters cannot hold any reply. Such a result is reported
            // with code 0, a fixed error text and a null payload, and no parser runs.
            if (result.trim().length() < 3) {
                mMGS_Listener.onMGSReturn(mFuncID, 0, "შეცდომა დაკავშირებისას" + (SendError.length() > 0 ? ": " + SendError : ""), null);
                return;
            }
            if (result.length() > 0) {
                // Dispatches on the name stored by SendXML. Most handlers first cut out the body
                // of rt_Objects, BRUNVA or Objects with GetValueByTagNameHeader, which also
                // matches an opening tag carrying attributes. Names that are not listed produce no
                // callback.
                switch (mFuncID) {
                    case "Get_Debt":
                        get_Debt_ret(GetValueByTagNameHeader(result, "rt_Objects"));
                        break;
                    // Get_Brunva, Get_Brunva_mk, Get_Brunva_sq and Get_Brunva_sq_sh share one
                    // parser. Only Get_Brunva_sq_srl uses the row layout with RAOD, PRISE and
                    // NASHTI.
                    case "Get_Brunva":
                        get_Brunva_ret(GetValueByTagNameHeader(result, "BRUNVA"));
                        break;
                    case "Get_Brunva_mk":
                        get_Brunva_ret(GetValueByTagNameHeader(result, "BRUNVA"));
                        break;
                    case "Get_Brunva_sq":
                        get_Brunva_ret(GetValueByTagNameHeader(result, "BRUNVA"));
                        break;
                    case "Get_And_Data":
                        Get_And_Data_ret(GetValueByTagNameHeader(result, "BRUNVA"));
                        break;
                    case "Get_tmps_zedds":
                        get_tmp_zedds_rt(GetValueByTagNameHeader(result, "BRUNVA"));
                        break;
                    case "Get_Brunva_sq_sh":
                        get_Brunva_ret(GetValueByTagNameHeader(result, "BRUNVA"));
                        break;
                    case "Get_Brunva_sq_srl":
                        get_Brunva_ret_sr(GetValueByTagNameHeader(result, "BRUNVA"));
                        break;
                    // The raw Save_InvResult text is the payload; it is not interpreted here.
                    case "Save_Inv":
                        mMGS_Listener.onMGSReturn(mFuncID, 0, "", GetValueByTagName(result, "Save_InvResult"));
                        break;
                    case "Get_Zedd":
                        get_wb_rt(GetValueByTagNameHeader(result, "rt_Objects"));
                        break;
                    case "Upd_Data":
                        Upd_Nashti(GetValueByTagNameHeader(result, "rt_Objects"));
                        break;
                    // The Status text inside rt_Objects becomes the payload, and any exception
                    // reports its message instead.
                    case "Save_SQL_min":
                        try {
                            String str1 = GetValueByTagNameHeader(result, "rt_Objects");
                            mMGS_Listener.onMGSReturn(mFuncID, 0, "", GetValueByTagName(str1, "Status"));
                        } catch (Exception ex0) {
                            mMGS_Listener.onMGSReturn(mFuncID, 0, ex0.getMessage(), null);
                            return;
                        }
                        break;
                    // Get_SQL replies are read according to vrt1: 114 gives the waybill list, 1141
                    // a single waybill, and every other value goes to get_sql_ret.
                    case "Get_SQL":
                        if (vrt1 == 114) {
                            // Z-tmp ka tvis
                            Get_sql_zedds(GetValueByTagNameHeader(result, "Objects"));
                            return;
                        }
                        if (vrt1 == 1141) {
                            get_wb_rt(GetValueByTagNameHeader(result, "Objects"));
                            return;
                        }

                        get_sql_ret(GetValueByTagNameHeader(result, "Objects"));

                        break;
                    case "Save_Zedd":
                        Save_Zedd_ret(GetValueByTagName(result, "Save_ZeddResult"));
                        break;
                    case "Zedd_RS_Send":
                        Zedd_RS_Send_ret(GetValueByTagName(result, "Zedd_RS_SendResult"));
                        break;
                    case "Save_Object":
                        Save_Object_ret(GetValueByTagName(result, "Save_ObjectResult"));
                        break;
                    case "Save_Data":
                        Save_Data_ret(GetValueByTagNameHeader(result, "rt_Objects"));
                        break;
                    // The listener is not called for this name.
                    case "save_waybill":

                        break;
                }
            }
        }
    }

    /**
     * Returns the content of the last <TagName> element that starts at or before end_index1 and
     * moves end_index1 in front of it, so repeated calls walk from the last element to the first.
     * On <a>1</a><a>2</a> with end_index1 16: the first call finds the tags at 8 and 12, returns 2
     * and sets the cursor to 7; the second finds 0 and 4, returns 1 and sets it to 0; the third
     * finds no closing tag at or before 0 and returns "". An empty element also ends a walk.
     */
    private String GetValueByTagNameListLast(String XML, String TagName) {
        try {
            int ind_start = XML.lastIndexOf("<" + TagName + ">", end_index1);
            int ind_end = XML.lastIndexOf("</" + TagName + ">", end_index1);
            if (ind_start > -1 && ind_end > -1) {
                // Stepping back by the tag length moves the cursor in front of this element's
                // opening tag. The cursor is clamped at 0.
                end_index1 = ind_start - TagName.length();
                if (end_index1 < 0)
                    end_index1 = 0;
                // The content runs from just after the opening tag's '>' to the '<' that starts
                // the closing tag.
                ind_start = XML.indexOf('>', ind_start) + 1;
                ind_end = XML.lastIndexOf('<', ind_end);
                return XML.substring(ind_start, ind_end);
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * Returns the content between the first opening tag whose text starts with <TagName
     * (attributes such as xmlns allowed) and the first </TagName>, or "" when either is missing.
     * There is no try here, so an exception from substring reaches the caller.
     */
    private String GetValueByTagNameHeader(String XML, String TagName) {
        int ind_start = XML.indexOf("<" + TagName);
        int ind_end = XML.indexOf("</" + TagName + ">");
        if (ind_start > -1 && ind_end > -1) {
            ind_start = XML.indexOf('>', ind_start) + 1;
            ind_end = XML.lastIndexOf('<', ind_end);

            return XML.substring(ind_start, ind_end);
        }
        return "";
    }

    /**
     * The same search as GetValueByTagNameHeader, but any exception yields "". Save_Object_ret
     * uses it to open rt_Objects.
     */
    private String GetValueBySatauri(String XML, String TagName) {
        try {
            int ind_start = XML.indexOf("<" + TagName);
            int ind_end = XML.indexOf("</" + TagName + ">");
            if (ind_start > -1 && ind_end > -1) {
                ind_start = XML.indexOf('>', ind_start) + 1;
                ind_end = XML.lastIndexOf('<', ind_end);

                return XML.substring(ind_start, ind_end);
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * Returns the content of the first element written exactly as <TagName> (no attributes) up to
     * the first </TagName>. It returns "" if either tag is missing or the search fails. With a
     * nested element of the same name, the first closing tag wins.
     */
    private String GetValueByTagName(String XML, String TagName) {
        try {
            int ind_start = XML.indexOf("<" + TagName + ">");
            int ind_end = XML.indexOf("</" + TagName + ">");
            if (ind_start > -1 && ind_end > -1) {
                ind_start = XML.indexOf('>', ind_start) + 1;
                ind_end = XML.lastIndexOf('<', ind_end);

                return XML.substring(ind_start, ind_end);
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * Forward counterpart of GetValueByTagNameListLast: finds the next <TagName> element at or
     * after str_index1, returns its content and moves the cursor into its closing tag. On
     * <a>1</a><a>2</a> from 0 it returns 1 with the cursor at 5, then 2 with the cursor at 13,
     * then "". Walks run in document order and stop at the first empty element.
     */
    private String GetValueByTagNameList(String XML, String TagName) {

        try {
            int ind_start = XML.indexOf("<" + TagName + ">", str_index1);
            int ind_end = XML.indexOf("</" + TagName + ">", str_index1);

            if (ind_start > -1 && ind_end > -1) {
                // ind_end plus the tag length lands inside the closing tag, past its '<', so the
                // next search cannot match this element's opening tag again.
                str_index1 = ind_end + TagName.length();
                ind_start = XML.indexOf('>', ind_start) + 1;
                ind_end = XML.lastIndexOf('<', ind_end);

                return XML.substring(ind_start, ind_end);
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * Returns the text before <Objects>, where the reply's Status and Err_msg sit. Reading them
     * from here keeps tags of the same name inside the objects from being picked up.
     */
    private String txt_sub1(String txt7) {
        String txt_rt7;
        int ind1 = txt7.indexOf("<Objects>");
        txt_rt7 = txt7.substring(0, ind1);
        return txt_rt7;
    }


    /**
     * Returns the text before <SIA>, which holds the header fields of Brunva-type replies (STATUS,
     * ID, NAME and the error text). Empty input gives "".
     */
    private String txt_sub2(String txt7) {
        String txt_rt7;
        if (txt7.length() > 0) {
            int ind1 = txt7.indexOf("<SIA>");
            txt_rt7 = txt7.substring(0, ind1);
            return txt_rt7;
        }
        return "";
    }


    /**
     * Wraps the value in start and end tags without escaping it. A null value becomes the text
     * null through string concatenation.
     */
    private String XML_add_el(String el_name, String value1) {

        return "<" + el_name + ">" + value1 + "</" + el_name + ">";
    }

    /**
     * Escapes &, < and > for element text. & is replaced first so the entities added by the later
     * replacements are not escaped again: A&B<C gives A&amp;B&lt;C. Null passes through, and
     * XML_add_el then writes null.
     */
    private String xml_esc(String value1) {
        if (value1 == null)
            return null;
        return value1.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Stores the download the way the SQL sync does (DB_Satransp.chamot): the agent's clients with
     * their debts, and the stock with its goods.
     */
    private void Get_And_Data_ret(String brunva) {
        // The BRUNVA body holds SK_NASHTI with goods elements and KLIENTS with klient elements,
        // and both lists are read in document order.
        ArrayList<Klient_ob> klients = new ArrayList<>();
        ArrayList<Goods1> goods = stock_in_txt(GetValueByTagName(brunva, "SK_NASHTI"));
        String txt_kl = GetValueByTagName(brunva, "KLIENTS");
        // stock_in_txt above left the shared forward cursor at the end of the goods text, so it
        // must be reset before the client list is walked.
        str_index1 = 0;
        String txt1 = GetValueByTagNameList(txt_kl, "klient");
        while (txt1.length() > 0) {
            Klient_ob kl = new Klient_ob();
            kl.setID(new Long(GetValueByTagName(txt1, "key_m")));
            kl.setSn(GetValueByTagName(txt1, "key_kl"));
            kl.setName_ob(str_conv(GetValueByTagName(txt1, "name_m")));
            kl.setName_rs(str_conv(GetValueByTagName(txt1, "name_kl")));
            kl.setAdrress(str_conv(GetValueByTagName(txt1, "misam")));
            kl.setMobile1(GetValueByTagName(txt1, "mobile"));
            kl.setTel2("");
            kl.setCity1("");
            kl.setVali(new Double(GetValueByTagName(txt1, "vali")));
            kl.setKey_rg(new Integer(GetValueByTagName(txt1, "key_rg")));
            kl.setKey_kt2(new Integer(GetValueByTagName(txt1, "kat2")));
            kl.setKey_rl(new Integer(GetValueByTagName(txt1, "key_rl")));
            klients.add(kl);
            txt1 = GetValueByTagNameList(txt_kl, "klient");
        }
        // The stock goes into the carrier object and is also passed as its own argument; every
        // remaining list argument is passed empty.
        Cur_zedd_ob mt_mon = new Cur_zedd_ob();
        mt_mon.setGoods_list(goods);
        String rt = new DB_Satransp(mContext).chamot(mt_mon, klients, goods, new ArrayList<List_2_ob>(),
                new ArrayList<List_2_ob>(), new ArrayList<Goods1>(), new ArrayList<List_dc_2>(),
                new ArrayList<List_dc_2>(), new ArrayList<List_dc_2>());
        // The text returned by chamot is the message, and the parsed clients are the payload.
        mMGS_Listener.onMGSReturn(mFuncID, 0, rt, klients);
    }

    /**
     * The stock lines of an answer: each goods item with its bar code, name, unit, stock and
     * prices.
     */
    private ArrayList<Goods1> stock_in_txt(String txt_sk) {
        ArrayList<Goods1> goods = new ArrayList<>();
        // Resets the shared forward cursor, so a caller that walks another list afterwards must
        // reset it again.
        str_index1 = 0;
        String txt1 = GetValueByTagNameList(txt_sk, "goods");
        while (txt1.length() > 0) {
            Goods1 gd = new Goods1();
            // The numeric fields are parsed without a catch: a non-numeric key_p, ert_kd, raod,
            // prise1 or prise2 throws out of this method.
            gd.setKey_p(new Long(GetValueByTagName(txt1, "key_p")));
            gd.setBar_code(str_conv(GetValueByTagName(txt1, "bar_kod")));
            gd.setW_name(str_conv(GetValueByTagName(txt1, "name")));
            gd.setErt_id(new Integer(GetValueByTagName(txt1, "ert_kd")));
            gd.setErteuli(str_conv(GetValueByTagName(txt1, "ert")));
            gd.setNashti(new Double(GetValueByTagName(txt1, "raod")));
            gd.setPric_mn(new Double(GetValueByTagName(txt1, "prise1")));
            gd.setPrice(new Double(GetValueByTagName(txt1, "prise2")));
            goods.add(gd);
            txt1 = GetValueByTagNameList(txt_sk, "goods");
        }
        return goods;
    }

    /**
     * Status comes from the text before <Objects>. When Status is positive, each Object element,
     * in document order, becomes a List_mk_ob with ID, Name and Debt, and an Object whose ID or
     * Debt is not numeric is skipped. A missing Objects list, or one where every record is
     * skipped, gives the fixed empty-result text. A Status of 0 or below reports Err_msg.
     */
    private void get_Debt_ret(String rt_objects) {

        ArrayList<List_mk_ob> rt_kl33 = new ArrayList<>();
        List_mk_ob klent2;

        String txt_kl1 = GetValueByTagName(rt_objects, "Objects");
        String txt3 = "";

        txt3 = txt_sub1(rt_objects);
        int status = new Integer(GetValueByTagName(txt3, "Status"));
        if (status > 0) {
            str_index1 = 0;
            if (txt_kl1.length() > 0) {
                String txtklnt1 = GetValueByTagNameList(txt_kl1, "Object");
                while (txtklnt1.length() > 0) {
                    klent2 = new List_mk_ob();
                    try {
                        klent2.setID(new Long(GetValueByTagName(txtklnt1, "ID")));
                        klent2.setName(GetValueByTagName(txtklnt1, "Name"));
                        klent2.setVali(new Double(GetValueByTagName(txtklnt1, "Debt")));
                        rt_kl33.add(klent2);
                    } catch (Exception ignored) {
                    }
                    txtklnt1 = GetValueByTagNameList(txt_kl1, "Object");
                }
                if (rt_kl33.size() > 0)
                    mMGS_Listener.onMGSReturn(mFuncID, 0, "", rt_kl33);
                else
                    mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
            } else
                mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
        } else
            mMGS_Listener.onMGSReturn(mFuncID, 0, "შეცდომა: " + GetValueByTagName(txt3, "Err_msg"), null);
    }

    /**
     * Reads the header before <SIA> (STATUS, ID, BAR_KOD, NAME). When STATUS is positive, it makes
     * one List_mk_ob per MIMD row, walking from last to first, so the list is in reverse document
     * order. Each row carries the header's ID, NAME and BAR_KOD, and Misam joins NAME_M and KEY_KL
     * with a dash: Shop and 123 give Shop-123. Rows with a non-numeric KEY_RL, RAOD, PRISE or
     * NASHTI are skipped.
     */
    private void get_Brunva_ret_sr(String rt_objects) {

        ArrayList<List_mk_ob> rt_kl33 = new ArrayList<>();
        List_mk_ob klent2;

        String txt_sia1 = GetValueByTagName(rt_objects, "SIA");

        String txt3 = "";
        txt3 = txt_sub2(rt_objects);

        int status = new Integer(GetValueByTagName(txt3, "STATUS"));
        if (status > 0) {
            long id1 = new Long(GetValueByTagName(txt3, "ID"));
            String sn1 = GetValueByTagName(txt3, "BAR_KOD");
            String nm1 = GetValueByTagName(txt3, "NAME");
            str_index1 = 0;
            if (txt_sia1.length() > 0) {
                // The backward cursor must start at the end of the SIA text, since that is the
                // string being searched, not the whole reply.
                end_index1 = txt_sia1.length();
                str_index1 = 0;
                String txtklnt1 = GetValueByTagNameListLast(txt_sia1, "MIMD");

                while (txtklnt1.length() > 0) {
                    klent2 = new List_mk_ob();
                    try {
                        klent2.setID(id1);
                        klent2.setName(nm1);
                        klent2.setSN(sn1);
                        klent2.setMisam(GetValueByTagName(txtklnt1, "NAME_M") + "-" + GetValueByTagName(txtklnt1, "KEY_KL"));

                        klent2.setKey_rl(new Integer(GetValueByTagName(txtklnt1, "KEY_RL")));
                        klent2.setTanxit(new Double(GetValueByTagName(txtklnt1, "RAOD")));
                        klent2.setTanxa(new Double(GetValueByTagName(txtklnt1, "PRISE")));
                        klent2.setVali(new Double(GetValueByTagName(txtklnt1, "NASHTI")));
                        klent2.setDate1(GetValueByTagName(txtklnt1, "DATE"));
                        rt_kl33.add(klent2);
                    } catch (Exception ignored) {
                    }
                    txtklnt1 = GetValueByTagNameListLast(txt_sia1, "MIMD");
                }
                if (rt_kl33.size() > 0)
                    mMGS_Listener.onMGSReturn(mFuncID, 0, "", rt_kl33);
                else
                    mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
            } else
                mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
        } else
            mMGS_Listener.onMGSReturn(mFuncID, 0, "შეცდომა: " + GetValueByTagName(txt3, "Err_msg"), null);
    }

    /**
     * GOODS_SIA holds goods elements and SIA holds MIMD waybill elements, and both are walked from
     * last to first; a record with a bad number is skipped. A positive cham_Ws result reports
     * success with a fixed text as the payload. A result of zero or less, no parsed waybills or an
     * empty SIA gives an error text, and a STATUS of 0 or below reports ERR_MSG.
     */
    private void get_tmp_zedds_rt(String rt_objects) {

        ArrayList<Cur_zedd_ob> zedds = new ArrayList<>();
        ArrayList<Goods1> goods1s = new ArrayList<>();
        Cur_zedd_ob cr_zd4;

        String txt_zd_sia1 = GetValueByTagName(rt_objects, "SIA");
        String txt_saq_sia1 = GetValueByTagName(rt_objects, "GOODS_SIA");

        String txt3 = txt_sub2(rt_objects);
        int status = new Integer(GetValueByTagName(txt3, "STATUS"));
        if (status > 0) {
            str_index1 = 0;
            if (txt_zd_sia1.length() > 0) {
                Goods1 cr_gd4;
                // Each walk resets end_index1 to the length of the text it searches. The goods
                // text and the waybill text differ in length, so the second reset below is needed
                // too.
                end_index1 = txt_saq_sia1.length();
                str_index1 = 0;
                String txtsaq1 = GetValueByTagNameListLast(txt_saq_sia1, "goods");

                while (txtsaq1.length() > 0) {
                    cr_gd4 = new Goods1();
                    try {

                        // key_chq goes into Key_srv, and key_zd, the value the waybills below
                        // store as key_srv, goes into Id.
                        cr_gd4.setKey_srv(new Long(GetValueByTagName(txtsaq1, "key_chq")));
                        cr_gd4.setId(new Long(GetValueByTagName(txtsaq1, "key_zd")));
                        cr_gd4.setRsge(new Long(GetValueByTagName(txtsaq1, "rsge")));
                        cr_gd4.setKey_p(new Integer(GetValueByTagName(txtsaq1, "key_p")));

                        cr_gd4.setRaod(new Double(GetValueByTagName(txtsaq1, "raod")));
                        cr_gd4.setTanxit(new Double(GetValueByTagName(txtsaq1, "tanxa_2")));
                        cr_gd4.setPrice(new Double(GetValueByTagName(txtsaq1, "prise2")));

                        goods1s.add(cr_gd4);
                    } catch (Exception ignored) {
                    }

                    txtsaq1 = GetValueByTagNameListLast(txt_saq_sia1, "goods");
                }

                end_index1 = txt_zd_sia1.length();
                str_index1 = 0;

                String txtklnt1 = GetValueByTagNameListLast(txt_zd_sia1, "MIMD");

                while (txtklnt1.length() > 0) {
                    cr_zd4 = new Cur_zedd_ob();
                    try {
                        cr_zd4.setkey_srv(new Long(GetValueByTagName(txtklnt1, "key_zd")));

                        cr_zd4.setRsge(new Long(GetValueByTagName(txtklnt1, "rsge")));
                        cr_zd4.setKey_dg(new Integer(GetValueByTagName(txtklnt1, "key_dg")));
                        cr_zd4.setPromo(new Integer(GetValueByTagName(txtklnt1, "promo")));

                        cr_zd4.setKey_m(new Integer(GetValueByTagName(txtklnt1, "key_m")));
                        cr_zd4.setStatus1(new Integer(GetValueByTagName(txtklnt1, "stat_rs")));
                        // Type 6 when the key_rl preference is 1, which is also its default; any
                        // other value gives type 2.
                        if ("1".equals(pref.getString("key_rl", "1")))
                            cr_zd4.setType3(6);
                        else
                            cr_zd4.setType3(2);

                        cr_zd4.setTanxit1(new Double(GetValueByTagName(txtklnt1, "tanxa_2")));
                        cr_zd4.setTanxa1(new Double(GetValueByTagName(txtklnt1, "tanxa")));
                        // geo_str_to_date returns null for a date not in dd.MM.yyyy form, so such
                        // a waybill is kept without a date.
                        cr_zd4.setDate1(geo_str_to_date(GetValueByTagName(txtklnt1, "date")));
                        zedds.add(cr_zd4);
                    } catch (Exception ignored) {
                    }
                    txtklnt1 = GetValueByTagNameListLast(txt_zd_sia1, "MIMD");
                }
                if (zedds.size() > 0) {
                    // cham_Ws receives all the waybills and all the goods together.
                    long reslts = mDB_err.cham_Ws(zedds, goods1s);
                    if (reslts > 0)
                        mMGS_Listener.onMGSReturn(mFuncID, 0, "", "ჩამოტვირთვა დასრულდა");
                    else
                        mMGS_Listener.onMGSReturn(mFuncID, 0, "შეცდომა მონაცემების დამუშავებისას", null);
                } else
                    mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
            } else
                mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
        } else
            mMGS_Listener.onMGSReturn(mFuncID, 0, "შეცდომა: " + GetValueByTagName(txt3, "ERR_MSG"), null);
    }

    /**
     * Same shape as get_Brunva_ret_sr, but with SN in the header and TANXA1, TANXA and VALI in
     * each row. Rows come out last first, a row with a bad number is skipped, and a STATUS of 0 or
     * below reports ERR_MSG.
     */
    private void get_Brunva_ret(String rt_objects) {
        ArrayList<List_mk_ob> rt_kl33 = new ArrayList<>();
        List_mk_ob klent2;

        String txt_sia1 = GetValueByTagName(rt_objects, "SIA");

        String txt3 = "";
        txt3 = txt_sub2(rt_objects);

        int status = new Integer(GetValueByTagName(txt3, "STATUS"));
        if (status > 0) {
            long id1 = new Long(GetValueByTagName(txt3, "ID"));
            String sn1 = GetValueByTagName(txt3, "SN");
            String nm1 = GetValueByTagName(txt3, "NAME");
            str_index1 = 0;
            if (txt_sia1.length() > 0) {
                end_index1 = txt_sia1.length();
                str_index1 = 0;
                String txtklnt1 = GetValueByTagNameListLast(txt_sia1, "MIMD");

                while (txtklnt1.length() > 0) {
                    klent2 = new List_mk_ob();
                    try {
                        klent2.setID(id1);
                        klent2.setName(nm1);
                        klent2.setSN(sn1);

                        klent2.setKey_rl(new Integer(GetValueByTagName(txtklnt1, "KEY_RL")));
                        klent2.setTanxit(new Double(GetValueByTagName(txtklnt1, "TANXA1")));
                        klent2.setTanxa(new Double(GetValueByTagName(txtklnt1, "TANXA")));
                        klent2.setVali(new Double(GetValueByTagName(txtklnt1, "VALI")));
                        klent2.setDate1(GetValueByTagName(txtklnt1, "DATE"));
                        rt_kl33.add(klent2);
                    } catch (Exception ignored) {
                    }
                    txtklnt1 = GetValueByTagNameListLast(txt_sia1, "MIMD");
                }
                if (rt_kl33.size() > 0)
                    mMGS_Listener.onMGSReturn(mFuncID, 0, "", rt_kl33);
                else
                    mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
            } else
                mMGS_Listener.onMGSReturn(mFuncID, 0, "ჩანაწერი ვერ მოიძებნა", null);
        } else
            mMGS_Listener.onMGSReturn(mFuncID, 0, "შეცდომა: " + GetValueByTagName(txt3, "ERR_MSG"), null);
    }

    /**
     * Turns a Get_SQL reply into a payload according to vrt1. Variants 82 and 3 and the final
     * fallback read one record straight from the Objects text, while the others walk its Object
     * elements from last to first into a list. Variants 118, 228 and 1118 replace the local goods
     * storage. Every branch except -1 calls the listener with vrt1, giving "" and a payload on
     * success or a message on failure.
     */
    private void get_sql_ret(String objects) {

        ArrayList<List_4_ob> list_4_obs;
        ArrayList<List_1_ob> list_1_obs;

        List_1_ob list_1_ob;
        List_4_ob list_4_ob;
        String txtklnt1;
        Invent_ob invent_ob;
        long ch_id_db_knt;
        switch (vrt1) {
            // Single inventory record. The Key_mo, Key_gro and Inv_nomo setters copy the parsed
            // key_m, key_gr and inv_nom, so each loaded value is also kept in a second field.
            case 82:

                try {
                    invent_ob = new Invent_ob();

                    invent_ob.setId(new Integer(GetValueByTagName(objects, "key_i")));

                    invent_ob.setKey_m(new Integer(GetValueByTagName(objects, "key_m")));
                    invent_ob.setKey_mo(invent_ob.getKey_m());
                    invent_ob.setKey_gr(new Integer(GetValueByTagName(objects, "key_gr")));
                    invent_ob.setKey_gro(invent_ob.getKey_gr());

                    invent_ob.setName(str_conv(GetValueByTagName(objects, "name")));
                    // The address is the city, a dot and misam when a city is present: city X and
                    // misam Y give X. Y. Without a city it is misam alone.
                    String txt34 = GetValueByTagName(objects, "city");
                    if (txt34.length() != 0)
                        txt34 = txt34 + ". " + GetValueByTagName(objects, "misam");
                    else
                        txt34 = GetValueByTagName(objects, "misam");

                    invent_ob.setMisam(str_conv(txt34));
                    invent_ob.setKey_kl(GetValueByTagName(objects, "key_kl"));
                    invent_ob.setKey_ID(invent_ob.getKey_m() + " - " + invent_ob.getKey_kl());
                    invent_ob.setInv_nom(str_conv(GetValueByTagName(objects, "inv_nom")));
                    invent_ob.setInv_id(str_conv(GetValueByTagName(objects, "inv_id")));
                    invent_ob.setInv_nomo(invent_ob.getInv_nom());
                    invent_ob.setName_gr(str_conv(GetValueByTagName(objects, "name_gr")));
                    invent_ob.setUpd_vl(new Integer(GetValueByTagName(objects, "upd_vl")));
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", invent_ob);
                } catch (Exception ex) {
                    // If the listener call with the first text throws, the listener is called
                    // again with a second text.
                    try {
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ინვენტარი ვერ მოინახა", null);
                    } catch (Exception e) {
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "საქონელი ვერ მოინახა", null);
                    }
                }
                break;
            case -1:
                // nothing is returned for this variant
                break;
            // Builds a client list: txt_1 is the key and key_kl joined by " - ", txt_2 the name,
            // txt_3 the region and address, and txt_4 a fixed label with key_rl and the date.
            // Every item gets Enb1 1, and a record whose key_mk is not an integer is skipped.
            case 83:
                try {
                    list_4_obs = new ArrayList<>();
                    end_index1 = objects.length();
                    str_index1 = 0;
                    if (objects.length() <= 0) {
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერი ვერ მოიძებნა", null);
                        return;
                    }

                    txtklnt1 = GetValueByTagNameListLast(objects, "Object");

                    while (txtklnt1.length() > 0) {
                        list_4_ob = new List_4_ob();
                        try {
                            list_4_ob.setID(new Integer(GetValueByTagName(txtklnt1, "key_mk")));
                            String txt34 = list_4_ob.getID() + " - " + GetValueByTagName(txtklnt1, "key_kl").trim();
                            list_4_ob.setTxt_1(txt34);
                            list_4_ob.setTxt_2(str_conv(GetValueByTagName(txtklnt1, "name").trim()));
                            txt34 = GetValueByTagName(txtklnt1, "name_rg");
                            if (txt34.length() != 0)
                                txt34 = txt34 + ". " + GetValueByTagName(txtklnt1, "misam");
                            else
                                txt34 = GetValueByTagName(txtklnt1, "misam");
                            list_4_ob.setTxt_3(str_conv(txt34));

                            txt34 = "რეალიზატორი: " + GetValueByTagName(txtklnt1, "key_rl");
                            String dt17 = GetValueByTagName(txtklnt1, "date");
                            // Only the first 10 characters of the date are kept, which drops any
                            // time part; shorter values stay whole.
                            if (dt17.length() > 10)
                                dt17 = dt17.substring(0, 10);
                            txt34 = txt34 + "  -  " + dt17;

                            list_4_ob.setTxt_4(txt34);
                            list_4_ob.setEnb1(1);
                            list_4_obs.add(list_4_ob);
                        } catch (Exception ignored) {
                        }
                        txtklnt1 = GetValueByTagNameListLast(objects, "Object");
                    }
                    if (list_4_obs.size() > 0)
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", list_4_obs);
                    else
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერი ვერ მოიძებნა", null);
                } catch (Exception ex) {
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, "საქონელი ვერ მოინახა", null);
                }
                break;
            // Builds id and name pairs. A record whose id is not an integer is skipped, and an
            // empty Objects text returns the empty-result text before any walking.
            case 85:
            case 86:
            case 1:
                try {
                    list_1_obs = new ArrayList<>();
                    end_index1 = objects.length();
                    str_index1 = 0;
                    if (objects.length() <= 0) {
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერი ვერ მოიძებნა", null);
                        return;
                    }

                    txtklnt1 = GetValueByTagNameListLast(objects, "Object");

                    while (txtklnt1.length() > 0) {
                        list_1_ob = new List_1_ob();
                        try {
                            list_1_ob.setID(new Integer(GetValueByTagName(txtklnt1, "id")));
                            list_1_ob.setName(str_conv(GetValueByTagName(txtklnt1, "name")));
                            list_1_obs.add(list_1_ob);
                        } catch (Exception ignored) {
                        }
                        txtklnt1 = GetValueByTagNameListLast(objects, "Object");
                    }
                    if (list_1_obs.size() > 0)
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", list_1_obs);
                    else
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერი ვერ მოიძებნა", null);
                } catch (Exception ex) {
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, ex.getMessage(), null);
                }

                break;
            // Reads ids only; names are not read.
            case 5:
                try {
                    list_1_obs = new ArrayList<>();
                    end_index1 = objects.length();
                    str_index1 = 0;
                    if (objects.length() <= 0) {
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერი ვერ მოიძებნა", null);
                        return;
                    }

                    txtklnt1 = GetValueByTagNameListLast(objects, "Object");

                    while (txtklnt1.length() > 0) {
                        list_1_ob = new List_1_ob();
                        try {
                            list_1_ob.setID(new Integer(GetValueByTagName(txtklnt1, "id")));
                            list_1_obs.add(list_1_ob);
                        } catch (Exception ignored) {
                        }
                        txtklnt1 = GetValueByTagNameListLast(objects, "Object");
                    }
                    if (list_1_obs.size() > 0)
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", list_1_obs);
                    else
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერი ვერ მოიძებნა", null);
                } catch (Exception ex) {
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, ex.getMessage(), null);
                }
                break;
            // Single record: key_mk goes into ID, key_p is stored in Enb1, the date text is kept
            // as it is and prise2 becomes Tanxa.
            case 3:
                try {
                    List_mk_ob list_mk_ob = new List_mk_ob();
                    list_mk_ob.setID(new Integer(GetValueByTagName(objects, "key_mk")).intValue());
                    list_mk_ob.setEnb1(new Integer(GetValueByTagName(objects, "key_p")));
                    list_mk_ob.setDate1(GetValueByTagName(objects, "date"));
                    list_mk_ob.setTanxa(new Double(GetValueByTagName(objects, "prise2")));

                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", list_mk_ob);
                } catch (Exception ex) {
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, "შემოსავალი ვერ მოინახა", null);
                }
                break;
            // Replaces this variant's local goods list with the server's: the table is cleared
            // first, each Object is saved with DB_err.sv_dabr_kont2, and the stored list is then
            // reloaded with get_goods and handed to the listener.
            case 118:
            case 228:
            case 1118:
                Goods1 cr_sq_ch1;
                try {
                    ArrayList<Goods1> goods1s = new ArrayList<>();
                    mDB_err.clear_db_kont(vrt1, 2);
                    // Id passed to the first save. Each positive id returned by sv_dabr_kont2 is
                    // passed to the next save, and a result of 0 or below keeps the previous id.
                    ch_id_db_knt = 1L;
                    satr_list.clear();
                    end_index1 = objects.length();
                    str_index1 = 0;

                    txtklnt1 = GetValueByTagNameListLast(objects, "Object");
                    Date dt1;
                    // a record that fails to parse aborts the whole load
                    while (txtklnt1.length() > 0) {
                        cr_sq_ch1 = new Goods1();
                        cr_sq_ch1.setKey_p(new Integer(GetValueByTagName(txtklnt1, "key_p")));

                        cr_sq_ch1.setBar_code(str_conv(GetValueByTagName(txtklnt1, "bar_kod")));
                        cr_sq_ch1.setW_name(str_conv(GetValueByTagName(txtklnt1, "name")));

                        cr_sq_ch1.setPric_mn(new Double(GetValueByTagName(txtklnt1, "prise1")));
                        cr_sq_ch1.setPrice(new Double(GetValueByTagName(txtklnt1, "prise2")));
                        cr_sq_ch1.setRaod(new Double(GetValueByTagName(txtklnt1, "raod")));
                        // Line total is price times quantity, e.g. 2.5 × 4 = 10.0.
                        cr_sq_ch1.setTanxit(cr_sq_ch1.getPrice() * cr_sq_ch1.getRaod());

                        cr_sq_ch1.setVat_type(new Integer(GetValueByTagName(txtklnt1, "dbg_tp")));
                        // substring needs at least 10 characters; a shorter date throws into the
                        // outer catch, whose message goes to the listener.
                        String dt11 = GetValueByTagName(txtklnt1, "date");
                        dt11 = dt11.substring(0, 10);
                        dt1 = null;
                        // Tries dd.MM.yyyy first, then yyyy-MM-dd. When both fail, dt1 stays null,
                        // getTime throws below and Rsge is left unset.
                        try {
                            dt1 = sdf_ge.parse(dt11);
                        } catch (Exception e) {
                            try {
                                dt1 = sdf.parse(dt11);
                            } catch (Exception ex3) {
                                e.printStackTrace();
                            }
                        }
                        // Rsge receives the date as milliseconds since the epoch.
                        try {
                            cr_sq_ch1.setRsge(dt1.getTime());
                        } catch (Exception ignored) {
                        }
                        cr_sq_ch1.setErt_id(new Integer(GetValueByTagName(txtklnt1, "ert_kd")));
                        // The unit text is kept only for unit code 99; any other code gets an
                        // empty text.
                        cr_sq_ch1.setErteuli(cr_sq_ch1.getErt_id() == 99 ? str_conv(GetValueByTagName(txtklnt1, "ert")) : "");

                        long rt1 = mDB_err.sv_dabr_kont2(cr_sq_ch1, ch_id_db_knt);
                        if (rt1 > 0) ch_id_db_knt = rt1;
                        txtklnt1 = GetValueByTagNameListLast(objects, "Object");
                    }
                    ArrayList<Goods1> mgoods = mDB_err.get_goods(vrt1, 0L, 0, "");
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", mgoods);
                } catch (Exception ex) {
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, ex.getMessage(), null);
                }
                break;
            default:
                // Variants 401 to 409 read the generic layout id, txt_1 to txt_4 and enb1. Unlike
                // the other list cases, an empty result still passes the empty list as the
                // payload.
                if (vrt1 > 400 && vrt1 < 410) {
                    try {
                        list_4_obs = new ArrayList<>();
                        end_index1 = objects.length();
                        str_index1 = 0;
                        if (objects.length() <= 0) {
                            mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერები ვერ მოიძებნა", list_4_obs);
                            return;
                        }

                        txtklnt1 = GetValueByTagNameListLast(objects, "Object");

                        while (txtklnt1.length() > 0) {
                            list_4_ob = new List_4_ob();
                            try {
                                list_4_ob.setID(new Integer(GetValueByTagName(txtklnt1, "id")));
                                list_4_ob.setTxt_1(str_conv(GetValueByTagName(txtklnt1, "txt_1").trim()));
                                list_4_ob.setTxt_2(str_conv(GetValueByTagName(txtklnt1, "txt_2").trim()));
                                list_4_ob.setTxt_3(str_conv(GetValueByTagName(txtklnt1, "txt_3").trim()));
                                list_4_ob.setTxt_4(str_conv(GetValueByTagName(txtklnt1, "txt_4").trim()));
                                list_4_ob.setEnb1(new Integer(GetValueByTagName(txtklnt1, "enb1")));
                                list_4_obs.add(list_4_ob);
                            } catch (Exception ignored) {
                            }
                            txtklnt1 = GetValueByTagNameListLast(objects, "Object");
                        }
                        if (list_4_obs.size() > 0)
                            mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", list_4_obs);
                        else
                            mMGS_Listener.onMGSReturn(mFuncID, vrt1, "ჩანაწერი ვერ მოიძებნა", list_4_obs);
                    } catch (Exception ex) {
                        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "გაურკვეველი შეცდომა 401", null);
                    }
                    break;
                }
                // Any other vrt1 reads one record with date and prise2; a non-numeric prise2
                // reports the exception message.
                try {
                    List_mk_ob list_mk_ob = new List_mk_ob();
                    list_mk_ob.setDate1(GetValueByTagName(objects, "date"));
                    list_mk_ob.setTanxa(new Double(GetValueByTagName(objects, "prise2")));

                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", list_mk_ob);
                } catch (Exception ex) {
                    mMGS_Listener.onMGSReturn(mFuncID, vrt1, ex.getMessage(), null);
                }
                break;
        }
    }

    /**
     * Reads the Save_ObjectResult text, where Status sits inside rt_Objects. A negative Status
     * reports the code and Err_msg. Zero or above returns a Klient_ob with the server's key_m and
     * price settings. Any missing or non-numeric field reports the exception message.
     */
    private void Save_Object_ret(String objects) {
        try {
            String str1 = GetValueBySatauri(objects, "rt_Objects");
            int stt1 = new Integer(GetValueByTagName(str1, "Status"));
            if (stt1 < 0) {
                // Err_msg is looked up in the whole result text, not only inside rt_Objects.
                String err1 = GetValueByTagName(objects, "Err_msg");
                mMGS_Listener.onMGSReturn(mFuncID, vrt1, "შეცდომა " + stt1 + ": " + err1, null);
            } else {
                Klient_ob cur_klient = new Klient_ob();
                cur_klient.setID(new Long(GetValueByTagName(str1, "key_m")));
                // K_n1 receives key_m_old alongside the new key_m.
                cur_klient.setK_n1(new Long(GetValueByTagName(str1, "key_m_old")));

                cur_klient.setSab_fasi(new Integer(GetValueByTagName(str1, "sab_fasi")));
                cur_klient.setSb_price(new Integer(GetValueByTagName(str1, "sb_price")));
                cur_klient.setKey_pgr(new Integer(GetValueByTagName(str1, "key_pgr")));
                mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", cur_klient);
            }
        } catch (Exception ex) {
            mMGS_Listener.onMGSReturn(mFuncID, vrt1, ex.getMessage(), null);
        }
    }

    /**
     * Accepts replies only for the variants Save_Zedd can send (18, 118, 228 and 1118); any other
     * gets a fixed error. key_zd, rs_atv and Status are all parsed before Status is checked, so
     * each must be an integer for either branch to run. On success the local pending table is
     * cleared with clear_db_kont(vrt1, 1), and the payload is the key and the flag joined by a
     * dash: 57 and 1 give 57-1.
     */
    private void Save_Zedd_ret(String objects) {
        if (vrt1 != 18 && vrt1 != 118 && vrt1 != 228 && vrt1 != 1118) {
            mMGS_Listener.onMGSReturn(mFuncID, vrt1, "გაურკვეველი ოპერაცია!", null);
            return;
        }
        try {
            end_index1 = objects.length();
            str_index1 = 0;
            GetValueByTagName(objects, "key_zd");
            int zd_id11 = new Integer(GetValueByTagName(objects, "key_zd"));
            int rs_atv1 = new Integer(GetValueByTagName(objects, "rs_atv"));

            int stt1 = new Integer(GetValueByTagName(objects, "Status"));
            if (stt1 < 0) {
                String err1 = GetValueByTagName(objects, "Err_msg");
                mMGS_Listener.onMGSReturn(mFuncID, vrt1, "შეცდომა " + stt1 + ": " + err1, null);
            } else {
                mDB_err.clear_db_kont(vrt1, 1);
                mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", zd_id11 + "-" + rs_atv1);
            }
        } catch (Exception ex) {
            mMGS_Listener.onMGSReturn(mFuncID, vrt1, ex.getMessage(), null);
        }
    }

    private void Zedd_RS_Send_ret(String objects) {
        // Accepts 118, 228 and 1118 only, not 18.
        if (vrt1 != 118 && vrt1 != 228 && vrt1 != 1118) {
            mMGS_Listener.onMGSReturn(mFuncID, vrt1, "გაურკვეველი ოპერაცია!", null);
            return;
        }
        try {
            end_index1 = objects.length();
            str_index1 = 0;
            new Integer(GetValueByTagName(objects, "key_zd")).intValue();
            // key_zd, parsed just above, must be an integer even though its value is not kept. A
            // negative Status reports the code and Err_msg; otherwise the payload is the zedd_nom
            // text.
            int stt1 = new Integer(GetValueByTagName(objects, "Status"));
            if (stt1 < 0) {
                String err1 = GetValueByTagName(objects, "Err_msg");
                mMGS_Listener.onMGSReturn(mFuncID, vrt1, "შეცდომა " + stt1 + ": " + err1, null);
            } else
                mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", GetValueByTagName(objects, "zedd_nom"));
        } catch (Exception ex) {
            mMGS_Listener.onMGSReturn(mFuncID, vrt1, ex.getMessage(), null);
        }
    }

    /**
     * Stores the refreshed stock the way the SQL sync does (DB_Satransp.nsht_gaaxleba).
     */
    private void Upd_Nashti(String rt_objects) {
        ArrayList<Goods1> goods = stock_in_txt(GetValueByTagName(rt_objects, "SK_NASHTI"));
        Cur_zedd_ob mt_mon = new Cur_zedd_ob();
        mt_mon.setGoods_list(goods);
        // The text returned by nsht_gaaxleba is the message, and the parsed goods are the payload.
        mMGS_Listener.onMGSReturn(mFuncID, 0, new DB_Satransp(mContext).nsht_gaaxleba(mt_mon, goods,
                new ArrayList<Goods1>()), goods);
    }

    /**
     * A stored upload marks what was sent, as the SQL sync's upload does.
     */
    private void Save_Data_ret(String rt_objects) {
        // A Status of 0 or below reports Err_msg. Otherwise upload kinds 1 and 2 are both marked
        // in DB_zedd. Because of &&, kind 2 is not marked when marking kind 1 returns false, and
        // either false gives the update error text.
        if (new Integer(GetValueByTagName(rt_objects, "Status")) <= 0)
            mMGS_Listener.onMGSReturn(mFuncID, 0, GetValueByTagName(rt_objects, "Err_msg"), null);
        else if (mDB_zedd.upd_post_SQl_srv_send(1) && mDB_zedd.upd_post_SQl_srv_send(2))
            mMGS_Listener.onMGSReturn(mFuncID, 0, "", null);
        else
            mMGS_Listener.onMGSReturn(mFuncID, 0, "შეცდომა მონაცემების განახლებისას", null);
    }

    /**
     * Builds one waybill from a reply body, for Get_Zedd and for Get_SQL with vrt1 1141. A
     * negative Status reports Err_msg. Otherwise the header fields, date, status and goods list
     * are filled in, and the waybill becomes the payload.
     */
    private void get_wb_rt(String txt3) {
        // txt3 = objects
        int status = new Integer(GetValueByTagName(txt3, "Status"));
        if (status < 0) // შეცდომა სერვერზე
            mMGS_Listener.onMGSReturn(mFuncID, vrt1, str_conv(GetValueByTagName(txt3, "Err_msg")), null);
        else {
            Cur_zedd_ob cr_wb = new Cur_zedd_ob();
            cr_wb.setRsge(new Long(GetValueByTagName(txt3, "key_zd")));

            // oper sets the direction. For 4, the _mk fields give the start address and the _gm
            // fields the destination and buyer; for any other value the roles are swapped.
            int op_tp1 = new Integer(GetValueByTagName(txt3, "oper"));
            cr_wb.setCar1(GetValueByTagName(txt3, "nomeri"));
            cr_wb.setDr_sn1(GetValueByTagName(txt3, "key_sn"));
            cr_wb.setZd_nom1(str_conv(GetValueByTagName(txt3, "zedd_nom")));
            String tmp1 = "";
            if (op_tp1 == 4) {
                cr_wb.setType3(5);
                tmp1 = str_conv(GetValueByTagName(txt3, "name_rg_mk"));
                // The region is followed by ". " only when it is not blank: region R and address A
                // give R. A, and no region gives A.
                tmp1 = tmp1 + (tmp1.trim().length() > 0 ? ". " : "");
                tmp1 += str_conv(GetValueByTagName(txt3, "misam_mk"));

                cr_wb.setSt_address(tmp1);

                tmp1 = str_conv(GetValueByTagName(txt3, "name_rg_gm"));
                tmp1 = tmp1 + (tmp1.trim().length() > 0 ? ". " : "");
                tmp1 += str_conv(GetValueByTagName(txt3, "misam_gm"));
                cr_wb.setAddress(tmp1);
                cr_wb.setBuyer_tin(GetValueByTagName(txt3, "key_kl_gm"));
                cr_wb.setBuyer_nm(str_conv(GetValueByTagName(txt3, "name_gm")));
            } else {
                // The type comes from zd_tp1. When it is missing or 0, the type is 2 if both the
                // car number and the driver id are non-blank, otherwise 3.
                int tp22 = 0;
                try {
                    tp22 = new Integer(GetValueByTagName(txt3, "zd_tp1"));
                } catch (Exception ignored) {
                }
                if (tp22 == 0) {
                    if (cr_wb.getCar1().trim().length() > 0 && cr_wb.getDr_sn1().trim().length() > 0)
                        tp22 = 2;
                    else
                        tp22 = 3;
                }
                cr_wb.setType3(tp22);

                tmp1 = str_conv(GetValueByTagName(txt3, "name_rg_gm"));
                tmp1 = tmp1 + (tmp1.trim().length() > 0 ? ". " : "");
                tmp1 += str_conv(GetValueByTagName(txt3, "misam_gm"));
                cr_wb.setSt_address(tmp1);

                tmp1 = str_conv(GetValueByTagName(txt3, "name_rg_mk"));
                tmp1 = tmp1 + (tmp1.trim().length() > 0 ? ". " : "");
                tmp1 += str_conv(GetValueByTagName(txt3, "misam_mk"));
                cr_wb.setAddress(tmp1);

                cr_wb.setBuyer_tin(GetValueByTagName(txt3, "key_kl_mk"));
                cr_wb.setBuyer_nm(str_conv(GetValueByTagName(txt3, "name_mk")));
            }

            try {
                // Tries yyyy-MM-dd, then dd.MM.yyyy, on the first 10 characters. A shorter date
                // leaves the date unset, and if both parses fail the date is set to null.
                String dt11 = GetValueByTagName(txt3, "date");
                dt11 = dt11.substring(0, 10);
                Date dt1 = null;
                try {
                    dt1 = sdf.parse(dt11);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (dt1 == null) {
                    try {
                        dt1 = sdf_ge.parse(dt11);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                cr_wb.setDate1(dt1);
            } catch (Exception ignored) {
            }
            try {
                // stat_rs is optional; a missing or non-numeric value leaves the status unset.
                cr_wb.setStatus1(new Integer(GetValueByTagName(txt3, "stat_rs")));
            } catch (Exception ignored) {
            }
            cr_wb.setDr_nm1(str_conv(GetValueByTagName(txt3, "name_md")));

            // Goods are read forward with the shared cursor, so it is reset here; the do-while
            // stops at the first empty Goods element.
            str_index1 = 0;
            String txt_gds1 = GetValueByTagName(txt3, "goods_list");
            Goods1 cur_goods;
            ArrayList<Goods1> goods8 = new ArrayList<>();
            String cur_gd1;
            do {
                cur_gd1 = GetValueByTagNameList(txt_gds1, "Goods");
                if (cur_gd1.length() > 0) {
                    cur_goods = new Goods1();

                    cur_goods.setRsge(new Long(GetValueByTagName(cur_gd1, "key_chq")));
                    cur_goods.setBar_code(str_conv(GetValueByTagName(cur_gd1, "bar_kod")));
                    cur_goods.setW_name(str_conv(GetValueByTagName(cur_gd1, "name_g")));

                    cur_goods.setRaod(new Double(GetValueByTagName(cur_gd1, "raod")));
                    cur_goods.setPrice(new Double(GetValueByTagName(cur_gd1, "prise2")));
                    // A missing or non-numeric tanxa_2 counts as 0.0. The other numeric goods
                    // fields are not guarded, so a bad one throws out of this method.
                    try {
                        cur_goods.setTanxit(new Double(GetValueByTagName(cur_gd1, "tanxa_2")));
                    } catch (Exception e) {

                        cur_goods.setTanxit(0.0);
                    }
                    cur_goods.setErt_id(new Integer(GetValueByTagName(cur_gd1, "ert_kd")));
                    cur_goods.setErteuli(str_conv(GetValueByTagName(cur_gd1, "ert")));
                    // Every goods line read here gets excise 0 and VAT type -1.
                    cur_goods.setAqcizi(0);
                    cur_goods.setVat_type(-1);
                    goods8.add(cur_goods);
                }
            } while (cur_gd1.length() > 0);

            cr_wb.setGoods_list(goods8);
            mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", cr_wb);
        }
    }

    /**
     * Fills satr_list with one Satransp1 per Object element, walking from last to first, for
     * Get_SQL with vrt1 114. Each record gets type 5, zero confirmed and corrected flags, the
     * negated tanxa_2 as its amount, key_kl and name as driver fields, and the region plus address
     * in Car1. A non-numeric key_zd, stat_rs or tanxa_2 throws out of the method.
     */
    private void Get_sql_zedds(String txt3) {
        String dt11;
        Date dt1;
        Satransp1 cr_ws_ch1;
        satr_list.clear();
        end_index1 = txt3.length();
        str_index1 = 0;

        String str1 = GetValueByTagNameListLast(txt3, "Object");
        while (str1.length() > 0) {
            cr_ws_ch1 = new Satransp1();

            cr_ws_ch1.setId1(new Long(GetValueByTagName(str1, "key_zd")));

            cr_ws_ch1.setStatus1(new Integer(GetValueByTagName(str1, "stat_rs")));
            cr_ws_ch1.setType1(5);
            cr_ws_ch1.setZd_nom1(str_conv(GetValueByTagName(str1, "zedd_nom")));
            // The amount is stored negated: tanxa_2 150.0 becomes -150.0.
            cr_ws_ch1.setTanxit1(-new Double(GetValueByTagName(str1, "tanxa_2")));

            try {
                dt11 = GetValueByTagName(str1, "date");
                dt11 = dt11.substring(0, 10);
                dt1 = null;
                try {
                    dt1 = sdf.parse(dt11);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (dt1 == null) {
                    try {
                        dt1 = sdf_ge.parse(dt11);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                cr_ws_ch1.setDate1(dt1);
            } catch (Exception ignored) {

            }

            cr_ws_ch1.setConfirmed1(0);
            cr_ws_ch1.setCorrected1(0);

            cr_ws_ch1.setDr_sn1(GetValueByTagName(str1, "key_kl"));

            cr_ws_ch1.setDr_nm1(str_conv(GetValueByTagName(str1, "name")));
            String str3 = str_conv(GetValueByTagName(str1, "name_rg").trim());
            cr_ws_ch1.setCar1(str3 + (str3.length() > 0 ? ". " : "") + str_conv(GetValueByTagName(str1, "misam").trim()));

            satr_list.add(cr_ws_ch1);
            // Every record after the first goes through str_conv as a whole. str_conv changes
            // nothing on text it has already converted, so fields that are read through str_conv
            // again come out the same for every record.
            str1 = str_conv(GetValueByTagNameListLast(txt3, "Object"));

        }
        // The payload is satr_list itself, which later loads clear.
        mMGS_Listener.onMGSReturn(mFuncID, vrt1, "", satr_list);
    }

    /**
     * Requests Get_Debt for the given sn, which is inserted as it is; get_Debt_ret reads the
     * reply.
     */
    public void get_Debt(String sn1) {
        String XML = XMLHEAD + "<Get_Debt xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<sn>" + sn1 + "</sn>" +
                "</Get_Debt>" + XMLFOOT;

        SendXML(XML, "Get_Debt");
    }

    /**
     * Full download for key_rl k_rl2 with the flg_cham1 flags; Get_And_Data_ret stores the reply.
     * The no-argument overload sends key_rl from preferences and no flags.
     */
    public void Get_And_Data(int k_rl2, int flgs1) {
        String XML = XMLHEAD + "<Get_And_Data xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<key_rl>" + k_rl2 + "</key_rl>" +
                "<flg_cham1>" + flgs1 + "</flg_cham1>" + "</Get_And_Data>" +
                XMLFOOT;

        SendXML(XML, "Get_And_Data");
    }

    /**
     * Sends SQL text under the su and sp credential names, and the reply's Status becomes the
     * payload. sql_in is inserted without escaping, so any & or < in it must already be escaped.
     */
    public void Save_SQL_min(String sql_in) {
        String XML = XMLHEAD + "<Save_SQL_min xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<txt_in_sql>" + sql_in + "</txt_in_sql>" +
                "</Save_SQL_min>" + XMLFOOT;

        SendXML(XML, "Save_SQL_min");
    }

    /**
     * Requests the data for one ID; get_Brunva_ret reads the reply.
     */
    public void Get_Brunva(long rt_id1) {
        String XML = XMLHEAD + "<Get_Brunva xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<ID>" + rt_id1 + "</ID>" + "</Get_Brunva>" +
                XMLFOOT;

        SendXML(XML, "Get_Brunva");
    }

    /**
     * Uploads every waybill from DB_err.get_data with its goods, and every client from
     * get_Klients(3), in one Save_Data request. Save_Data_ret then marks the uploads as sent. The
     * whole body is built as one string before sending.
     */
    public void Save_Data() {
        String xm88 = "";
        String gdXml;
        String gxml1;

        // Each waybill's goods lines are written from its own goods list.
        ArrayList<Cur_zedd_ob> zds = mDB_err.get_data();
        for (Cur_zedd_ob cr_zd8 : zds) {
            String xml8 = "";
            new ArrayList<>();
            ArrayList<Goods1> gds8 = cr_zd8.getGoods_list();
            gdXml = "";
            for (Goods1 cr_gd8 : gds8) {
                gxml1 = "";
                gxml1 += XML_add_el("id", String.valueOf(cr_gd8.getId()));
                gxml1 += XML_add_el("key_p", String.valueOf(cr_gd8.getKey_p()));
                gxml1 += XML_add_el("price", String.valueOf(cr_gd8.getPrice()));
                gxml1 += XML_add_el("raod", String.valueOf(cr_gd8.getRaod()));
                gxml1 += XML_add_el("tanxit", String.valueOf(cr_gd8.getTanxit()));

                gxml1 += XML_add_el("status1", String.valueOf(cr_gd8.getStatus1()));
                gxml1 += XML_add_el("key_srv", String.valueOf(cr_gd8.getKey_srv()));
                gdXml += XML_add_el("goods", gxml1);
            }
            // Each zedd element starts with goods_list, followed by the header fields.
            xml8 += XML_add_el("goods_list", gdXml);

            xml8 += XML_add_el("id", String.valueOf(cr_zd8.getId1()));
            xml8 += XML_add_el("key_m", String.valueOf(cr_zd8.getKey_m()));
            xml8 += XML_add_el("rsge", String.valueOf(cr_zd8.getRsge()));
            xml8 += XML_add_el("date", String.valueOf(cr_zd8.getDate1()));
            xml8 += XML_add_el("type", String.valueOf(cr_zd8.getType3()));
            xml8 += XML_add_el("status", String.valueOf(cr_zd8.getStatus1()));
            // A null waybill number is sent as an empty element.
            try {
                xml8 += XML_add_el("zedd_nom", cr_zd8.getZd_nom1().trim());
            } catch (Exception e) {
                xml8 += XML_add_el("zedd_nom", "");
            }

            xml8 += XML_add_el("tanxit", String.valueOf(cr_zd8.getTanxit1()));
            xml8 += XML_add_el("tin", cr_zd8.getBuyer_tin().trim());
            xml8 += XML_add_el("Tanxa", String.valueOf(cr_zd8.getTanxa1()));
            xml8 += XML_add_el("key_dg", String.valueOf(cr_zd8.getKey_dg()));
            xml8 += XML_add_el("key_srv", String.valueOf(cr_zd8.getkey_srv()));//srv_key
            xml8 += XML_add_el("key_gz", String.valueOf(cr_zd8.getPar_id()));//par_id

            xm88 += XML_add_el("zedd", xml8);
        }
        // The resulting layout is <data><zedds>…</zedds><klients>…</klients></data>, and the
        // request then places it inside its own <data> element.
        xm88 = XML_add_el("zedds", xm88);
        ArrayList<Klient_ob> klient_obs = mDB_err.get_Klients(3);
        String xl78 = "";
        for (Klient_ob cr_kl : klient_obs) {
            String xl77 = "";
            xl77 += XML_add_el("key_m", String.valueOf(cr_kl.getID()));
            xl77 += XML_add_el("key_rg", String.valueOf(cr_kl.getKey_rg()));
            xl77 += XML_add_el("kat2", String.valueOf(cr_kl.getKey_kt2()));
            xl77 += XML_add_el("key_rl", String.valueOf(cr_kl.getKey_rl()));

            xl77 += XML_add_el("key_kl", cr_kl.getSn().trim());
            // Names and the address are escaped; key_kl and the phone numbers are sent as they
            // are.
            xl77 += XML_add_el("name_m", xml_esc(cr_kl.getName_ob().trim()));
            xl77 += XML_add_el("name_kl", xml_esc(cr_kl.getName_rs().trim()));
            xl77 += XML_add_el("misam", xml_esc(cr_kl.getAdrress().trim()));

            // A null phone number becomes an empty element instead of stopping the upload.
            try {
                xl77 += XML_add_el("mobile", cr_kl.getMobile1().trim());
            } catch (Exception e) {
                xl77 += XML_add_el("mobile", "");
            }
            try {
                xl77 += XML_add_el("tel2", cr_kl.getTel2().trim());
            } catch (Exception e) {
                xl77 += XML_add_el("tel2", "");
            }
            xl78 += XML_add_el("klient", xl77);
        }
        xm88 += XML_add_el("klients", xl78);
        xm88 = XML_add_el("data", xm88);


        String XML = XMLHEAD + "<Save_Data xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<data>" + xm88 + "</data>" +
                "</Save_Data>" + XMLFOOT;

        SendXML(XML, "Save_Data");
    }

    /**
     * Sets vrt1 to 1 before sending; get_Brunva_ret reads the reply.
     */
    public void Get_Brunva_mk(long id) {
        vrt1 = 1;
        String XML = XMLHEAD + "<Get_Brunva_mk xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<ID>" + id + "</ID>" +
                "</Get_Brunva_mk>" + XMLFOOT;

        SendXML(XML, "Get_Brunva_mk");
    }

    /**
     * The vrt1 parameter shadows the static field: it only fills VRT_1 and leaves the field
     * unchanged.
     */
    public void Get_Brunva_sq(long key_p, long cr_m8, int vrt1) {
        String XML = XMLHEAD + "<Get_Brunva_sq xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<ID_P>" + key_p + "</ID_P>" +
                "<ID_M>" + cr_m8 + "</ID_M>" +
                "<VRT_1>" + vrt1 + "</VRT_1>" +
                "</Get_Brunva_sq>" + XMLFOOT;

        SendXML(XML, "Get_Brunva_sq");
    }

    /**
     * get_Brunva_ret_sr reads the reply, the layout with BAR_KOD in the header and quantity, price
     * and stock in each row.
     */
    public void Get_Brunva_sq_srl(int id) {
        String XML = XMLHEAD + "<Get_Brunva_sq_srl xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<ID_P>" + id + "</ID_P>" +
                "</Get_Brunva_sq_srl>" + XMLFOOT;

        SendXML(XML, "Get_Brunva_sq_srl");
    }

    /**
     * Bar_code and Key_kl are inserted as they are; get_Brunva_ret reads the reply.
     */
    public void Get_Brunva_sq_sh(long id, String Bar_code, String Key_kl) {
        String XML = XMLHEAD + "<Get_Brunva_sq_sh xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<ID_P>" + id + "</ID_P>" +
                "<BAR_CODE>" + Bar_code + "</BAR_CODE>" +
                "<KEY_KL>" + Key_kl + "</KEY_KL>" +
                "</Get_Brunva_sq_sh>" + XMLFOOT;

        SendXML(XML, "Get_Brunva_sq_sh");
    }

    /**
     * Sends the key_rl preference, which is empty when unset; get_tmp_zedds_rt stores the reply
     * locally.
     */
    public void Get_tmps_zedds() {
        String XML = XMLHEAD + "<Get_tmps_zedds xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<key_rl>" + pref.getString("key_rl", "") + "</key_rl>" +
                "</Get_tmps_zedds>" + XMLFOOT;

        SendXML(XML, "Get_tmps_zedds");
    }

    public void Get_And_Data() {
        String XML = XMLHEAD + "<Get_And_Data xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<key_rl>" + pref.getString("key_rl", "") + "</key_rl>" +
                "</Get_And_Data>" + XMLFOOT;

        SendXML(XML, "Get_And_Data");
    }

    /**
     * Stock refresh for the key_rl preference; Upd_Nashti handles the reply.
     */
    public void Upd_Data() {
        String XML = XMLHEAD + "<Upd_Data xmlns=\"http://tempuri.org/\">" +
                "<rs_us>" + p_rs_us1 + "</rs_us>" +
                "<rs_ps>" + p_rs_ps1 + "</rs_ps>" +
                "<key_rl>" + pref.getString("key_rl", "") + "</key_rl>" +
                "</Upd_Data>" + XMLFOOT;

        SendXML(XML, "Upd_Data");
    }

    /**
     * Sets the static vrt1 that tells onPostExecute and get_sql_ret how to read the reply. s is
     * sent as raw text inside Sql_txt.
     */
    public void Get_SQL(int vrt1, String s) {
        MGS_WS.vrt1 = vrt1;
        String XML = XMLHEAD + "<Get_SQL xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<Sql_txt>" + s + "</Sql_txt>" +
                "</Get_SQL>" + XMLFOOT;

        SendXML(XML, "Get_SQL");
    }

    /**
     * Loads one waybill by key; get_wb_rt builds the reply into a waybill.
     */
    public void Get_Zedd(int vrt1, long s) {
        MGS_WS.vrt1 = vrt1;
        String XML = XMLHEAD + "<Get_Zedd xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<p_key_zd>" + s + "</p_key_zd>" +
                "</Get_Zedd>" + XMLFOOT;

        SendXML(XML, "Get_Zedd");
    }

    /**
     * vrt1 must be 118, 228 or 1118 for Zedd_RS_Send_ret to accept the reply.
     */
    public void Zedd_RS_Send(int vrt1, int zd_id1, int zd_tp1, int stat_rs1) {
        MGS_WS.vrt1 = vrt1;
        String XML = XMLHEAD + "<Zedd_RS_Send xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<p_zd_id2>" + zd_id1 + "</p_zd_id2>" +
                "<p_zd_tp2>" + zd_tp1 + "</p_zd_tp2>" +
                "<p_zd_stat1>" + stat_rs1 + "</p_zd_stat1>" +
                "</Zedd_RS_Send>" + XMLFOOT;

        SendXML(XML, "Zedd_RS_Send");
    }

    /**
     * Sends the pending local waybill as a new one, with key_zd and every key_chq set to 0. vrt2
     * becomes the static vrt1. Only 18, 118, 228 and 1118 load a waybill; any other value, or a
     * missing waybill, gives the empty-result text without a request. A negative id from
     * getDabr_ws stops with a fixed instruction text. These local outcomes reach the listener
     * directly under the name Save_Zedd.
     */
    public void Save_Zedd(long z_ID, int vrt2, int snd_vrt1) {
        vrt1 = vrt2;
        String XML_Goods_List;
        String XML_Goods1;

        if (vrt1 == 18 || vrt1 == 118 || vrt1 == 1118 || vrt1 == 228)
            cr_RS_zddr = mDB_err.getDabr_ws();
        else
            cr_RS_zddr = null;
        if (cr_RS_zddr == null) {
            mMGS_Listener.onMGSReturn("Save_Zedd", vrt1, "ჩანაწერი ვერ მოიძებნა", null);
            return;
        }
        if (cr_RS_zddr.getId1() < 0) {
            mMGS_Listener.onMGSReturn("Save_Zedd", vrt1, "შეარჩიეთ თითოეული საქონლისთვის მხოლოდ ერთი ფასი. არასაკმარისი რაოდენობის შემთხვევაში დაყავით ზედდებული რამდენიმე ნაწილად!", null);
            return;
        }
        String XML_ZD = "";

        XML_ZD += XML_add_el("key_zd", "0");
        XML_ZD += XML_add_el("rs_atv", "" + snd_vrt1);

        // Which key the key_rl preference fills depends on vrt1. For 118, 228 and 1118 it is
        // key_mk, and the waybill's client is key_gm; for 18 the two are swapped.
        if (vrt1 == 118 || vrt1 == 1118 || vrt1 == 228) {
            XML_ZD += XML_add_el("key_mk", pref.getString("key_rl", ""));
            XML_ZD += XML_add_el("key_gm", "" + cr_RS_zddr.getKey_m());
        } else {
            XML_ZD += XML_add_el("key_gm", pref.getString("key_rl", ""));
            XML_ZD += XML_add_el("key_mk", "" + cr_RS_zddr.getKey_m());
        }

        XML_ZD += XML_add_el("date", "");
        // The second key_mn/key_md pair is used only when rlz_type is not 1 and snd_vrt1 is
        // non-zero; otherwise the first pair is used. Missing values are sent as 0.
        if (pref.getInt("rlz_type", 1) == 1 || snd_vrt1 == 0) {
            XML_ZD += XML_add_el("key_mn", "" + pref.getInt("key_mn1", 0));
            XML_ZD += XML_add_el("key_md", "" + pref.getInt("key_md1", 0));
        } else {
            XML_ZD += XML_add_el("key_mn", "" + pref.getInt("key_mn2", 0));
            XML_ZD += XML_add_el("key_md", "" + pref.getInt("key_md2", 0));
        }
        // Every vrt1 that reaches this point is in the listed set, so oper is 4 and zd_type is 5
        // here.
        XML_ZD += XML_add_el("oper", "" + (vrt1 == 18 || vrt1 == 118 || vrt1 == 228 || vrt1 == 1118 || vrt1 == 5 ? 4 : 1));

        XML_ZD += XML_add_el("zd_type", "" + (vrt1 == 18 || vrt1 == 118 || vrt1 == 228 || vrt1 == 1118 || vrt1 == 5 ? 5 : 2));
        XML_ZD += XML_add_el("tr_gm", "2");
        XML_ZD += XML_add_el("tr_tnx", "0");
        XML_ZD += XML_add_el("vrt1", "" + vrt1);

        XML_Goods_List = "";
        for (Goods1 cr_gd4 : cr_RS_zddr.getGoods_list()) {
            XML_Goods1 = "";
            XML_Goods1 += XML_add_el("key_chq", "0");
            XML_Goods1 += XML_add_el("key_p", "" + cr_gd4.getKey_p());
            XML_Goods1 += XML_add_el("raod", "" + cr_gd4.getRaod());
            XML_Goods1 += XML_add_el("prise1", "" + cr_gd4.getPric_mn());
            XML_Goods1 += XML_add_el("prise2", "" + cr_gd4.getPrice());
            XML_Goods1 += XML_add_el("tanxa_2", "" + cr_gd4.getTanxit());

            XML_Goods_List += XML_add_el("goods", XML_Goods1);
        }
        // goods_list is prepended so that it comes first inside zedd, as in Save_Data.
        XML_ZD = XML_add_el("goods_list", XML_Goods_List) + XML_ZD;
        XML_ZD = XML_add_el("zedd", XML_ZD);

        String XML = XMLHEAD + "<Save_Zedd xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<Zedd_xml>" + XML_ZD + "</Zedd_xml>" +
                "</Save_Zedd>" + XMLFOOT;

        SendXML(XML, "Save_Zedd");
    }

    public void Save_Inv(int inv_ID, int k_m2, String inv_nm2, int mac_gr2, int key_md, int key_mn, int atv_rs1) {
        // inv_nm2 goes through str_convb before sending, the reverse of the str_conv applied to
        // names in replies. The other parameters are integers.
        String XML = XMLHEAD + "<Save_Inv xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<inv_id>" + inv_ID + "</inv_id>" +
                "<inv_gr>" + mac_gr2 + "</inv_gr>" +
                "<inv_nom>" + str_convb(inv_nm2) + "</inv_nom>" +
                "<key_m>" + k_m2 + "</key_m>" +
                "<key_md>" + key_md + "</key_md>" +
                "<key_mn>" + key_mn + "</key_mn>" +
                "<atv_rs1>" + atv_rs1 + "</atv_rs1>" +
                "</Save_Inv>" + XMLFOOT;
        SendXML(XML, "Save_Inv");
    }

    /**
     * Sends one client under the key_rl preference (default 2). Names and the address are escaped;
     * key_kl and mobtel are not. Save_Object_ret reads the reply.
     */
    public void Save_Object(Klient_ob cur_klient) {
        String XML_Klt1 = "";
        XML_Klt1 += XML_add_el("key_rl", pref.getString("key_rl", "2"));
        XML_Klt1 += XML_add_el("key_m", "" + cur_klient.getID());
        XML_Klt1 += XML_add_el("key_rg", "" + cur_klient.getKey_rg());

        XML_Klt1 += XML_add_el("kat2", "" + cur_klient.getKey_kt2());
        XML_Klt1 += XML_add_el("key_kl", cur_klient.getSn());
        XML_Klt1 += XML_add_el("name", xml_esc(cur_klient.getName_ob()));
        XML_Klt1 += XML_add_el("name_kl", xml_esc(cur_klient.getName_rs()));
        XML_Klt1 += XML_add_el("misam", xml_esc(cur_klient.getAdrress()));

        XML_Klt1 += XML_add_el("mobtel", cur_klient.getMobile1());

        XML_Klt1 = XML_add_el("klient", XML_Klt1);
        String XML = XMLHEAD + "<Save_Object xmlns=\"http://tempuri.org/\">" +
                "<su>" + p_rs_us1 + "</su>" +
                "<sp>" + p_rs_ps1 + "</sp>" +
                "<Klient_xml>" + XML_Klt1 + "</Klient_xml>" +
                "</Save_Object>" + XMLFOOT;

        SendXML(XML, "Save_Object");
    }
}
