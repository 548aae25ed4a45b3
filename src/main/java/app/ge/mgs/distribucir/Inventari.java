/*
 * Runs an Android screen for finding one inventory item, showing where it is now, sending it to a
 * new place with a chosen driver and car, and editing its number, ID and group. Every lookup and
 * save goes through MGS_WS with an integer request code. Replies come back in onMGSReturn, which
 * branches on that code and often sends the next request: the spinners load as a chain 1 → 85 →
 * 86, and an edit save runs 402 → 403 → update. mInvent_ob holds the loaded item and is shared by
 * the load, place-selection and send paths. The search modes for the item and place fields cycle
 * on button taps and are kept in the "My_settings" preferences.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.dialog.List_4_df;
import app.ge.mgs.distribucir.dialog.ScanQR;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.ob.Invent_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;
import app.ge.mgs.distribucir.ob.List_4_ob;

import java.util.ArrayList;
import java.util.List;

public class Inventari extends FragmentActivity implements
        View.OnClickListener, MGS_Listener, List_4_df.onlst2_SiaClickListener,
        ScanQR.ScanQRDialogFragmentListener {
    // zogadi cvladebi
    int fli_vrt_inv1 = 0, fli_vrt_shop1 = 0, fli_Scan_Vrt1 = 0;
    /**
     * Its replies reach onMGSReturn because onCreate registers this activity through setReturn.
     */
    MGS_WS mMGS_ws;
    ImageButton bt_fnd_inv, bt_fnd_shop, bt_vrt_inv1, bt_vrt_shop1,
            bt_scan_inv_fnd, bt_scan_inv_nom, bt_scan_inv_id;
    Spinner sp_inv_gr, sp_inv_drv, sp_inv_cars;
    EditText ed_fnd_inv, ed_fnd_kl, ed_inv_nom, ed_inv_id;
    TextView txt_inv_id, txt_key_m, txt_key_kl, txt_kl_name, txt_misam;
    CheckBox chk_atvirtva;
    Button bt_send, bt_rd, bt_gauq;
    SharedPreferences pref;

    /**
     * These back the three spinners. fnd_poz also searches Arr_inv_gr to select the loaded item's
     * group, so request 1 must have filled it before an item is shown, or no group will match.
     */
    ArrayList<List_1_ob> Arr_inv_gr = new ArrayList<List_1_ob>();
    ArrayList<List_1_ob> Arr_ar_drv_1 = new ArrayList<List_1_ob>();
    ArrayList<List_1_ob> Arr_cars_1 = new ArrayList<List_1_ob>();
    /**
     * This holds the item loaded by request 82. shop_data overwrites its place fields, and the
     * send button reads its number and place keys from it.
     */
    Invent_ob mInvent_ob = new Invent_ob();

    /**
     * Handles the dialog raised by request 403 for a repeated number. Only the positive button
     * saves; the negative button leaves the screen in edit mode as it is.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    sv_inv_data();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }

        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Switches between view mode (false) and edit mode (true). In edit mode the button shows the
     * save label, cancel is active and sending is blocked. In view mode the button shows the edit
     * label and cancel is off.
     */
    private void txt_btn(boolean flg1) {
        enb_inv(flg1);
        if (!flg1) {
            bt_rd.setText(R.string.S_redaqt);
            bt_gauq.setEnabled(false);
        } else {
            bt_rd.setText(R.string.S_save);
            bt_gauq.setEnabled(true);
            bt_send.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_inv);
        bt_fnd_inv = (ImageButton) findViewById(R.id.ibt_fnd_inv);
        bt_fnd_inv.setOnClickListener(this);
        bt_fnd_shop = (ImageButton) findViewById(R.id.ibt_fnd_shop);
        bt_fnd_shop.setOnClickListener(this);
        bt_scan_inv_fnd = (ImageButton) findViewById(R.id.ibt_scan_inv_fnd);
        bt_scan_inv_nom = (ImageButton) findViewById(R.id.ibt_scan_inv_nom);
        bt_scan_inv_id = (ImageButton) findViewById(R.id.ibt_scan_inv_id);
        bt_scan_inv_fnd.setOnClickListener(this);
        bt_scan_inv_nom.setOnClickListener(this);
        bt_scan_inv_id.setOnClickListener(this);
        bt_vrt_inv1 = (ImageButton) findViewById(R.id.ibt_vrt_inv);
        bt_vrt_inv1.setOnClickListener(this);
        bt_vrt_shop1 = (ImageButton) findViewById(R.id.ibt_vrt_shop);
        bt_vrt_shop1.setOnClickListener(this);

        sp_inv_gr = (Spinner) findViewById(R.id.sp_inv_gr);
        sp_inv_drv = (Spinner) findViewById(R.id.sp_inv_drv);
        sp_inv_cars = (Spinner) findViewById(R.id.sp_inv_cars);

        ed_fnd_inv = (EditText) findViewById(R.id.edit_fnd_inv);
        ed_fnd_kl = (EditText) findViewById(R.id.edit_fnd_kl);
        ed_inv_nom = (EditText) findViewById(R.id.edit_inv_nom);
        ed_inv_id = (EditText) findViewById(R.id.edit_inv_id);
        txt_inv_id = (TextView) findViewById(R.id.txt_inv_id2);
        txt_key_m = (TextView) findViewById(R.id.txt_key_m);
        txt_key_kl = (TextView) findViewById(R.id.txt_key_kl);
        txt_kl_name = (TextView) findViewById(R.id.txt_kl_name);
        txt_misam = (TextView) findViewById(R.id.txt_misam);
        chk_atvirtva = (CheckBox) findViewById(R.id.chk_atvirtva);
        bt_send = (Button) findViewById(R.id.bt_send_in);
        bt_rd = (Button) findViewById(R.id.bt_red);
        bt_gauq = (Button) findViewById(R.id.bt_gauq);
        bt_send.setOnClickListener(this);
        bt_rd.setOnClickListener(this);
        bt_gauq.setOnClickListener(this);

        // The first request (code 1) loads the item groups; its reply handler then requests
        // drivers (85), and that reply requests cars (86).
        mMGS_ws = new MGS_WS(this);
        mMGS_ws.setReturn(this);
        mMGS_ws.Get_SQL(1,
                "SELECT key_gr id,name FROM invent_gr WHERE key_tp=1 ORDER BY name");
        // pref must be assigned before txt_btn and enb_inv below, because enb_inv reads the
        // inv_id_red flag from it.
        pref = getSharedPreferences("My_settings", Context.MODE_PRIVATE);

        fli_vrt_inv1 = pref.getInt("fli_vrt_inv1", 0);
        fli_vrt_shop1 = pref.getInt("fli_vrt_shop1", 0);

        bt_fnd_shop.setEnabled(false);
        ed_fnd_kl.setEnabled(false);
        bt_vrt_shop1.setEnabled(false);

        // Restores the icon and hint for the search modes kept in preferences.
        inv_fnd_vrt();
        shop_fnd_vrt();
        bt_gauq.setText(R.string.S_gauqmeba);
        // Each of these three calls sets bt_send and the place-search controls, so the last call
        // decides their state. Together they leave the inventory fields locked and, because bt_rd
        // is disabled next, nothing can be edited until an item is loaded.
        txt_btn(false);
        enb_shop(false);
        enb_inv(false);
        bt_rd.setEnabled(false);
    }

    /**
     * Turns the driver and car spinners and the send button on or off together.
     */
    private void enb_shop(boolean flg_1) {
        sp_inv_drv.setEnabled(flg_1);
        sp_inv_cars.setEnabled(flg_1);
        bt_send.setEnabled(flg_1);
    }

    /**
     * Locks or unlocks the inventory fields and does the opposite to place search and sending, so
     * the user either edits the item or picks a new place, never both at once. ed_inv_id and its
     * scan button stay disabled whenever the inv_id_red preference is false or missing.
     */
    private void enb_inv(boolean flg_1) {
        sp_inv_gr.setEnabled(flg_1);
        bt_scan_inv_id.setEnabled(flg_1);
        bt_scan_inv_nom.setEnabled(flg_1);
        boolean inv_id_red = pref.getBoolean("inv_id_red", false);
        if (inv_id_red)
            ed_inv_id.setEnabled(flg_1);
        else {
            ed_inv_id.setEnabled(false);
            bt_scan_inv_id.setEnabled(false);
        }
        ed_inv_nom.setEnabled(flg_1);
        ed_fnd_kl.setEnabled(!flg_1);
        bt_fnd_shop.setEnabled(!flg_1);
        bt_vrt_shop1.setEnabled(!flg_1);
        bt_send.setEnabled(!flg_1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to view mode without restoring the text the user changed.
            case R.id.bt_gauq:
                txt_btn(false);
                break;

            case R.id.bt_red:
                // When the button shows this literal text, the press enters edit mode. Any other
                // text means the press is a save, which starts the duplicate checks below.
                if (bt_rd.getText().toString().equals("შეცვლა")) {
                    txt_btn(true);
                    break;
                }
                // First step of a save. Request 402 looks for other items (key_i different from
                // the loaded one) whose trimmed inv_id equals the entered one. txt_inv_id must
                // hold an integer key, or parseInt throws.
                String in_id2 = ed_inv_id.getText().toString();
                int in_k2 = Integer.parseInt(txt_inv_id.getText().toString());
                String sql9 = "SELECT a.key_i id,a.inv_id txt_1,NVL(b.name,'') txt_2,a.inv_nom txt_3,'' txt_4,a.upd_vl enb1 FROM inv_sia a "
                        + "LEFT JOIN invent_gr b ON a.key_gr=b.key_gr WHERE ALLT(a.inv_ID)=='"
                        + sql_str(in_id2.trim()) + "' AND a.key_i!=" + in_k2;
                mMGS_ws.Get_SQL(402, sql9);
                break;

            case R.id.ibt_fnd_inv:
                load_inv();
                break;

            case R.id.ibt_fnd_shop:
                String kl_kd1 = ed_fnd_kl.getText().toString();
                if (kl_kd1.trim().length() > 0) {
                    try {
                        // Mode 1 matches places by their trimmed key_kl text. Mode 0 parses the
                        // input as a numeric key_m, and a non-numeric entry lands in the catch
                        // below. In both queries the zedd subquery finds the latest date per
                        // key_mk among rows whose oper ends in 1, 2 or 5 and whose stat_rs is not
                        // negative. momcod rows with kat1 1 or 5 are dropped, and results are
                        // ordered by that date.
                        if (fli_vrt_shop1 == 1)
                            mMGS_ws.Get_SQL(83,
                                    "SELECT a.*,b.name,b.misam,NVL(c.name,'') name_rg,b.key_rl,b.key_kl FROM "
                                            + "(SELECT NVL(b.key_mk,a.key_m) key_mk,NVL(b.date,{}) date FROM "
                                            + "(SELECT * FROM momcod WHERE ALLTRIM(key_kl)=='"
                                            + sql_str(kl_kd1)
                                            + "') a LEFT JOIN "
                                            + "(SELECT key_mk,MAX(date) date FROM zedd WHERE INLIST(oper%10,1,2,5) AND stat_rs>=0 ORDER BY key_mk "
                                            + "GROUP BY key_mk) b ON a.key_m=b.key_mk) a INNER JOIN "
                                            + "(SELECT * FROM momcod WHERE !INLIST(kat1,1,5)) b ON a.key_mk=b.key_m "
                                            + "LEFT JOIN region c ON b.key_rg=c.key_rg ORDER BY a.date");
                        else
                            mMGS_ws.Get_SQL(83,
                                    "SELECT a.*,b.name,b.misam,NVL(c.name,'') name_rg,b.key_rl,b.key_kl FROM "
                                            + "(SELECT NVL(b.key_mk,a.key_m) key_mk,NVL(b.date,{}) date FROM "
                                            + "(SELECT * FROM momcod WHERE key_m="
                                            + Integer.parseInt(kl_kd1.trim())
                                            + ") a LEFT JOIN "
                                            + "(SELECT key_mk,MAX(date) date FROM zedd WHERE INLIST(oper%10,1,2,5) AND stat_rs>=0 AND key_mk="
                                            + Integer.parseInt(kl_kd1.trim())
                                            + " ORDER BY key_mk "
                                            + "GROUP BY key_mk) b ON a.key_m=b.key_mk) a INNER JOIN "
                                            + "(SELECT * FROM momcod WHERE !inlist(kat1,1,5)) b ON a.key_mk=b.key_m "
                                            + "LEFT JOIN region c ON b.key_rg=c.key_rg ORDER BY a.date");
                    } catch (NumberFormatException e) {
                        Log.i("shecdoma", e.getMessage());
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG)
                                .show();
                    }
                } else
                    Toast.makeText(this, "ჩაწერეთ საძიები ტექსტი",
                            Toast.LENGTH_LONG).show();
                break;

            case R.id.bt_send_in:
                try {
                    // The send button is disabled before anything else. It stays disabled after
                    // this press, on every path, until shop_data or enb_inv enables it again.
                    bt_send.setEnabled(false);
                    // The item number must parse as an integer. A non-numeric value throws, and
                    // the catch at the end shows the message as a toast.
                    int inv_nom = new Integer(mInvent_ob.getInv_nom().trim());
                    int k_m2 = mInvent_ob.getKey_m();
                    int k_mo2 = mInvent_ob.getKey_mo();
                    List_1_ob ob_mac_gr = (List_1_ob) sp_inv_gr
                            .getSelectedItem();
                    List_1_ob ob_drv1 = (List_1_ob) sp_inv_drv
                            .getSelectedItem();
                    List_1_ob ob_cars1 = (List_1_ob) sp_inv_cars
                            .getSelectedItem();
                    int atv_vrt1;
                    if (chk_atvirtva.isChecked())
                        atv_vrt1 = 1;
                    else
                        atv_vrt1 = 0;

                    ob_mac_gr.getID();
                    // Three checks run in order: the number is not negative, a place has been
                    // chosen (key_m not negative), and the new place differs from key_mo.
                    if (inv_nom >= 0) {
                        if (k_m2 >= 0) {
                            if (k_m2 != k_mo2) {
                                // An empty string and 0 are passed as fixed values here. The reply
                                // returns under the name "Save_Inv".
                                mMGS_ws.Save_Inv(inv_nom, k_m2, "", 0,
                                        ob_drv1.getID(), ob_cars1.getID(), atv_vrt1);
                                // The checkbox is reset as soon as the save is sent, before the
                                // reply arrives.
                                chk_atvirtva.setChecked(false);
                            } else
                                Toast.makeText(
                                        this,
                                        "ტრანსპორტირების საწყისი და საბოლოო წერტილი ერთი და იგივეა",
                                        Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(this,
                                    "მიუთითედ ინვენტარის განთავსების ადგილი",
                                    Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(this,
                                "მიუთითედ ინვენტარის ნომერი",
                                Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case R.id.ibt_vrt_inv:
                // Cycles 0 → 1 → 2 → 3 → 0, then stores the new mode so it survives restarts.
                fli_vrt_inv1++;
                if (fli_vrt_inv1 > 3)
                    fli_vrt_inv1 = 0;
                inv_fnd_vrt();

                SharedPreferences.Editor m_editor = pref.edit();
                m_editor.putInt("fli_vrt_inv1", fli_vrt_inv1);
                m_editor.commit();
                break;

            case R.id.ibt_vrt_shop:
                // Toggles 0 ↔ 1 and stores the result.
                fli_vrt_shop1++;
                if (fli_vrt_shop1 > 1)
                    fli_vrt_shop1 = 0;
                shop_fnd_vrt();

                SharedPreferences.Editor ms_editor = pref.edit();
                ms_editor.putInt("fli_vrt_shop1", fli_vrt_shop1);
                ms_editor.commit();
                break;

            case R.id.ibt_scan_inv_fnd:
                // Tells onFinishScanQRDialog to put the scan into the item search field; value 2
                // at the next case targets the item number field instead.
                fli_Scan_Vrt1 = 0;
                ScanQR scanQR = new ScanQR();
                scanQR.show(getSupportFragmentManager(), "ScanQR");
                break;

            case R.id.ibt_scan_inv_nom:
                fli_Scan_Vrt1 = 2;
                ScanQR scanQR2 = new ScanQR();
                scanQR2.show(getSupportFragmentManager(), "ScanQR");
                break;
        }
    }

    /**
     * Sets the icon and hint for the place search mode. Mode 1 searches by key_kl text, and any
     * other value by numeric key_m.
     */
    private void shop_fnd_vrt() {
        switch (fli_vrt_shop1) {
            case 1:
                bt_vrt_shop1.setImageResource(R.mipmap.ic_shop_id);
                ed_fnd_kl.setHint("საიდენტიფიკაციო კოდი");
                break;
            default:
                bt_vrt_shop1.setImageResource(R.mipmap.ic_shop);
                ed_fnd_kl.setHint("ობიექტის შიგა კოდი");
                break;
        }
    }

    /**
     * Sets the icon and hint for the item search mode. load_inv decides what each mode queries.
     */
    private void inv_fnd_vrt() {
        switch (fli_vrt_inv1) {
            case 1:
                bt_vrt_inv1.setImageResource(R.mipmap.ic_shop);
                ed_fnd_inv.setHint("ობიექტის კოდი");
                break;
            case 2:
                bt_vrt_inv1.setImageResource(R.mipmap.ic_shop_id);
                ed_fnd_inv.setHint("საიდენტიფიკაციო კოდი");
                break;
            case 3:
                bt_vrt_inv1.setImageResource(R.mipmap.ic_id);
                ed_fnd_inv.setHint("ინვენტარის ID");
                break;
            default:
                bt_vrt_inv1.setImageResource(R.mipmap.ic_inv_id);
                ed_fnd_inv.setHint("ინვენტარის ნომერი");
                break;
        }
    }

    /**
     * Sends request 82 for one item. cham_vrt1 chooses the match: 0 uses trimmed inv_nom, 4 uses
     * the numeric key_i, and any other value uses trimmed inv_id.
     */
    private void load_inv_id(int cham_vrt1, String txt_kd1) {
        // Falls back to view mode first, so a reload after a save also leaves edit mode.
        txt_btn(false);
        try {
            String pir_txt1;
            if (cham_vrt1 == 0)
                pir_txt1 = "WHERE allt(b.inv_nom)=='" + sql_str(txt_kd1.trim()) + "'";
            else if (cham_vrt1 == 4) // an item picked from a list, or reloaded, by its key
                pir_txt1 = "WHERE b.key_i=" + txt_kd1.trim();
            else
                pir_txt1 = "WHERE allt(b.inv_id)=='" + sql_str(txt_kd1.trim()) + "'";

            // The inner query gives each inv_baza row +1 for its key_mk and -1 for its key_gm, and
            // keeps only (key_m, key_i) pairs whose sum is 1. For example, rows (key_gm 5, key_mk
            // 7) and (key_gm 7, key_mk 9) give 5:-1, 7:0 and 9:+1, so only place 9 is kept. The
            // RIGHT JOIN to inv_sia keeps the item even when no place qualifies, and the NVL
            // defaults fill in the place columns.
            String txt_8 = "SELECT a.*,NVL(b.name,'') name_gr FROM (SELECT NVL(a.key_m,'') key_m,NVL(a.name,'') name,NVL(a.misam,'') misam,"
                    + "NVL(a.city,'') city,NVL(a.key_kl,'') key_kl,b.inv_nom,b.inv_id,b.key_gr,b.key_i,b.upd_vl "
                    + "FROM (SELECT a.*,NVL(b.name,'') name,NVL(b.key_kl,'') key_kl,NVL(b.misam,'') misam,NVL(b.key_rg,0) key_rg,NVL(c.name,'') city "
                    + "FROM (SELECT * FROM (SELECT key_m,key_i,SUM(rd1) rd1 FROM(SELECT key_mk key_m,key_i,01 rd1 FROM inv_baza "
                    + " UNION ALL SELECT key_gm key_m,key_i,-1 rd1 FROM inv_baza ) a "
                    + "GROUP BY key_m,key_i ORDER BY key_m,key_i) a WHERE rd1=1) a LEFT JOIN momcod b ON a.key_m=b.key_m "
                    + "LEFT JOIN region c ON b.key_rg=c.key_rg) a RIGHT JOIN inv_sia b ON a.key_i=b.key_i "
                    + pir_txt1
                    + ") a LEFT JOIN invent_gr b ON a.key_gr=b.key_gr";

            // The reply is handled under code 82 in onMGSReturn. On error the displayed fields are
            // cleared.
            mMGS_ws.Get_SQL(82, txt_8);
        } catch (NumberFormatException e) {
            Log.i("shecdoma", e.getMessage());
        }
    }

    private void load_inv() {
        // Modes 0 and 3 load a single item directly. Modes 1 and 2 first fetch a list under code
        // 401.
        switch (fli_vrt_inv1) {
            case 0:
            case 3:
                load_inv_id(fli_vrt_inv1, ed_fnd_inv.getText().toString()
                        .trim());
                break;
            case 1:
                try {
                    // The number is checked before it is joined into the query as raw text. The
                    // break inside the catch leaves the switch without sending any request.
                    Integer.parseInt(ed_fnd_inv.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    break;
                }
                // Lists the items that are now at the given key_m, using the same +1/−1 balance as
                // load_inv_id. id is key_i, txt_1 is inv_id, txt_2 is the group name and txt_3 is
                // inv_nom.
                mMGS_ws.Get_SQL(401,
                        "SELECT a.key_i id,a.inv_id txt_1,NVL(b.name,'') txt_2,"
                                + "inv_nom txt_3,a.key_m txt_4,upd_vl enb1 FROM (SELECT a.*,b.inv_nom,b.inv_id,b.key_gr,b.upd_vl FROM "
                                + "(SELECT * FROM (SELECT key_m,key_i,SUM(rd1) rd1 FROM(SELECT key_mk key_m,key_i,01 rd1 FROM inv_baza "
                                + "UNION ALL SELECT key_gm key_m,key_i,-1 rd1 FROM inv_baza ) a "
                                + "GROUP BY key_m,key_i ORDER BY key_m,key_i) a WHERE rd1=1 AND key_m="
                                + ed_fnd_inv.getText().toString().trim()
                                + ") a INNER JOIN inv_sia b ON a.key_i=b.key_i) a LEFT JOIN invent_gr b ON a.key_gr=b.key_gr");
                break;
            case 2:
                // Lists the items at every place whose trimmed key_kl matches. txt_4 is built as
                // "key_m (region. misam)" padded to 255 characters, and the region part is left
                // out when its name is blank. For example, key_m 12, region X and misam Y give "12
                // (X. Y)".
                mMGS_ws.Get_SQL(401,
                        "SELECT a.key_i id,a.inv_id txt_1,a.name_2 txt_2,a.inv_nom txt_3,a.upd_vl enb1,b.misam txt_4 FROM "
                                + "(SELECT a.*,NVL(b.name,'') name_2 FROM (SELECT a.*,b.inv_nom,b.inv_id,b.key_gr,b.upd_vl FROM "
                                + "(SELECT * FROM (SELECT key_m,key_i,SUM(rd1) rd1 FROM(SELECT key_mk key_m,key_i,01 rd1 "
                                + "FROM inv_baza UNION ALL SELECT key_gm key_m,key_i,-1 rd1 FROM inv_baza ) a "
                                + "GROUP BY key_m,key_i ORDER BY key_m,key_i) a WHERE rd1=1) a INNER JOIN inv_sia b ON a.key_i=b.key_i) a "
                                + "LEFT JOIN invent_gr b ON a.key_gr=b.key_gr) a INNER JOIN "
                                + "(SELECT key_m,PADR(ALLTRIM(STR(key_m))+' ('+IIF(LEN(ALLTRIM(name_rg))>0,ALLTRIM(name_rg)+'. ','')+ALLTRIM(misam)+')',255,' ') misam "
                                + "FROM (SELECT a.key_m,a.misam,NVL(b.name,'') name_rg FROM "
                                + "(SELECT key_m,key_rg,misam FROM momcod WHERE ALLTRIM(key_kl)=='"
                                + sql_str(ed_fnd_inv.getText().toString().trim())
                                + "') a "
                                + "LEFT JOIN region b ON a.key_rg=b.key_rg) a) b ON a.key_m=b.key_m");
                break;
        }
    }

    @Override
    public void onMGSReturn(String funq_nm1, int cr_vrt1, String error,
                            Object object) {

        // An error is shown only when the code is at most 401 or no object came back. For higher
        // codes that do carry an object, the error text is passed over and the branch for that
        // code runs. A failed item load (82) also clears the fields.
        if (error.length() != 0
                && (cr_vrt1 <= 401 || object == null)) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            if (funq_nm1 == "Get_SQL" && cr_vrt1 == 82)
                clear_vel(cr_vrt1);
        } else if (funq_nm1 == "Save_Inv") {
            // An empty reply means the save succeeded. The item is then reloaded with the current
            // search text and mode, so its new place appears.
            if (((String) object).trim().length() == 0) {
                Toast.makeText(this,
                        "მონაცემები შეინახა",
                        Toast.LENGTH_LONG).show();
                load_inv();
            } else
                Toast.makeText(this, ((String) object).trim(),
                        Toast.LENGTH_LONG).show();
        } else if (funq_nm1 == "Save_SQL_min") {
            // The reply is read as a count. A positive count reloads the item by its key (mode 4)
            // from txt_inv_id.
            if (Integer.parseInt((String) object) > 0) {
                Toast.makeText(this,
                        "მონაცემები შეინახა",
                        Toast.LENGTH_LONG).show();
                load_inv_id(4, txt_inv_id.getText().toString());
            } else
                Toast.makeText(this, ((String) object).trim(),
                        Toast.LENGTH_LONG).show();
        } else if (cr_vrt1 == 1) {
            // The unchecked casts assume MGS_WS returns List_1_ob lists for codes 1, 85 and 86.
            Arr_inv_gr = (ArrayList<List_1_ob>) object;
            try {
                ArrayAdapter<List_1_ob> sp_pr_jg_ad = new ArrayAdapter<List_1_ob>(
                        this, R.layout.spinner, Arr_inv_gr);
                sp_inv_gr.setAdapter(sp_pr_jg_ad);
            } catch (Exception ex1) {
                Toast.makeText(this, ex1.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }

            // Drivers are employees with key_k 7, an 11-character trimmed pirad_nom, and both enb1
            // and firmis true, listed by name in descending order.
            mMGS_ws.Get_SQL(85, "SELECT key_t id,name FROM tanamsh WHERE key_k=7 "
                    + "AND len(allt(pirad_nom))=11 AND enb1 AND firmis "
                    + "ORDER BY name DESC");

        } else if (cr_vrt1 == 85) {
            Arr_ar_drv_1 = (ArrayList<List_1_ob>) object;
            try {
                ArrayAdapter<List_1_ob> sp_drivers_ad = new ArrayAdapter<List_1_ob>(
                        this, R.layout.spinner, Arr_ar_drv_1);
                sp_inv_drv.setAdapter(sp_drivers_ad);
            } catch (Exception ex1) {
                Toast.makeText(this, ex1.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }

            mMGS_ws.Get_SQL(86,
                    "SELECT key_mn id,nomeri name FROM manq WHERE enb1 AND firmis ORDER BY nomeri DESC");
        } else if (cr_vrt1 == 86) {
            Arr_cars_1 = (ArrayList<List_1_ob>) object;
            try {
                ArrayAdapter<List_1_ob> sp_cars_ad = new ArrayAdapter<List_1_ob>(
                        this, R.layout.spinner, Arr_cars_1);
                sp_inv_cars.setAdapter(sp_cars_ad);
            } catch (Exception ex1) {
                Toast.makeText(this, ex1.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        } else if (cr_vrt1 == 82) {
            // A successful item load replaces the shared object and refreshes the screen from it.
            mInvent_ob = (Invent_ob) object;
            upd_vel1();
        } else if (cr_vrt1 == 83) {
            // Exactly one matching place is used directly. Zero or several matches open the picker
            // dialog.
            if (((ArrayList<List_4_ob>) object).size() == 1)
                shop_data((List_4_ob) ((ArrayList<List_4_ob>) object)
                        .get(0));
            else {
                Bundle arguments = new Bundle();
                arguments.putParcelableArrayList("objeqts",
                        (ArrayList<List_4_ob>) object);
                // Unlike the 401 branch, no gamodz_vrt code goes into these arguments.
                arguments.putString("satauri", "");
                arguments.putString("button_ok", "არჩევა");
                List_4_df mList_4_df = new List_4_df();
                mList_4_df.setArguments(arguments);
                mList_4_df.show(getSupportFragmentManager(),
                        "List_4_df");
            }
        } else if (cr_vrt1 == 401) {
            ArrayList<List_4_ob> rt_List_4_ob = (ArrayList<List_4_ob>) object;
            // Several items open a picker tagged with 401. A single item is loaded straight away
            // by its key. An empty list does nothing.
            if (rt_List_4_ob.size() > 1) {
                Bundle arguments = new Bundle();
                arguments.putParcelableArrayList("objeqts",
                        (ArrayList<List_4_ob>) object);
                arguments.putString("satauri", "შეარჩიეთ ინვენტარი");
                arguments.putString("button_ok", "არჩევა");
                arguments.putInt("gamodz_vrt", cr_vrt1);
                List_4_df mList_4_df = new List_4_df();
                mList_4_df.setArguments(arguments);
                mList_4_df.show(getSupportFragmentManager(),
                        "List_4_df");
            } else {
                if (rt_List_4_ob.size() == 1)
                    load_inv_id(4, rt_List_4_ob.get(0).getID() + "");
            }
        } else if (cr_vrt1 == 402) {
            ArrayList<List_4_ob> rt_List_4_ob = (ArrayList<List_4_ob>) object;
            // Any other item with the same inv_id stops the save. Otherwise step two (403) checks
            // for other items with the same trimmed inv_nom, again leaving out the item's own key.
            if (rt_List_4_ob.size() > 0)
                Toast.makeText(
                        this,
                        "ასეთი კოდით ინვენტარი უკვე არის. გადაამოწმეთ კოდი - კოდის გამეორება დაუშვებელია",
                        Toast.LENGTH_LONG).show();
            else {
                String in_nom2 = ed_inv_nom.getText().toString();
                int in_k2 = Integer.parseInt(txt_inv_id.getText().toString());
                String sql9 = "SELECT a.key_i id,a.inv_id txt_1,NVL(b.name,'') txt_2,a.inv_nom txt_3,'' txt_4,a.upd_vl enb1 FROM inv_sia a "
                        + "LEFT JOIN invent_gr b ON a.key_gr=b.key_gr WHERE ALLT(a.inv_nom)=='"
                        + sql_str(in_nom2.trim()) + "' AND a.key_i!=" + in_k2;
                mMGS_ws.Get_SQL(403, sql9);
            }
        } else if (cr_vrt1 == 403) {
            ArrayList<List_4_ob> rt_List_4_ob = (ArrayList<List_4_ob>) object;
            // A repeated number only raises a warning the user can confirm. With no repeat, the
            // save runs at once.
            if (rt_List_4_ob.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(
                        "ინვენტარის სერიული ნომერი მეორდება! დარწმუნებული ხართ რომ ნომერი სწორად აკრიფეთ? "
                                + ed_inv_nom.getText().toString())
                        .setPositiveButton("დადასტურება", dialogClickListener)
                        .setNegativeButton("გაუქმება", dialogClickListener)
                        .show();
            } else
                sv_inv_data();
        } else if (cr_vrt1 > 401 && cr_vrt1 < 403) {
            ArrayList<List_4_ob> rt_List_4_ob = (ArrayList<List_4_ob>) object;
            if (rt_List_4_ob.size() > 0)
                new AlertDialog.Builder(this)
                        .setMessage(
                                "ასეთი ინვენტარის ID უკვე აქვს მინიჭებული სხვა მაცივარს! გადაამოწმეთ ან შეცვალეთ კოდი!!!")
                        .show();
        } else
            Toast.makeText(this, "გაურკვეველი ოპერაცია", Toast.LENGTH_LONG)
                    .show();
    }

    /**
     * Blanks every displayed item and place field and turns off the edit button, so nothing stale
     * can be saved.
     */
    private void clear_vel(int cr_vrt5) {
        ed_inv_nom.setText("");
        ed_inv_id.setText("");
        txt_key_m.setText("");
        txt_key_kl.setText("");
        txt_kl_name.setText("");
        txt_misam.setText("");
        txt_inv_id.setText("");
        bt_rd.setEnabled(false);
    }

    /**
     * Each apostrophe closes the literal, adds CHR(39) and reopens it. For example, O'Neil inside
     * quotes becomes 'O'+CHR(39)+'Neil'.
     */
    private String sql_str(String txt1) {
        return txt1.replace("'", "'+CHR(39)+'");
    }

    /**
     * Writes the edited number, ID and group for the key in txt_inv_id and adds 1 to upd_vl, which
     * upd_vel1 later uses to tint the fields. If no group is selected, the exception is swallowed
     * and inv_tp stays 0.
     */
    private void sv_inv_data() {
        String in_nom2 = ed_inv_nom.getText().toString();
        String in_id2 = ed_inv_id.getText().toString();
        int in_k2 = Integer.parseInt(txt_inv_id.getText().toString());
        int inv_tp = 0;
        try {
            List_1_ob ob_mac_gr = (List_1_ob) sp_inv_gr.getSelectedItem();
            inv_tp = ob_mac_gr.getID();
        } catch (Exception e) {
        }
        String sql9 = "UPDATE inv_sia SET upd_vl=upd_vl+1,key_gr=" + inv_tp
                + ",inv_nom='" + sql_str(in_nom2.trim()) + "',inv_id='"
                + sql_str(in_id2.trim()) + "' WHERE key_i=" + in_k2;
        mMGS_ws.Save_SQL_min(sql9);
    }

    /**
     * Fills the screen from mInvent_ob after a load. It enables place search, locks the driver,
     * car and send controls until a place is picked, and enables the edit button.
     */
    private void upd_vel1() {
        bt_fnd_shop.setEnabled(true);
        ed_fnd_kl.setEnabled(true);
        bt_vrt_shop1.setEnabled(true);
        int cl1;
        // Items never edited (upd_vl 0) show opaque white. Edited items show a translucent green.
        if (mInvent_ob.getUpd_vl() == 0)
            cl1 = Color.argb(255, 255, 255, 255);
        else
            cl1 = Color.argb(100, 100, 255, 72);
        try {
            ed_inv_nom.setBackgroundColor(cl1);
            ed_fnd_inv.setBackgroundColor(cl1);
            ed_inv_nom.setText(mInvent_ob.getInv_nom());
            ed_inv_id.setText(mInvent_ob.getInv_id());
            txt_inv_id.setText(mInvent_ob.getId() + "");
            txt_key_m.setText(mInvent_ob.getKey_m() + "");
            txt_key_kl.setText(mInvent_ob.getKey_kl());
            txt_kl_name.setText(mInvent_ob.getName());
            txt_misam.setText(mInvent_ob.getMisam());
            // fnd_poz gives -1 when the item's group is not in the spinner list.
            sp_inv_gr.setSelection(fnd_poz(Arr_inv_gr,
                    mInvent_ob.getKey_gr()));
            sp_inv_cars.setEnabled(false);
            sp_inv_drv.setEnabled(false);
            bt_send.setEnabled(false);
            bt_rd.setEnabled(true);
        } catch (Exception ex1) {
            Toast.makeText(this, ex1.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the position of the first element whose ID equals fnd_id, or -1 when none does.
     */
    private int fnd_poz(List<List_1_ob> fnd_obj, int fnd_id) {
        for (List_1_ob cr_el1 : fnd_obj)
            if (cr_el1.getID() == fnd_id)
                return fnd_obj.indexOf(cr_el1);
        return -1;
    }

    @Override
    public void retLst2Click(List_4_ob rt_List_4) {
        // A null pick only shows a toast. A pick tagged 401 loads that item by key, and any other
        // pick is treated as a place.
        if (rt_List_4 == null)
            Toast.makeText(this, "ობიექტი მითითებული არ არის", Toast.LENGTH_LONG)
                    .show();
        else if (rt_List_4.getRt_vrt1() == 401)
            load_inv_id(4, rt_List_4.getID() + "");
        else
            shop_data(rt_List_4);
    }

    /**
     * Copies a chosen place onto the screen and into mInvent_ob. key_mo is left as loaded, so the
     * send button can still compare the new place with it.
     */
    private void shop_data(List_4_ob rt_List_4) {
        txt_key_m.setText(rt_List_4.getID() + "");
        try {
            // The key_kl is the part of txt_1 after the first dash, trimmed: "123 - 4567" gives
            // "4567". Text without a dash throws on index 1, and the field is blanked instead.
            String[] st_k_m1 = rt_List_4.getTxt_1().split("-");
            txt_key_kl.setText(st_k_m1[1].trim());
        } catch (Exception e) {
            txt_key_kl.setText("");
        }
        txt_kl_name.setText(rt_List_4.getTxt_2());
        txt_misam.setText(rt_List_4.getTxt_3());
        mInvent_ob.setKey_m(rt_List_4.getID());
        mInvent_ob.setMisam(rt_List_4.getTxt_3());
        mInvent_ob.setName(rt_List_4.getTxt_2());
        sp_inv_cars.setEnabled(true);
        sp_inv_drv.setEnabled(true);
        bt_send.setEnabled(true);
    }

    @Override
    public void onFinishScanQRDialog(String RetQRCode) {
        // A non-blank scan fills the target field chosen by fli_Scan_Vrt1. A blank or empty scan
        // clears that same field.
        if (RetQRCode.trim().length() > 0) {
            switch (fli_Scan_Vrt1) {
                case 1:
                    break;
                case 2:
                    ed_inv_nom.setText(RetQRCode);
                    break;
                default:
                    ed_fnd_inv.setText(RetQRCode);
                    break;
            }
        } else {
            switch (fli_Scan_Vrt1) {
                case 1:
                    break;
                case 2:
                    ed_inv_nom.setText("");
                    break;
                default:
                    ed_fnd_inv.setText("");
                    break;
            }
        }
    }
}
