/*
 * Builds and sends a goods document (a waybill, a load or a goods return) according to the numeric
 * mode passed in the intent extra par_1. onCreate reads the mode, adapts the title and buttons,
 * and starts background loads of the document header, product rows and clients from the local
 * DB_err store. Once goods and clients arrive, the user picks clients through Klients_df and edits
 * rows through Goods_m_df or Goods_st_df; every edit is written back through DB_err and adjusts
 * the running total shown in the title. Saving or sending goes to RsGe_my, MGS_WS or
 * Datv_atvirtva, and each reports back asynchronously through onRsGeReturn, onMGSReturn or
 * Return_SQL_s_req. All of these callbacks share the mode, the selected clients and the goods
 * lists held in fields.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.adapter.Sia_3_goods_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.dialog.Goods_m_df;
import app.ge.mgs.distribucir.dialog.Goods_st_df;
import app.ge.mgs.distribucir.dialog.Klients_df;
import app.ge.mgs.distribucir.dialog.List_1_df;
import app.ge.mgs.distribucir.dialog.MyDateTimepicker;
import app.ge.mgs.distribucir.dialog.Satransp_mis_df;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.interf.Ret_SQL_s_req;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.mssql.Datv_atvirtva;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Acts as the listener for every dialog it opens and for both service helpers, so each result
 * re-enters through one of the overridden callback methods below.
 */
public class New_Zednadebi extends FragmentActivity implements View.OnClickListener, MGS_Listener,
        AdapterView.OnItemClickListener, RsGe_Listener, Ret_SQL_s_req, SearchView.OnQueryTextListener,
        Satransp_mis_df.onSatrRetClickListener, Goods_st_df.onG_st_ClickListener, List_1_df.onlst2_SiaClickListener,
        Klients_df.onK_SiaClickListener,
Goods_m_df.onGoodsClickListener, MyDateTimepicker.onDatePicerClickListener
{
    /**
     * Client list from DB_err.get_Klients(0), handed to Klients_df and searched for the
     * preselected client id.
     */
    ArrayList<Klient_ob> klients_list = new ArrayList<>();
    /**
     * Rows currently bound to the list view; it is rebuilt or filtered from goods_List_all and
     * never holds rows that are missing from it.
     */
    ArrayList<Goods1> goods_List = new ArrayList<>();
    /**
     * Full product set for the current document; the list buttons and the search filter always
     * start from this list.
     */
    ArrayList<Goods1> goods_List_all = new ArrayList<>();
    /**
     * Local document key; it is read from extras for modes below 10 and mode 14, then replaced by
     * the id that call_zedd returns.
     */
    private long zd_id2;
    private int key_dg2;
    /**
     * Passed to every Sia_3_goods_ad and to Goods_m_df; only mode 22 sets it, from the key_zd
     * extra.
     */
    private int par_2 = 0;
    private String key_kl_sab;

    /**
     * Tells KlientsSiaClick which end was being picked in mode 14: 2 after btn_promo (end point),
     * 1 after btn_call_clients (start point).
     */
    int dlg_vrt1 = 0;
    /**
     * Stage of the two-step upload chain in onMGSReturn: 0 idle, 1 after the first Zedd_RS_Send, 2
     * after the second.
     */
    int atv_vrt228 = 0;
    /**
     * Id parsed from the Save_Zedd reply; the second send of the chain uses this id plus one.
     */
    int atv_zd_id228 = 0;
    /**
     * Copied from the loaded header and passed to every update_chan call.
     */
    int flg_tmp = 0;

    /**
     * cur_client1 is the selected client, or the start point in mode 14; cur_client2 is only used
     * as the mode 14 end point. An id of 0 means nothing is selected, and ch_shem relies on that.
     */
    private Klient_ob cur_client1 = new Klient_ob();
    private Klient_ob cur_client2 = new Klient_ob();
    /**
     * Amount, quantity and price of the tapped row, captured in onItemClick before the edit dialog
     * opens, so the return callbacks can detect a change and apply only the amount difference to
     * sum_tnx.
     */
    private double cur_tnx1;
    private double cur_raod1;
    private double cur_price1;
    /**
     * Client id to preselect in return modes: taken from the key_m extra for 18, 118, 228 and
     * 1118, and overwritten from get_db_knt_zd for 18 and 118.
     */
    private long key_mnz1;
    ListView lv10;
    SearchView txt_sq_fnd;

    ImageButton btn_call_clients, btn_goods_all, btn_goods_sherch, btn_send, btn_save, btn_group, btn_clr, btn_promo;
    RsGe_my mRsGe_my;
    MGS_WS mMGS_ws;
    private int par_1;
    Datv_atvirtva atv_run;
    /**
     * Which confirmation mymsgbox is showing; dialogClickListener acts only on value 1.
     */
    private int vrt_dlg1;
    private String dt1;
    private String title1;
    /**
     * Price-save flag; onResume reloads it with a default of true, and the options menu writes it
     * back.
     */
    private boolean sv_price1 = false;
    /**
     * Running total of row amounts. It is recomputed on load, shifted by deltas on edits, zeroed
     * on clear, and must be non-zero for ch_shem to pass in the modes it checks.
     */
    private double sum_tnx;
    TextView txt_ob;
    /**
     * Group id selected in List_1_df; 0 means no group. It is sent to the adapter filter as the
     * part before the bar.
     */
    private int grp_vl12 = 0;
    private SharedPreferences pref;
    DB_err mDB_err;
    static Date st_date;
    Sia_3_goods_ad cur_Adapter;
    Cur_zedd_ob mCur_zedd_ob;
    Goods1 cur_goods;

    /**
     * Inflates the menu again on each preparation so the check mark reflects the current
     * sv_price1, while keeping that item hidden.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.zeddn_menu, menu);
        menu.findItem(R.id.action_sv_price).setChecked(sv_price1);
        menu.findItem(R.id.action_sv_price).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the price item toggles the flag, but any item selection writes the current value to
        // the flg_prs_sv preference.
        if (item.getItemId() == R.id.action_sv_price) sv_price1 = !item.isChecked();
        SharedPreferences.Editor m_edit;
        m_edit = pref.edit();
        m_edit.putBoolean("flg_prs_sv", sv_price1);
        m_edit.commit();
        return true;
    }

    /**
     * Sets up mode 228 and 1118 after the preselected client is found: it resets the list to all
     * goods, stores the client as the return context, and requests that client's returnable goods
     * from the web service.
     */
    private void Call_kl1118() {
        goods_List = new ArrayList<>(goods_List_all);
        cur_Adapter = new Sia_3_goods_ad(this, goods_List, R.layout.lst_2_1, par_1, par_2);
        lv10.setAdapter(cur_Adapter);

        // sv_dabr_kont_zd must report a positive result before the query is sent; otherwise only a
        // failure toast appears and the list stays as it was.
        if (mDB_err.sv_dabr_kont_zd(cur_client1) > 0) {
            txt_ob.setText(cur_client1.getName_ob() + " (" + cur_client1.getSn() + ")\n" + cur_client1.getAdrress());
            // Sums delivered quantities per product and price2 for this client (oper%10=1, matched
            // by key_mk), adds the same rows with negated quantities from returns (oper%10=4,
            // matched by key_gm), and keeps only groups with a positive remainder. For example, 10
            // delivered and 4 returned at one price leaves a row with quantity 6. Promo documents
            // and rows with zero amount or quantity are excluded, and product names come from
            // produqti.
            String txt_4 = "SELECT a.*,b.name,b.bar_kod,b.dbg_tp,b.ert_kd,b.ert FROM " +
                    "(SELECT * FROM " +
                    "(SELECT MAX(date) date,key_p,MIN(prise1) prise1,prise2,SUM(raod) raod FROM " +
                    "(SELECT a.date,b.key_p,b.prise2,b.raod,b.prise1 " +
                    "FROM zedd a INNER JOIN qseli b " +
                    "ON a.key_zd=b.key_zd WHERE a.key_mk=" + Long.toString(cur_client1.getID()) + " AND a.stat_rs>0 AND a.rsge>0 " +
                    "AND a.oper%10=1 AND b.tanxa_2>0 AND b.raod>0 AND !a.promo " +
                    "UNION ALL SELECT {} date,b.key_p,b.prise2,-b.raod raod,b.prise1 FROM zedd a " +
                    "INNER JOIN qseli b " +
                    "ON a.key_zd=b.key_zd WHERE a.key_gm=" + Long.toString(cur_client1.getID()) + " AND a.stat_rs>0 AND a.rsge>0 " +
                    "AND a.oper%10=4 AND b.tanxa_2>0 AND b.raod>0 AND !a.promo" +
                    ") a " +
                    "GROUP BY key_p,prise2 ORDER BY key_p,prise2) " +
                    "a WHERE raod>0) a " +
                    "INNER JOIN produqti b " +
                    "ON a.key_p=b.key_p";

            // The request tag is always 1118 here, even in mode 228, and onMGSReturn handles 1118
            // in the same way.
            mMGS_ws.Get_SQL(1118, txt_4);
        } else
            Toast.makeText(New_Zednadebi.this, "შენახვა ვერ მოხერხდა", Toast.LENGTH_LONG).show();
    }

    /**
     * Sets up the screen for the mode in par_1 and starts the loads in order: the document header
     * first (modes below 11 and 14), then products and/or clients through sack1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_zednadebi);
        Bundle extras = getIntent().getExtras();
        pref = getSharedPreferences("My_settings", MODE_PRIVATE);
        // A missing extra gives mode 0, which matches no title case, leaves title1 null, and falls
        // into the header-and-products path below.
        par_1 = extras.getInt("par_1", 0);

        switch (par_1) {
            case 14:
                title1 = "ახალი შიგა გადაზ.";
                break;
            case 11:
            case 12:
            case 13:
                title1 = "ახალი დისტრ. ზედნად.";
                break;
            case 22:
                title1 = "დატვირთვა";
                break;
            case 18:
            case 118:
            case 228:
            case 1118:
                title1 = "საქონლის დაბრუნება";
                // Only the return modes read key_m; the other modes keep key_mnz1 at 0 until
                // call_kl_list assigns it.
                key_mnz1 = extras.getLong("key_m", 0);
                break;
        }

        setFragmentTitle(title1);

        // The service helpers report back to this activity through setReturn, so results land in
        // onRsGeReturn and onMGSReturn.
        mDB_err = new DB_err(this);
        mRsGe_my = new RsGe_my(this);
        mRsGe_my.setReturn(this);

        mMGS_ws = new MGS_WS(this);
        mMGS_ws.setReturn(this);

        lv10 = (ListView) findViewById(R.id.list_x);
        lv10.setOnItemClickListener(this);

        txt_ob = (TextView) findViewById(R.id.txt_ob);
        btn_call_clients = (ImageButton) findViewById((R.id.btn_call_clients));
        btn_call_clients.setOnClickListener(this);

        btn_goods_all = (ImageButton) findViewById((R.id.nq_btn_saq));
        btn_goods_sherch = (ImageButton) findViewById((R.id.nq_btn_mimd));

        btn_send = (ImageButton) findViewById((R.id.nq_btn_send));
        btn_save = (ImageButton) findViewById((R.id.nq_btn_save));
        btn_group = (ImageButton) findViewById((R.id.nq_btn_grp));
        btn_clr = (ImageButton) findViewById((R.id.nq_btn_clr));
        btn_goods_all.setOnClickListener(this);
        btn_goods_sherch.setOnClickListener(this);
        btn_group.setOnClickListener(this);
        btn_clr.setOnClickListener(this);

        btn_send.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        txt_sq_fnd = (SearchView) findViewById(R.id.fnd_txt);
        txt_sq_fnd.setOnQueryTextListener(this);
        btn_promo = (ImageButton) findViewById((R.id.btn_promo));
        btn_promo.setOnClickListener(this);

        // Hides or re-skins the action buttons for each mode. Mode 22 hides client selection and
        // the send button, so only btn_save starts the load upload.
        switch (par_1) {
            case 14:
                btn_call_clients.setImageResource(android.R.drawable.ic_menu_mylocation);
                btn_promo.setImageResource(android.R.drawable.ic_menu_mylocation);
                break;
            case 11:
            case 12:
            case 13:
                dt1 = extras.getString("dt1", "");
                btn_promo.setVisibility(View.GONE);
                btn_call_clients.setImageResource(android.R.drawable.ic_menu_mylocation);
                btn_save.setVisibility(View.GONE);
                break;
            case 22:
                btn_call_clients.setVisibility(View.GONE);
                btn_send.setVisibility(View.GONE);
                btn_promo.setVisibility(View.GONE);
                txt_ob.setVisibility(View.GONE);
                btn_save.setImageResource(R.mipmap.computer_database);
                break;
            case 18:
                btn_save.setVisibility(View.GONE);
                btn_call_clients.setImageResource(android.R.drawable.ic_menu_mylocation);
                btn_promo.setVisibility(View.GONE);
                break;
            case 118:
            case 228:
            case 1118:
                btn_call_clients.setImageResource(R.mipmap.ic_shop);
                btn_save.setImageResource(R.mipmap.bt_save);
                btn_send.setImageResource(R.mipmap.computer_database);
                btn_promo.setImageResource(R.mipmap.ic_shop_id);
                btn_save.setImageResource(R.mipmap.rs_logo);
                break;
        }

        // Modes below 10 open an existing document by key_zd, key_dg and key_kl. Mode 14 only
        // needs key_zd, and the other modes start from zero.
        if (par_1 < 10) {
            zd_id2 = extras.getLong("key_zd", 0);
            key_dg2 = extras.getInt("key_dg", 1);
            key_kl_sab = extras.getString("key_kl", "");
        } else if (par_1 == 14)
            zd_id2 = extras.getLong("key_zd", 0);

        // The header load runs alongside sack1's loads. call_zedd can therefore finish after the
        // product list in mode 14, and its result then replaces zd_id2 and the client ids.
        if (par_1 < 11 || par_1 == 14) new call_zedd(New_Zednadebi.this).execute();
        if (par_1 == 22) par_2 = extras.getInt("key_zd", 0);
        sack1();
    }

    /**
     * Loads the document header off the main thread. The weak reference lets a finished or
     * destroyed activity skip the UI update.
     */
    public class call_zedd extends AsyncTask<String, Void, Cur_zedd_ob> {
        private final WeakReference<Activity> activityWeakRef;

        public call_zedd(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected Cur_zedd_ob doInBackground(String... voids) {
            return mDB_err.get_zedd(zd_id2, par_1);
        }

        @Override
        protected void onPostExecute(Cur_zedd_ob objects) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                mCur_zedd_ob = objects;
                // Replaces the id passed in with the one returned, so later update_chan, save_zedd
                // and save_waybill calls use the stored document.
                zd_id2 = objects.getId1();
                flg_tmp = objects.getFlg_tmp();
                sack_zd();
            }
        }
    }

    /**
     * Clears both client ids and addresses first so that only mode 14 ends up with endpoints,
     * filled from the loaded header's start and end keys and addresses.
     */
    private void sack_zd() {
        cur_client1.setID(0);
        cur_client2.setID(0);
        cur_client1.setAdrress("");
        cur_client2.setAdrress("");

        if (par_1 == 14) {
            cur_client1.setID((long) mCur_zedd_ob.getKey_m());
            cur_client1.setAdrress(mCur_zedd_ob.getSt_address());
            cur_client2.setID((long) mCur_zedd_ob.getPar_id());
            cur_client2.setAdrress(mCur_zedd_ob.getAddress());

            txt_ob.setText(cur_client1.getAdrress() + "\n" + cur_client2.getAdrress());
        }
    }

    /**
     * Chooses the background loads for the mode. Mode 14 needs both products and clients. Modes
     * 18, 118, 228 and 1118 load clients only; their products follow once a client is known.
     */
    private void sack1() {
        switch (par_1) {
            case 22:
            case 11:
            case 12:
            case 13:
                new call_db_prod_list(New_Zednadebi.this).execute("");
                break;
            case 14:
                new call_db_prod_list(New_Zednadebi.this).execute("");
                new call_kl_list(New_Zednadebi.this).execute("");
                break;
            case 18:
                new call_kl_list(New_Zednadebi.this).execute("");
                break;
            case 118:
            case 228:
            case 1118:
                new call_kl_list(New_Zednadebi.this).execute("");
                break;
        }
    }

    /**
     * Loads the product rows for the mode and document off the main thread, then computes the
     * total and binds the list.
     */
    public class call_db_prod_list extends AsyncTask<String, Void, ArrayList<Goods1>> {
        private final WeakReference<Activity> activityWeakRef;

        public call_db_prod_list(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected ArrayList<Goods1> doInBackground(String... voids) {
            return mDB_err.get_goods(par_1, zd_id2, key_dg2, key_kl_sab);
        }

        @Override
        protected void onPostExecute(ArrayList<Goods1> objects) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                // The field is assigned even when the result is null or empty; in those cases
                // neither the total nor the adapter is refreshed.
                goods_List_all = objects;
                if (objects != null) {
                    if (objects.size() == 0)
                        Toast.makeText(New_Zednadebi.this, "საქონლის ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();
                    else {
                        // Only rows with a quantity or a remainder count toward the total.
                        // Rounding to cents follows, e.g. 12.3456 becomes 1234.56, rounds to 1235
                        // and is shown as 12.35.
                        sum_tnx = 0;
                        for (Goods1 crr : goods_List_all)
                            if (crr.getRaod() != 0 || crr.getNashti() != 0) sum_tnx += crr.getTanxit();

                        setFragmentTitle("სულ თანხით: " + (Math.round(sum_tnx * 100) / 100.0));
                        sack_sia();
                    }
                }
            }
        }
    }

    /**
     * Loads clients off the main thread, then resolves which client the return modes start with.
     */
    public class call_kl_list extends AsyncTask<String, Void, ArrayList<Klient_ob>> {
        private final WeakReference<Activity> activityWeakRef;

        public call_kl_list(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected ArrayList<Klient_ob> doInBackground(String... voids) {
            return mDB_err.get_Klients(0);
        }

        @Override
        protected void onPostExecute(ArrayList<Klient_ob> objects) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                klients_list = objects;

                // Modes 228 and 1118 look for the client whose id equals the key_m extra.
                // Call_kl1118 runs even when no match is found, and then uses the previous
                // cur_client1.
                if (par_1 == 1118||par_1 == 228) {
                    for (Klient_ob kr_kl1 : klients_list) {
                        if (kr_kl1.getID() == key_mnz1) {
                            cur_client1 = kr_kl1;
                            txt_ob.setText(cur_client1.getName_ob() + " (" + cur_client1.getSn() + ")\n" + cur_client1.getAdrress());
                            break;
                        }
                    }
                    Call_kl1118();
                } else if (par_1 == 18 || par_1 == 118) {
                    // For 18 and 118 the preselected client comes from the stored return context;
                    // 0 means none has been stored yet.
                    key_mnz1 = mDB_err.get_db_knt_zd();
                    // Inside this branch par_1 is 18 or 118, so the test reduces to key_mnz1 != 0,
                    // and the inner mode check below always holds.
                    if ((par_1 != 18 && par_1 != 118) || key_mnz1 != 0) {
                        for (Klient_ob kr_kl1 : klients_list)
                            if (kr_kl1.getID() == key_mnz1) {
                                cur_client1 = kr_kl1;
                                txt_ob.setText(cur_client1.getName_ob() + " (" + cur_client1.getSn() + ")\n" + cur_client1.getAdrress());
                                break;
                            }
                        if (par_1 == 18 || par_1 == 118)
                            new call_db_prod_list(New_Zednadebi.this).execute("");
                    } else {
                        // With no stored client, the picker opens; the choice arrives in
                        // KlientsSiaClick, which sets the context and requests goods.
                        Bundle arguments = new Bundle();
                        arguments.putParcelable("klient", cur_client1);
                        arguments.putParcelableArrayList("klients", klients_list);
                        arguments.putString("title", "კლიენტები");
                        Klients_df klients_df = new Klients_df();
                        klients_df.setArguments(arguments);
                        klients_df.show(getSupportFragmentManager(), "Klients_df");
                    }
                }
            }
        }
    }

    /**
     * Rebinds the full product list and, for modes 11 to 13, shows the transport details saved in
     * preferences under misam_st, car, mdg_tin and mdg_name.
     */
    private void sack_sia() {
        goods_List = new ArrayList<>(goods_List_all);
        cur_Adapter = new Sia_3_goods_ad(this, goods_List, R.layout.lst_2_1, par_1, par_2);
        lv10.setAdapter(cur_Adapter);
        switch (par_1) {
            case 11:
            case 12:
            case 13:
                txt_ob.setText("მისამ.: " + pref.getString("misam_st", "") + " (" + pref.getString("car", "") + ") მძღოლი: " + pref.getString("mdg_tin", "") + " - " + pref.getString("mdg_name", ""));
                break;
        }
    }

    /**
     * Stores the dialog variant before showing the dialog, because both buttons share
     * dialogClickListener, which switches on vrt_dlg1.
     */
    public void mymsgbox(String txt_msg, String poz_bt_txt
            , String neg_bt_txt, int vrt_dlg1) {
        this.vrt_dlg1 = vrt_dlg1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(txt_msg).setPositiveButton(poz_bt_txt, dialogClickListener)
                .setNegativeButton(neg_bt_txt, dialogClickListener).show();
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Variant 1 is the clear confirmation from nq_btn_clr; it wipes the stored
                    // context and zeroes every row that has a quantity.
                    switch (vrt_dlg1) {
                        case 1:
                            // Return modes drop both lists and the client with
                            // clear_db_kont(par_1, 1). sack1 below then reloads clients and starts
                            // selection again.
                            if (par_1 == 18 || par_1 == 118 || par_1 == 1118 || par_1 == 228) {
                                mDB_err.clear_db_kont(par_1, 1);
                                goods_List.clear();
                                goods_List_all.clear();
                                txt_ob.setText("");
                                cur_client1 = new Klient_ob();
                            } else if (par_1 == 22) {
                                mDB_err.clear_db_kont(par_1, 1);
                                for (Goods1 cr_gd3 : goods_List)
                                    if (cr_gd3.getRaod() != 0) {
                                        cr_gd3.setTanxit(0);
                                        cr_gd3.setCur_price(0);
                                        cr_gd3.setRaod(0);
                                    }
                            } else {
                                // The remaining modes clear with flag 3 and zero the rows. Mode 14
                                // also forgets both endpoints.
                                mDB_err.clear_db_kont(par_1, 3);
                                for (Goods1 cr_gd3 : goods_List) {
                                    if (cr_gd3.getRaod() != 0) {
                                        cr_gd3.setTanxit(0);
                                        cr_gd3.setCur_price(0);
                                        cr_gd3.setRaod(0);
                                    }
                                }
                                if (par_1 == 14) {
                                    cur_client1 = new Klient_ob();
                                    cur_client2 = new Klient_ob();
                                    txt_ob.setText("");
                                }
                            }

                            // The adapter still wraps the list that existed before, so it is
                            // notified after the in-place changes and the total is reset to match.
                            cur_Adapter.notifyDataSetChanged();
                            sum_tnx = 0;

                            setFragmentTitle("სულ თანხით: 0.00");
                            if (par_1 == 18 || par_1 == 118 || par_1 == 1118 || par_1 == 228) sack1();
                            break;
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Returned by Satransp_mis_df after transport details are chosen; the array is ignored, and
     * the text is rebuilt from the preferences the dialog is expected to have saved.
     */
    @Override
    public void return_mis(String[] rtn1) {
        txt_ob.setText("მისამ.: " + pref.getString("misam_st", "") + " (" + pref.getString("car", "") + ") მძღოლი: " + pref.getString("mdg_tin", "") + " - " + pref.getString("mdg_name", ""));
    }

    /**
     * Runs after the mode 18 date picker: it asks RsGe_my for goods of the client's sn from the
     * chosen date, converted by geo_frm_To_dt_frm. The list comes back in onRsGeReturn with
     * variant 18.
     */
    @Override
    public void return_DatePicker(int vrt1, String cr_date) {
        mRsGe_my.get_waybill_goods_list(18, "2,3,5,6",
                cur_client1.getSn(), "", mDB_err.geo_frm_To_dt_frm(cr_date), "", "");
    }

    /**
     * Sets both the window title and the action bar title, which this screen uses as its status
     * line.
     */
    protected void setFragmentTitle(String txt) {
        setTitle(txt);
        getActionBar().setTitle(txt);
    }

    /**
     * Opens the edit dialog for the tapped row after saving its amount, quantity and price, which
     * the return callbacks compare against.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cur_goods = (Goods1) parent.getItemAtPosition(position);

        Bundle arguments = new Bundle();
        arguments.putParcelable("goods", cur_goods);

        // Example: a row with amount 10 edited to 25 moves sum_tnx from 100 to 115 in the
        // callback.
        cur_tnx1 = cur_goods.getTanxit();
        cur_raod1 = cur_goods.getRaod();
        cur_price1 = cur_goods.getPrice();
        switch (par_1) {
            case 11:
            case 12:
            case 13:
                Goods_st_df mGoods_st_df = new Goods_st_df();
                mGoods_st_df.setArguments(arguments);
                mGoods_st_df.show(getSupportFragmentManager(), "Goods_st_df");
                break;
            default:
                // Mode 18 allows editing against the remainder and price doubling only when the
                // dabr_knt preference is on.
                if (par_1 == 18 && pref.getBoolean("dabr_knt", false)) {
                    arguments.putBoolean("nsht_cont", true);
                    arguments.putBoolean("fasis_dabl", true);
                } else if (par_1 == 118 || par_1 == 1118 || par_1 == 228) {
                    arguments.putBoolean("nsht_cont", true);
                    arguments.putBoolean("fasis_dabl", true);
                } else {
                    // In other modes the remainder check follows the inverse of the nulovani
                    // preference, and price doubling is off.
                    arguments.putBoolean("nsht_cont", !pref.getBoolean("nulovani", false));
                    arguments.putBoolean("fasis_dabl", false);
                }
                arguments.putInt("par_1", par_1);
                arguments.putInt("par_2", par_2);
                Goods_m_df goods_m_df = new Goods_m_df();
                goods_m_df.setArguments(arguments);
                goods_m_df.show(getSupportFragmentManager(), "Goods_m_df");
                break;
        }

    }

    /**
     * Dispatches every button. The send and save buttons disable input through btn_enbl2(false)
     * until a result or a failure re-enables it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call_clients:
                switch (par_1) {
                    case 11:
                    case 12:
                    case 13:
                        Satransp_mis_df satransp_mis_df = new Satransp_mis_df();
                        satransp_mis_df.show(getSupportFragmentManager(), "Satransp_mis_df");
                        break;
                    default:
                        // Modes other than 11 to 13 pick a client, or the start point in mode 14.
                        // dlg_vrt1 = 1 makes KlientsSiaClick write cur_client1.
                        dlg_vrt1 = 1;
                        Bundle arguments = new Bundle();
                        arguments.putParcelable("klient", cur_client1);
                        arguments.putParcelableArrayList("klients", klients_list);
                        if (par_1 == 14) arguments.putString("title", "ტრანსპორტირების დაწყება");
                        else arguments.putString("title", "კლიენტები");
                        Klients_df klients_df = new Klients_df();
                        klients_df.setArguments(arguments);
                        klients_df.show(getSupportFragmentManager(), "Klients_df");
                        break;
                }
                break;
            case R.id.btn_promo:
                switch (par_1) {
                    case 14:
                        // In mode 14 this button picks the end point instead, and dlg_vrt1 = 2
                        // routes the choice to cur_client2.
                        dlg_vrt1 = 2;
                        Bundle arguments = new Bundle();
                        arguments.putParcelable("klient", cur_client2);
                        arguments.putParcelableArrayList("klients", klients_list);
                        arguments.putString("title", "ტრანსპორტირების დასრულება");
                        Klients_df klients_df = new Klients_df();
                        klients_df.setArguments(arguments);
                        klients_df.show(getSupportFragmentManager(), "Klients_df");
                        break;
                    case 118:
                    case 228:
                    case 1118:
                        // The return modes clear the list before the reply arrives, so stale goods
                        // cannot be edited while the request runs.
                        goods_List_all = new ArrayList<>();
                        goods_List = new ArrayList<>();
                        cur_Adapter = new Sia_3_goods_ad(this, goods_List, R.layout.lst_2_1, par_1, par_2);
                        lv10.setAdapter(cur_Adapter);

                        // Same balance query as in Call_kl1118, but clients are matched by sn
                        // against momcod.key_kl after trimming. Every client record that shares
                        // the sn is therefore included, not just the selected id.
                        String txt_4 = "SELECT a.*,b.name,b.bar_kod,b.dbg_tp,b.ert_kd,b.ert FROM " +
                                "(SELECT * FROM " +
                                "(SELECT MAX(date) date,key_p,MIN(prise1) prise1,prise2,SUM(raod) raod FROM " +
                                "(SELECT a.date,b.key_p,b.prise2,b.raod,b.prise1 " +
                                "FROM zedd a INNER JOIN qseli b " +
                                "ON a.key_zd=b.key_zd WHERE (a.key_mk IN (SELECT key_m FROM momcod WHERE ALLTRIM(" + toSqlText(cur_client1.getSn()) + ")==ALLTRIM(key_kl))) AND a.stat_rs>0 AND a.rsge>0 " +
                                "AND a.oper%10=1 AND b.tanxa_2>0 AND b.raod>0 AND !a.promo " +
                                "UNION ALL SELECT {} date,b.key_p,b.prise2,-b.raod raod,b.prise1 FROM zedd a " +
                                "INNER JOIN qseli b " +
                                "ON a.key_zd=b.key_zd WHERE (a.key_gm IN (SELECT key_m FROM momcod WHERE ALLTRIM(" + toSqlText(cur_client1.getSn()) + ")==ALLTRIM(key_kl))) AND a.stat_rs>0 AND a.rsge>0 " +
                                "AND a.oper%10=4 AND b.tanxa_2>0 AND b.raod>0 AND !a.promo" +
                                ") a " +
                                "GROUP BY key_p,prise2 ORDER BY key_p,prise2) " +
                                "a WHERE raod>0) a " +
                                "INNER JOIN produqti b " +
                                "ON a.key_p=b.key_p";

                        // Tagged with the current mode; onMGSReturn rebinds the list when the rows
                        // arrive.
                        mMGS_ws.Get_SQL(par_1, txt_4);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.nq_btn_clr:
                mymsgbox("დაადასტურეთ გასუფთავების ბრძანება", "დადასტურება", "გაუქმება", 1);
                break;
            case R.id.nq_btn_grp:
                // Resets the group before the picker opens. retLst2Click sets the new group and
                // filters using the current search text.
                grp_vl12 = 0;
                List_1_df mList_1_df = new List_1_df();
                Bundle bn = new Bundle();
                bn.putInt("par_1", 3);
                mList_1_df.setArguments(bn);
                mList_1_df.show(getSupportFragmentManager(), "List_1_df");
                break;
            case R.id.nq_btn_saq:
                // Collapsing the search view before rebinding the full list keeps the visible
                // query consistent with the unfiltered rows.
                txt_sq_fnd.setIconified(true);
                goods_List = new ArrayList<Goods1>(goods_List_all);
                cur_Adapter = new Sia_3_goods_ad(New_Zednadebi.this, goods_List, R.layout.lst_2_1, par_1, par_2);
                lv10.setAdapter(cur_Adapter);
                break;
            case R.id.nq_btn_mimd:
                txt_sq_fnd.setIconified(true);
                goods_List.clear();
                // Keeps rows with a non-zero quantity. A row with quantity 0 stays only when it
                // has a remainder and the mode is not 18, 22, 118, 228 or 1118; for example,
                // quantity 0 with remainder 5 is shown in mode 14 but hidden in mode 18.
                for (Goods1 cr_gd3 : goods_List_all) {
                    if (cr_gd3.getRaod() == 0 && (cr_gd3.getNashti() == 0 || (par_1 == 118 ||
                            par_1 == 18 || par_1 == 22 ||
                            par_1 == 1118 || par_1 == 228))) continue;

                    goods_List.add(cr_gd3);
                }
                cur_Adapter = new Sia_3_goods_ad(New_Zednadebi.this, goods_List, R.layout.lst_2_1, par_1, par_2);
                lv10.setAdapter(cur_Adapter);
                break;
            case R.id.nq_btn_send:
            case R.id.nq_btn_save:
                // ch_shem checks the required selections and a non-zero total first; on failure
                // the buttons stay enabled and only a toast appears.
                if (ch_shem()) {
                    btn_enbl2(false);
                    switch (par_1) {
                        case 18:
                            // chan_shemocmeba must pass before upload; the result arrives in
                            // onRsGeReturn with variant 18.
                            if (mDB_err.chan_shemocmeba(par_1)) mRsGe_my.save_waybill(0, 18);
                            else btn_enbl2(true);
                            break;
                        case 14:
                            // Mode 14 checks, then saves the document locally. Send uploads it
                            // through save_waybill(zd_id2, 14), while save only confirms and
                            // clears the context with flag 0, leaving the buttons disabled.
                            if (mDB_err.chan_shemocmeba(par_1)) if (mDB_err.save_zedd(zd_id2, par_1))
                                if (R.id.nq_btn_send == v.getId())
                                    mRsGe_my.save_waybill(zd_id2, 14);
                                else {
                                    setFragmentTitle("ზედნადები შეინახა");
                                    Toast.makeText(this, "ზედნადები შეინახა", Toast.LENGTH_LONG).show();
                                    mDB_err.clear_db_kont(par_1, 0);
                                }
                            else {
                                btn_enbl2(true);
                                Toast.makeText(New_Zednadebi.this, "ზედნადების შენახვა ვერ მოხერხდა", Toast.LENGTH_LONG).show();
                            }
                            else btn_enbl2(true);
                            break;
                        case 22: //დათვირთვა
                            // Mode 22 runs the upload task, which reports back through
                            // Return_SQL_s_req because ret_proc is set to this activity.
                            atv_run = new Datv_atvirtva(New_Zednadebi.this);
                            atv_run.ret_proc = New_Zednadebi.this;
                            atv_run.execute();
                            break;
                        case 11:
                        case 12:
                        case 13:
                            if (mDB_err.chan_shemocmeba(par_1)) {
                                SharedPreferences.Editor m_editor = pref.edit();
                                // Stores the document date under st_date before the upload with
                                // variant 4.
                                m_editor.putString("st_date", dt1);
                                m_editor.commit();
                                mRsGe_my.save_waybill(0, 4);
                            } else {
                                btn_enbl2(true);
                            }
                            break;
                        case 1118:
                        case 228:
                        case 118: //ზედნადების გაგზავნა, დაბრუნება
                            if (mDB_err.chan_shemocmeba(par_1)) {
                                // The last argument tells Save_Zedd which button was used: 0 for
                                // send, 1 for save. onMGSReturn continues the chain when the
                                // reply's second part is 1.
                                if (v.getId() == R.id.nq_btn_send) mMGS_ws.Save_Zedd(0, par_1,0);
                                else mMGS_ws.Save_Zedd(0, par_1,1);
                            } else btn_enbl2(true);
                            break;
                        default:
                            // Modes without a case of their own need a client first. Of the values
                            // listed below, only 6 can reach save_waybill here, because 14 has its
                            // own case.
                            if (cur_client1.getID() == 0) {
                                btn_enbl2(true);
                                Toast.makeText(New_Zednadebi.this, par_1 == 14 ? "აირჩიე ტრანსპორტირების დაწყების ადგილი" : "აირჩიეთ კლიენტი", Toast.LENGTH_LONG).show();
                            } else if (cur_client2.getID() == 0 && par_1 == 14) {
                                btn_enbl2(true);
                                Toast.makeText(New_Zednadebi.this, "აირჩიე ტრანსპორტირების დასრულების ადგილი", Toast.LENGTH_LONG).show();
                            } else if (mDB_err.chan_shemocmeba(par_1)) {
                                if (Arrays.asList(new Integer[]{6, 14}).contains(par_1)) {
                                    mRsGe_my.save_waybill(zd_id2, par_1);
                                }
                            } else {
                                btn_enbl2(true);
                                Toast.makeText(New_Zednadebi.this, "საქონლის ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } else
                    Toast.makeText(New_Zednadebi.this, "შეავსეთ ყველა საჭირო ველი", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Wraps the value in single quotes for the query text, turning each embedded single quote into
     * '+"'"+' so the quote is joined in as a double-quoted literal. For example, O'K becomes
     * 'O'+"'"+'K'. A null value becomes the text null.
     */
    private static String toSqlText(String value) {
        String txt = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (char c : txt.toCharArray()) {
            if (c == '\'') sb.append("'+\"'\"+'");
            else sb.append(c);
        }
        return sb.append('\'').toString();
    }

    /**
     * Only mode 14 (both endpoints) and the return modes (a client) are checked, each also
     * requiring a non-zero total; every other mode passes.
     */
    private boolean ch_shem() {
        boolean rt_vl1 = true;
        if (par_1 == 14)
            rt_vl1 = cur_client1.getID() != 0 && cur_client2.getID() != 0 && sum_tnx != 0;
        else if (par_1 == 18 || par_1 == 118 || par_1 == 1118 || par_1 == 228)
            rt_vl1 = cur_client1.getID() != 0 && sum_tnx != 0;
        return rt_vl1;
    }

    /**
     * Locks or unlocks the send controls, the list and both client buttons together, so no second
     * upload can start while one is pending.
     */
    private void btn_enbl2(boolean enabled) {
        btn_send.setEnabled(enabled);
        btn_save.setEnabled(enabled);
        lv10.setEnabled(enabled);
        btn_call_clients.setEnabled(enabled);
        btn_promo.setEnabled(enabled);
    }

    /**
     * Callback from Goods_m_df after a row edit. The row object was changed in place, so the
     * adapter is notified first; then the row is stored through update_chan and the total moves by
     * the amount difference.
     */
    @Override
    public void return_goods(Goods1 goods1, int par1) {
        cur_Adapter.notifyDataSetChanged();
        if (cur_raod1 != goods1.getRaod() || cur_price1 == cur_goods.getPrice()
                || cur_tnx1 == cur_goods.getTanxit()) {
            if (!mDB_err.update_chan(par_1, goods1, zd_id2, flg_tmp))
                Toast.makeText(this, "შეცდომა! ჩანაწერი არ განახლდა!!!", Toast.LENGTH_LONG).show();
            else {
                // Only the amount delta is added, e.g. 10 before and 4 after subtracts 6 from the
                // total.
                sum_tnx = sum_tnx + (goods1.getTanxit() - cur_tnx1);
                setFragmentTitle("სულ თანხით: " + Math.round(sum_tnx * 100) / 100.0);
            }
        }
    }

    /**
     * Callback from Goods_st_df for modes 11 to 13. It writes and adjusts the total only when
     * quantity, amount or price differs from the snapshot taken in onItemClick.
     */
    @Override
    public void Return_Goods_satr(Goods1 cur_goods1) {
        cur_Adapter.notifyDataSetChanged();
        if (cur_raod1 != cur_goods1.getRaod() || cur_tnx1 != cur_goods1.getTanxit()
                || cur_price1 != cur_goods1.getPrice()) {
            if (!mDB_err.update_chan(par_1, cur_goods1, zd_id2, flg_tmp))
                Toast.makeText(this, "შეცდომა! ჩანაწერი არ განახლდა!!!", Toast.LENGTH_LONG).show();
            else {
                sum_tnx = sum_tnx + (cur_goods1.getTanxit() - cur_tnx1);
                setFragmentTitle("სულ თანხით: " + Math.round(sum_tnx * 100) / 100.0);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter filter receives the group and the text joined by a bar, e.g. group 0 and
        // text abc give 0|abc.
        if (cur_Adapter != null) cur_Adapter.getFilter().filter(grp_vl12 + "|" + newText);
        return false;
    }

    /**
     * Dispatches RsGe_my results by variant and function name: the mode 18 goods list, the mode 14
     * and mode 18 uploads, and finally any other success, which only modes 11 to 13 report.
     */
    @Override
    public void onRsGeReturn(String funq_nm1, int cr_vrt1, String error, Object rtn_obj) {
        // A mode 18 result other than an upload is the goods list requested from the date picker,
        // and it replaces both lists.
        if (cr_vrt1 == 18 && funq_nm1 != "save_waybill") {
            if (error.length() > 0)
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            else {
                goods_List_all = (ArrayList<Goods1>) rtn_obj;
                goods_List = new ArrayList<>(goods_List_all);
                cur_Adapter = new Sia_3_goods_ad(New_Zednadebi.this, goods_List, R.layout.lst_2_1, par_1, par_2);
                lv10.setAdapter(cur_Adapter);
            }
        } else if (cr_vrt1 == 14 && funq_nm1 == "save_waybill") {
            if (error.length() == 0) {
                setFragmentTitle(error);
                Toast.makeText(this, "ზედნადები აიტვირთვა. №" + rtn_obj, Toast.LENGTH_LONG).show();
                mDB_err.clear_db_kont(par_1, 0);
                setFragmentTitle("ზედნ. № " + rtn_obj);
            } else {
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                btn_enbl2(true);
            }
        } else if (cr_vrt1 == 18 && funq_nm1 == "save_waybill") {
            if (error.length() == 0) {
                Toast.makeText(this, "ზედნადები აიტვირთვა. №" + rtn_obj, Toast.LENGTH_LONG).show();
                setFragmentTitle("ზედნ. № " + rtn_obj);
                // After a mode 18 upload, vl_upd applies the total to the client's balance. The
                // context is cleared with flag 1 whether or not that update succeeds.
                if (mDB_err.vl_upd(sum_tnx, cur_client1.getID(), 1)) {
                    Toast.makeText(this, "ზედნადები წარმატებით აიტვირთა", Toast.LENGTH_LONG).show();
                    setFragmentTitle("ზედნ. № " + rtn_obj);
                } else
                    Toast.makeText(this, "ზედნადები წარმატებით აიტვირთა, მაგრამ ვალის განახლება ვერ მოხერხდა", Toast.LENGTH_LONG).show();
                mDB_err.clear_db_kont(par_1, 1);
            } else {
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                btn_enbl2(true);
            }
        } else if (error.length() == 0) {
            switch (par_1) {
                case 11:
                case 12:
                case 13:
                    setFragmentTitle(error);
                    Toast.makeText(this, "ზედნადები წარმატებით აიტვირთა!", Toast.LENGTH_LONG).show();
                    setFragmentTitle("ზედნ. № " + rtn_obj);
                    break;
            }
        } else Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Reports the result of the mode 22 load upload; success clears the stored context with flag
     * 0.
     */
    @Override
    public void Return_SQL_s_req(String rt_err) {
        if (rt_err.length() > 0)
            Toast.makeText(this, rt_err, Toast.LENGTH_LONG).show();
        else {
            Toast.makeText(this, "მონაცემები წარმატებით გადაიგზავნა", Toast.LENGTH_LONG).show();
            setFragmentTitle("ატვირთვა დასრულდა");
            // The controls are not re-enabled on either path here, so the screen stays locked
            // after the upload.
            mDB_err.clear_db_kont(par_1, 0);
        }
    }

    /**
     * Filters by the selected group with the current search text; an id of 0 or less leaves the
     * filter as it was.
     */
    @Override
    public void retLst2Click(int rt_id1) {
        if (rt_id1 > 0) {
            grp_vl12 = rt_id1;
            cur_Adapter.getFilter().filter(grp_vl12 + "|" + txt_sq_fnd.getQuery());
        } else Toast.makeText(this, "ჩანაწერი არჩეული არ არის", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the saved flag on every resume, so a missing preference turns the flag on even
        // though the field starts false.
        sv_price1 = pref.getBoolean("flg_prs_sv", true);
    }

    /**
     * Receives a client chosen in Klients_df. Mode 14 stores an endpoint; the return modes reset
     * the goods and fetch what this client can return.
     */
    @Override
    public void KlientsSiaClick(Klient_ob cur_kl, int contMenuItem, int vrt1) {
        if (par_1 == 14) {
            if (dlg_vrt1 == 2) cur_client2 = cur_kl;
            else cur_client1 = cur_kl;

            // The region name is prefixed only to the endpoint being picked, so the other
            // endpoint's address is not prefixed a second time.
            if (cur_client1.getName_rg() != null && cur_client1.getName_rg().length() != 0 && dlg_vrt1 != 2)
                cur_client1.setAdrress(cur_client1.getName_rg() + ". " + cur_client1.getAdrress());
            if (cur_client2.getName_rg() != null && cur_client2.getName_rg().length() != 0 && dlg_vrt1 == 2)
                cur_client2.setAdrress(cur_client2.getName_rg() + ". " + cur_client2.getAdrress());

            txt_ob.setText(cur_client1.getAdrress() + "\n" + cur_client2.getAdrress());
            // Writes both endpoint ids to the document so they persist before it is saved or sent.
            mDB_err.sv_upd_zedd(zd_id2, "sh", cur_client1.getID(), cur_client2.getID());
        } else if (par_1 == 18 || par_1 == 118 || par_1 == 1118 || par_1 == 228) {
            // The list is emptied before the client changes, so rows from the previous client
            // cannot be edited.
            goods_List_all = new ArrayList<>();
            goods_List = new ArrayList<>();
            cur_Adapter = new Sia_3_goods_ad(this, goods_List, R.layout.lst_2_1, par_1, par_2);
            lv10.setAdapter(cur_Adapter);
            cur_client1 = cur_kl;
            // The client must first be stored as the return context; only then does mode 18 open
            // the date picker and the other modes query the balance.
            if (mDB_err.sv_dabr_kont_zd(cur_kl) > 0) {
                txt_ob.setText(cur_client1.getName_ob() + " (" + cur_client1.getSn() + ")\n" + cur_client1.getAdrress());
                if (par_1 == 18) {
                    MyDateTimepicker mMyDateTimepicker = new MyDateTimepicker();
                    Bundle arguments = new Bundle();
                    // The picker starts def_dabr_days days back (90 when unset); the chosen date
                    // goes to return_DatePicker.
                    arguments.putString("date", mDB_err.cr_dt_minus_geo(pref.getInt("def_dabr_days", 90)));
                    arguments.putInt("vrt1", 18);
                    mMyDateTimepicker.setArguments(arguments);
                    mMyDateTimepicker.show(getSupportFragmentManager(), "MyDateTimepicker");
                } else {
                    // Same ID-based balance query as Call_kl1118, tagged with the current mode.
                    String txt_4 = "SELECT a.*,b.name,b.bar_kod,b.dbg_tp,b.ert_kd,b.ert FROM " +
                            "(SELECT * FROM " +
                            "(SELECT MAX(date) date,key_p,MIN(prise1) prise1,prise2,SUM(raod) raod FROM " +
                            "(SELECT a.date,b.key_p,b.prise2,b.raod,b.prise1 " +
                            "FROM zedd a INNER JOIN qseli b " +
                            "ON a.key_zd=b.key_zd WHERE a.key_mk=" + Long.toString(cur_client1.getID()) + " AND a.stat_rs>0 AND a.rsge>0 " +
                            "AND a.oper%10=1 AND b.tanxa_2>0 AND b.raod>0 AND !a.promo " +
                            "UNION ALL SELECT {} date,b.key_p,b.prise2,-b.raod raod,b.prise1 FROM zedd a " +
                            "INNER JOIN qseli b " +
                            "ON a.key_zd=b.key_zd WHERE a.key_gm=" + Long.toString(cur_client1.getID()) + " AND a.stat_rs>0 AND a.rsge>0 " +
                            "AND a.oper%10=4 AND b.tanxa_2>0 AND b.raod>0 AND !a.promo" +
                            ") a " +
                            "GROUP BY key_p,prise2 ORDER BY key_p,prise2) " +
                            "a WHERE raod>0) a " +
                            "INNER JOIN produqti b " +
                            "ON a.key_p=b.key_p";

                    mMGS_ws.Get_SQL(par_1, txt_4);
                }
            } else
                Toast.makeText(New_Zednadebi.this, "შენახვა ვერ მოხერხდა", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles MGS_WS replies. A null rtn_obj means failure and shows the error; otherwise the
     * function name selects the list, save or upload path for the return modes.
     */
    @Override
    public void onMGSReturn(String funq_nm1, int cr_vrt1, String error, Object rtn_obj) {
        if (rtn_obj != null) {
            // Variants 118, 228 and 1118 replace both lists with the returned rows and rebind.
            if (funq_nm1 == "Get_SQL") {
                switch (cr_vrt1) {
                    case 228:
                    case 118:
                    case 1118:
                        goods_List_all = (ArrayList<Goods1>) rtn_obj;
                        goods_List = new ArrayList<>(goods_List_all);
                        cur_Adapter = new Sia_3_goods_ad(New_Zednadebi.this, goods_List, R.layout.lst_2_1, par_1, par_2);
                        lv10.setAdapter(cur_Adapter);
                        break;
                }
            } else if (funq_nm1 == "Save_Zedd") {
                switch (cr_vrt1) {
                    case 228:
                    case 118:
                    case 1118:
                        Toast.makeText(New_Zednadebi.this, "ზედნადები აიტვირთა", Toast.LENGTH_LONG).show();
                        setFragmentTitle("ზედნადები აიტვირთა");
                        // The save reply is parsed as id-flag; for example 57-1 gives id 57 and
                        // flag 1. Only flag 1 starts the upload chain, and a reply without a dash
                        // would fail on pars1[1].
                        String[] pars1 = ((String) rtn_obj).split("-");
                        if (new Integer(pars1[1])==1){
                            atv_vrt228 = 1;
                            atv_zd_id228 = new Integer(pars1[0]);
                            // First step of the chain: sends document 57 with arguments 5 and 1
                            // and records stage 1.
                            mMGS_ws.Zedd_RS_Send (cr_vrt1 , atv_zd_id228,5,1);
                        }
                        break;
                }
            } else if (funq_nm1 == "Zedd_RS_Send") {
                switch (cr_vrt1) {
                    case 228:
                    case 118:
                    case 1118:
                        Toast.makeText(New_Zednadebi.this, "ზედნადები აიტვირთა #" + rtn_obj, Toast.LENGTH_LONG).show();
                        setFragmentTitle("ზედნ #" + rtn_obj);
                        // In mode 228 only, the first upload's reply triggers a second send for
                        // the next id (58 in the example) with arguments 3 and 1. Moving to stage
                        // 2 means the second reply ends the chain.
                        if (cr_vrt1 == 228 && atv_vrt228 == 1) {
                            atv_vrt228 = 2;
                            mMGS_ws.Zedd_RS_Send (cr_vrt1 , atv_zd_id228+1,3,1);
                        }

                        break;
                }
            }
            else Toast.makeText(New_Zednadebi.this, "გაურკვეველი ოპერაცია", Toast.LENGTH_LONG).show();
        } else Toast.makeText(New_Zednadebi.this, error, Toast.LENGTH_LONG).show();
    }
}
