/*
 * Runs the screen that builds or edits one waybill for a client: it picks up the waybill and
 * client keys, loads the client list and then the goods list in the background, and shows the
 * goods with a running total in the title. Tapping a row opens a goods dialog whose result is
 * written to the database and folded into the totals by difference, without a full reload.
 * Discount, promo, client or sale-price changes write through DB_zedd and then reload the goods.
 * Save writes the waybill, its total and the client's debt. Send also uploads it through RsGe_my,
 * whose reply comes back in onRsGeReturn.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.adapter.Goods2_Ad;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.dialog.Gadaxda_df;
import app.ge.mgs.distribucir.dialog.Goods_df;
import app.ge.mgs.distribucir.dialog.Goods_pj_df;
import app.ge.mgs.distribucir.dialog.Klients_df;
import app.ge.mgs.distribucir.dialog.Spinner_df;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_mk_ob;

import com.android.print.sdk.PrinterInstance;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class New_Qvezd extends FragmentActivity implements Goods_pj_df.onpr_jg_SiaClickListener, View.OnClickListener,
                                                           Klients_df.onK_SiaClickListener,
                                                           SearchView.OnQueryTextListener,
                                                           AdapterView.OnItemClickListener,MGS_Listener,
                                                           Gadaxda_df.GadaxdaDialogFragmentListener,
                                                           RsGe_Listener,
                                                           Spinner_df.Spinner_DialogFragmentListener {

    RsGe_my mRsGe_my;
    private MGS_WS mMGS_WS;
    DB_zedd mDB_zedd;
    SharedPreferences pref;

    /**
     * Clients loaded by call_db_kl_list; they are handed to Klients_df when the client button is
     * pressed.
     */
    ArrayList<Klient_ob> klients_list = new ArrayList<>();
    /**
     * goods_List is the shown subset that the adapter holds, and goods_List_all is every loaded
     * row. The "all" and "with quantity" buttons and sack_sia rebuild goods_List from
     * goods_List_all as a new list, so clearing goods_List does not empty goods_List_all.
     */
    ArrayList<Goods1> goods_List = new ArrayList<>();
    ArrayList<Goods1> goods_List_all = new ArrayList<>();

    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    DecimalFormat twoDForm;

    ImageButton btn_goods_all, btn_goods_sherch, btn_save, btn_send, btn_group, btn_print, btn_promo, btn_fasd,
            btn_pay, btn_call_clients;
    Goods2_Ad cur_Adapter;
    private Goods1 cur_goods;
    Goods1 cr_gd8;
    SearchView txt_sq_fnd;
    TextView txt_ob;
    ListView lv10;
    ProgressBar prog_bar1;
    private CountDownTimer tmr1;
    /**
     * prg_vl1 is the progress value the send timer advances. par11 records which confirmation
     * my_dialog opened: 1 for promo, anything else for the discount picker.
     */
    private int prg_vl1 = 1, par11;
    /**
     * grp_vl12 is the group used in the "group|query" filter string, where 0 means no group is
     * chosen. poz1 is the list position from the last context menu.
     */
    int grp_vl12, poz1 = -1;

    /**
     * zd_id2 is the waybill id, where 0 means not yet saved. key_m2 is the client id, where 0
     * means no client is chosen; save and send refuse to run while it is 0.
     */
    private long mimd_key_m1 = 0,key_m2,zd_id2;
    /**
     * mimd_proc1 is the price factor, where 1.0 means none. cur_tnx1 and cur_tx1 hold the tapped
     * row's values from before its dialog. sum_tnx and sum_tx1 are the shown totals, and
     * sum_tn_strt is the total the waybill started with.
     */
    double mimd_proc1 = 1.0, cur_tnx1 = 0, cur_tx1 = 0, sum_tnx = 0, sum_tx1 = 0, sum_tn_strt = 0;
    /**
     * ckey_dg1 and zd_type come from the intent or the saved state and are passed unchanged to the
     * database calls.
     */
    int ckey_dg1 = -1, zd_type = 6;
    private Klient_ob cur_client = null;

    private int cur_goods_ind = 0;
    /**
     * True only between a recreation that restored "sum_strt" and the next goods load, so that
     * load does not overwrite the restored baseline.
     */
    private boolean strt_kept = false;
    private String cSab_key_kl;
    private static boolean isConnected;
    private IPrinterOpertion myOpertion;
    private PrinterInstance mPrinter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_qvezd);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mDB_zedd = new DB_zedd(this);
        // Prints at most four decimals and drops trailing zeros: 12.5 prints as "12.5" and 3.0 as
        // "3".
        twoDForm = new DecimalFormat("0.####", symbols);
        pref = getApplication().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        getSupportFragmentManager();
        mRsGe_my = new RsGe_my(this);
        mRsGe_my.setReturn(this);

        mMGS_WS = new MGS_WS(this);
        mMGS_WS.setReturn(this);

        // The quantity check flag is true only when "nulovani" is off and "nash_kntx" is on, which
        // is its default. It is passed to every goods dialog.
        nsh_knt8 = (!pref.getBoolean("nulovani", false)) && pref.getBoolean("nash_kntx", true);
        flg_serv1 = pref.getBoolean("serv", false);

        txt_ob = findViewById(R.id.txt_ob);
        btn_goods_all = findViewById(R.id.nq_btn_saq);
        btn_goods_sherch = findViewById(R.id.nq_btn_mimd);
        btn_save = findViewById(R.id.nq_btn_save);
        btn_send = findViewById(R.id.nq_btn_send);
        btn_group = findViewById(R.id.nq_btn_grp);
        btn_pay = findViewById(R.id.nq_pay);
        btn_print = findViewById(R.id.nq_btn_print);
        txt_sq_fnd = findViewById(R.id.fnd_txt);
        prog_bar1 = findViewById(R.id.prog_bar1);
        prog_bar1.setVisibility(View.GONE);


        txt_sq_fnd.setOnQueryTextListener(this);
        btn_goods_all.setOnClickListener(this);
        btn_goods_sherch.setOnClickListener(this);
        btn_group.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_print.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        btn_call_clients = findViewById(R.id.btn_call_clients);
        btn_call_clients.setEnabled(false);

        // Extras are read only on a fresh start; after a recreation the saved state is used. If
        // the intent has no extras, each getter throws on the null Bundle, the catch absorbs it,
        // and the field keeps its initial value.
        if (savedInstanceState == null) {

            // Both keys start at 0 so a missing extra leaves the waybill new and the client
            // unchosen.
            zd_id2 = 0; key_m2 = 0;
            Bundle b = getIntent().getExtras();
            try {
                zd_id2 = b.getLong("key_zd", 0);
            } catch (Exception w) {
                w.printStackTrace();
            }

            try {
                key_m2 = b.getLong("key_m", 0);
            } catch (Exception w) {
                w.printStackTrace();
            }

            // The client key wins when both are given. With only a waybill id, the client is
            // looked up from the waybill and key_m2 is taken from that client.
            if (key_m2 > 0 || zd_id2 > 0) {
                if (key_m2 > 0) cur_client = mDB_zedd.getKlient(key_m2);
                else {
                    cur_client = mDB_zedd.getKlient_fr_key_zd(zd_id2);
                    key_m2 = cur_client.getID();
                }
            }

            // Remember the current client
            try {
                pref.getLong("tmp_key_m_t", 0);
            } catch (Exception ignored) {
            }
            // The chosen client id is stored under "tmp_key_m_t", which KlientsSiaClick also
            // writes while the waybill is unsaved.
            if (key_m2 > 0) {
                SharedPreferences.Editor m_editor = pref.edit();
                m_editor.putLong("tmp_key_m_t", key_m2);
                m_editor.commit();
            }

            // Defaults apply only when the extras bundle exists and lacks the key: 1 for key_dg,
            // an empty string for key_kl, 6 for type.
            try {
                ckey_dg1 = b.getInt("key_dg", 1);
            } catch (Exception w) {
                w.printStackTrace();
            }
            try {
                cSab_key_kl = b.getString("key_kl", "");
            } catch (Exception w) {
                w.printStackTrace();
            }
            try {
                zd_type = b.getInt("type", 6);
            } catch (Exception w) {
                w.printStackTrace();
            }

            // Discount of an existing waybill
            if (zd_id2 > 0) {
                mimd_proc1 = mDB_zedd.get_fasd_proc(zd_id2);
            }

        } else {
            zd_id2 = savedInstanceState.getLong("key_zd", 0);
            key_m2 = savedInstanceState.getLong("key_m", 0);
            ckey_dg1 = savedInstanceState.getInt("key_dg", 1);
            cSab_key_kl = savedInstanceState.getString("key_kl", "");
            zd_type = savedInstanceState.getInt("type", 6);
            mimd_proc1 = savedInstanceState.getDouble("fasd", 1.0);
            // The starting total is kept only while the waybill is unsaved; after a save the
            // reload takes the saved total, as when the waybill is opened again.
            strt_kept = savedInstanceState.containsKey("sum_strt");
            sum_tn_strt = savedInstanceState.getDouble("sum_strt", 0);
            if (key_m2 > 0) cur_client = mDB_zedd.getKlient(key_m2);
        }


        btn_call_clients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putParcelable("klient", cur_client);
                b.putParcelableArrayList("klients", klients_list);

                Klients_df edit = new Klients_df();
                edit.setArguments(b);
                edit.show(getSupportFragmentManager(), "Klients_df");
            }
        });
        btn_promo = findViewById(R.id.btn_promo);
        btn_fasd = findViewById(R.id.btn_fasd);
        lv10 = findViewById(R.id.list_x);
        lv10.setOnItemClickListener(this);

        registerForContextMenu(lv10);
        btn_pay.setEnabled(false);
        btn_print.setEnabled(false);

        btn_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_dialog("დაადასტურეთ პრომო", "დადასტურება", 1);
            }
        });
        btn_fasd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_dialog("დაადასტურეთ ფასდაკლება", "დადასტურება", 2);
            }
        });
        // rlz_type 1 keeps the send button; any other value hides it, so only local save is
        // offered.
        if (pref.getInt("rlz_type", 1) == 1) {
            flg_dist1 = true;
        } else {
            flg_dist1 = false;
            btn_send.setVisibility(View.GONE);
        }

        btn_print.setVisibility(View.GONE);

        if (!pref.getBoolean("promo", false)) btn_promo.setVisibility(View.GONE);
        // The discount button is hidden when "fasdakleba" is on or "fasd_neb" is off.
        if (pref.getBoolean("fasdakleba", false) || !pref.getBoolean("fasd_neb", true)) {
            btn_fasd.setVisibility(View.GONE);
        }

        // A new waybill takes its factor from "fasd_proc8", where "1" means no discount. If the
        // value does not parse, the factor falls back to 1. After a recreation the saved factor
        // stays.
        if (zd_id2 == 0 && savedInstanceState == null) {
            // Discount from the settings for a new waybill
            try {
                mimd_proc1 = new Double(pref.getString("fasd_proc8", "1"));
                mimd_key_m1 = pref.getLong("mimd_key_m1", 0);
                // The stored factor applies only to the client it was set for. Example: fasd_proc8
                // "0.9" with mimd_key_m1 equal to key_m2 keeps 0.9, and the title gets a 10%
                // prefix. Any other client passes 1.0 to fasdakleba and resets the factor to 1.0.
                if (mimd_key_m1 != key_m2) {
                    mDB_zedd.fasdakleba(zd_id2, ckey_dg1, 1.0, mimd_proc1, 0);
                    mimd_proc1 = 1.0;
                }
            } catch (Exception e) {
                mimd_proc1 = 1;
            }
        }

        if (savedInstanceState == null) {
            // On a fresh start, a client with its own percentage gets it written while a non-unit
            // factor is active. For example, fasd 10 passes 1 - 10/100 = 0.9. mimd_proc1 itself is
            // not changed here.
            if (cur_client != null && mimd_proc1 != 1 && cur_client.getFasd() != 0) {
                mDB_zedd.fasdakleba(zd_id2, ckey_dg1, 1 - cur_client.getFasd() / 100.0, mimd_proc1, cur_client.getID());
            }
        }
        // Starts the load chain: the client list first, then, from its onPostExecute, the goods
        // list.
        new call_db_kl_list(this).execute("");

        // The group filter button works only when "saq_jg" is set.
        btn_group.setEnabled(pref.getBoolean("saq_jg", false));

        // Runs for at most 30 s with a tick every 300 ms, so about 100 steps. onRsGeReturn cancels
        // it and hides the bar.
        tmr1 = new CountDownTimer(30000, 300) {
            public void onTick(long millisUntilFinished) {
                prg_vl1++;
                prog_bar1.setProgress(prg_vl1);
            }

            public void onFinish() {
            }
        };
    }

    /**
     * Shared by both confirmations from my_dialog; par11, set just before the dialog is shown,
     * decides what the positive button does.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Promo marks the waybill's rows through promo, disables the list and reloads
                    // the goods, since prices may change.
                    if (par11 == 1) {
                        lv10.setEnabled(false);
                        mDB_zedd.promo(zd_id2, "t");
                        goods_List_all.clear();
                        goods_List.clear();
                        cur_Adapter.notifyDataSetChanged();
                        new call_db_prod_list(New_Qvezd.this).execute("");
                    } else {
                        // Opens the number picker, starting from the last value stored under
                        // "mimd_proc" (30 if none). par11 2 is passed in its arguments.
                        Bundle b = new Bundle();
                        b.putInt("cur_value", pref.getInt("mimd_proc", 30));
                        b.putInt("par11", 2);

                        Spinner_df edit = new Spinner_df();
                        edit.setArguments(b);
                        edit.show(getSupportFragmentManager(), "Spinner");
                    }

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    /**
     * par11 is stored in the field before showing, because the shared listener reads it when a
     * button is pressed.
     */
    public void my_dialog(String txt_msg, String poz_txt, int par11) {
        this.par11 = par11;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(txt_msg).setPositiveButton(poz_txt, dialogClickListener)
                .setNegativeButton("გაუქმება", dialogClickListener).show();
    }

    /**
     * Runs after each non-empty goods load. The client button is enabled only here, so the adapter
     * exists before a client can be picked.
     */
    private void sack_sia() {
        btn_call_clients.setEnabled(true);

        goods_List = new ArrayList<>(goods_List_all);
        cur_Adapter = new Goods2_Ad(this, goods_List);
        lv10.setAdapter(cur_Adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the client's name, key and address, and keeps key_m2 equal to the current client's
        // id.
        if (cur_client != null) {
            txt_ob.setText(cur_client.getName_ob() + " (" + cur_client.getSn() + ")" + '\n' + cur_client.getAdrress());
            key_m2 = cur_client.getID();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("key_zd", zd_id2);
        outState.putLong("key_m", key_m2);
        outState.putInt("key_dg", ckey_dg1);
        outState.putString("key_kl", cSab_key_kl);
        outState.putInt("type", zd_type);
        outState.putDouble("fasd", mimd_proc1);
        if (btn_save.isEnabled()) outState.putDouble("sum_strt", sum_tn_strt);
    }

    /**
     * The list buttons rebuild the adapter from goods_List_all and collapse the search view, so
     * any text or group filter stops showing.
     */
    @Override
    public void onClick(final View v) {
        ImageButton btn = findViewById(v.getId());
        switch (v.getId()) {
            case R.id.nq_btn_saq: //All
                txt_sq_fnd.setIconified(true);
                goods_List = new ArrayList<>(goods_List_all);
                cur_Adapter = new Goods2_Ad(this, goods_List);
                lv10.setAdapter(cur_Adapter);
                break;
            case R.id.nq_btn_mimd: //only goods with a quantity
                txt_sq_fnd.setIconified(true);
                // Keeps rows with a nonzero quantity; negative quantities count as nonzero.
                goods_List.clear();
                for (Goods1 cr_gd3 : goods_List_all) {
                    if (cr_gd3.getRaod() != 0) {
                        goods_List.add(cr_gd3);
                    }
                }
                cur_Adapter = new Goods2_Ad(this, goods_List);
                lv10.setAdapter(cur_Adapter);
                break;
            case R.id.nq_btn_save:
            case R.id.nq_btn_send:
                // Save and send share one path. Nothing happens without a client or without goods
                // rows on the waybill.
                if (key_m2 == 0) {
                    Toast.makeText(this, "აირჩიეთ კლიენტი", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!mDB_zedd.saq_chan_arseb_shemocm(zd_id2, "t")) {
                    Toast.makeText(this, "საქონლის ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
                    return;
                }

                // Editing is locked before writing and stays locked after success. Pay opens, and
                // print opens only if "print_en" is set.
                btn_save.setEnabled(false);
                btn_send.setEnabled(false);
                btn_pay.setEnabled(true);
                btn_print.setEnabled(pref.getBoolean("print_en", false));
                lv10.setEnabled(false);
                btn_call_clients.setEnabled(false);

                long zd_id1 = zd_id2;
                // A new waybill is built from the temporary rows and saved. Its baseline becomes
                // 0, so the debt update counts the whole total as new.
                if (zd_id2 == 0) {
                    Cur_zedd_ob cr_zedd = mDB_zedd.load_tmp_qvzedd_SQL(cur_client, ckey_dg1, "t");
                    sum_tn_strt = 0;
                    zd_id1 = mDB_zedd.Save_zedd_SQL(cr_zedd, ckey_dg1, "t", mimd_proc1);
                    mDB_zedd.upd_date_post_wb_save(zd_id1);
                }
                setFragmentTitle("მონაცემები შეინახა");

                // A positive id means the waybill exists. The total and then the client debt are
                // updated, with sum_tn_strt as the earlier total the debt change is measured from.
                if (zd_id1 > 0) {
                    if (!mDB_zedd.upd_sum_tanxa_zedd(zd_id1, "t")) {
                        Toast.makeText(this, "ჯამური თანხა ვერ განახლდა", Toast.LENGTH_LONG).show();
                    }
                    if (!mDB_zedd.upd_vali_zedd_save(zd_id1, key_m2, sum_tn_strt, ckey_dg1, "t")) {
                        Toast.makeText(this, "კლიენტის ვალი ვერ გაახლდა", Toast.LENGTH_LONG).show();
                    }
                    zd_id2 = zd_id1;
                    // Only send starts an upload. Its result comes back in onRsGeReturn, which
                    // stops the timer.
                    if (v.getId() == R.id.nq_btn_send) {
                        prog_bar1.setVisibility(View.VISIBLE);
                        tmr1.start();
                        mRsGe_my.save_waybill(zd_id1, 2);
                    }
                } else {
                    // Saving failed, so every control locked above is opened again and the user
                    // can retry.
                    btn_save.setEnabled(true);
                    btn_send.setEnabled(true);
                    btn_pay.setEnabled(false);
                    btn_print.setEnabled(false);
                    lv10.setEnabled(true);
                    btn_call_clients.setEnabled(true);
                    Toast.makeText(this, "ზედნადების შენახვა ვერ მოხერხდა", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nq_btn_grp:
                // The group is cleared before the group dialog opens. dialog_goods_pj_ret sets it
                // again only for a positive pick.
                grp_vl12 = 0;
                Goods_pj_df Goods_pj = new Goods_pj_df();
                Goods_pj.show(getSupportFragmentManager(), "Goods_pj_df");
                break;
            case R.id.nq_pay:
                // The payment dialog opens only while "gad_neb" is on, its default. The client's
                // debt is read again from the database first, so the dialog sees it after this
                // save.
                if (pref.getBoolean("gad_neb", true)) {
                    cur_client.setVali(mDB_zedd.getVali(cur_client.getID()));
                    Bundle b1 = new Bundle();
                    b1.putParcelable("klient", cur_client);
                    b1.putInt("key_dg_fl", ckey_dg1);
                    b1.putLong("cur_zd_id", zd_id2);
                    Gadaxda_df gadaxda_df = new Gadaxda_df();
                    gadaxda_df.setArguments(b1);
                    gadaxda_df.show(getSupportFragmentManager(), "gadaxda");
                }
                break;
        }
    }

    /**
     * A null result does nothing. A failed database write shows an error and leaves the totals and
     * list unchanged.
     */
    public void dialog_goods_ret(Goods1 cur_goods) {
        if (cur_goods != null) {

            if (mDB_zedd.cur_goods_add_upd(cur_goods, zd_id2, "t")) {

                // With a sale-price client key, a positive price is also written as that client's
                // price, unless the "serv" setting is on.
                if (cSab_key_kl != null && cSab_key_kl.length() > 0 && cur_goods.getCur_price() > 0 && !flg_serv1) {
                    mDB_zedd.update_sab_price(cur_goods, cSab_key_kl);
                }

                try {
                    // Totals change by the difference from the values stored when the row was
                    // tapped. Example: sum_tnx 100, row 10 before and 25 after, gives 115.
                    sum_tnx += cur_goods.getTanxit() - cur_tnx1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    sum_tx1 += cur_goods.getRaod() * cur_goods.getPric_mn() - cur_tx1;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Replaces the item tapped in onItemClick, looked up in the full list, since a
                // search shifts positions.
                goods_List.set(goods_List.indexOf(this.cur_goods), cur_goods);
                this.cur_goods = cur_goods;
                cur_Adapter.notifyDataSetChanged();

                // With "as_fasi_vz1" on, the title adds the quantity-times-price total in
                // brackets.
                if (!pref.getBoolean("as_fasi_vz1", false)) {
                    setFragmentTitle("სულ თანხით: " + twoDForm.format(sum_tnx));
                } else {
                    setFragmentTitle("სულ თანხით: " + twoDForm.format(sum_tnx) + " (" + twoDForm.format(sum_tx1) + ")");
                }

            } else
                Toast.makeText(this, "შეცდომა მონაცემების შენახვისას", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void dialog_goods_pj_ret(int k_pj) {
        // Zero or less leaves the current group. Any failure, such as no adapter yet, is ignored.
        if (k_pj > 0) {
            grp_vl12 = k_pj;
            try {
                // Example: group 3 and search text "ab" give the filter "3|ab".
                cur_Adapter.getFilter().filter(grp_vl12 + "|" + txt_sq_fnd.getQuery());
            } catch (Exception e) {

            }
        }
    }

    /**
     * flg_dist1 mirrors rlz_type 1. flg_serv1 mirrors the "serv" setting.
     */
    boolean flg_dist1, nsh_knt8, flg_serv1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter view, so it is the filtered row the user tapped.
        cur_goods_ind = position;
        this.cur_goods = (Goods1) parent.getItemAtPosition(position);

        Bundle b = new Bundle();
        b.putParcelable("goods", cur_goods);
        b.putInt("op_tipi", 1);
        b.putBoolean("nsht_cont", nsh_knt8);

        // The old row total and old quantity-times-price are kept so dialog_goods_ret can apply
        // only the change. If the product throws, 0 is used.
        cur_tnx1 = cur_goods.getTanxit();
        try {
            cur_tx1 = cur_goods.getRaod() * cur_goods.getPric_mn();
        } catch (Exception e) {
            cur_tx1 = 0;
        }

        Goods_df edit = new Goods_df();
        edit.setArguments(b);
        edit.show(getSupportFragmentManager(), "Goods_df");
    }


    /**
     * Loads the goods for the current waybill, client, type and factor. It replaces goods_List_all
     * and recomputes the totals and baseline.
     */
    public class call_db_prod_list extends AsyncTask<String, Void, ArrayList<Goods1>> {
        private final WeakReference<Activity> activityWeakRef;

        public call_db_prod_list(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected ArrayList<Goods1> doInBackground(final String... args) {

            boolean flg_serv1 = New_Qvezd.this.flg_serv1;
            // Reads the activity fields from the background thread at the moment it runs.
            return mDB_zedd.getSaqon(zd_id2, ckey_dg1, zd_type, mimd_proc1,cur_client);
        }

        @Override
        protected void onPostExecute(ArrayList<Goods1> result) {
            // The weak reference lets a finishing or collected activity skip the UI update.
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                goods_List_all = result;
                if (result != null) {
                    // An empty result shows a message and leaves the list as it was; with the
                    // adapter rebuilt only in sack_sia, a cleared list stays empty.
                    if (result.size() == 0) {
                        Toast.makeText(New_Qvezd.this, "საქონლის ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();
                    } else {
                        sum_tnx = 0;
                        sum_tx1 = 0;
                        // The totals count only rows with a nonzero quantity. sum_tn_strt keeps
                        // the loaded total as the baseline for the debt update on save; the first
                        // load after a recreation keeps the baseline saved with the state.
                        for (Goods1 crr : goods_List_all) {
                            if (crr.getRaod() != 0) {
                                sum_tnx += crr.getTanxit();
                                sum_tx1 += crr.getRaod() *crr. getPric_mn();
                            }
                        }
                        if (!strt_kept) sum_tn_strt = sum_tnx;
                        strt_kept = false;
                        if (!pref.getBoolean("as_fasi_vz1", false)) {
                            setFragmentTitle("სულ თანხით: " + twoDForm.format(sum_tnx));
                        } else {
                            setFragmentTitle("სულ თანხით: " + twoDForm.format(sum_tnx) + " (" + twoDForm.format(sum_tx1) + ")");
                        }
                        // Rebuilds goods_List and the adapter from the new data, which drops any
                        // search or group filter.
                        sack_sia();
                    }
                }
            }
        }
    }
    //-------------    END call_db_prod_list    --------------------------------


    //-------------    call_db_kl_list    --------------------------------
    public class call_db_kl_list extends AsyncTask<String, Void, ArrayList<Klient_ob>> {
        /**
         * Weak so a load still running does not keep a closed screen alive.
         */
        private final WeakReference<Activity> activityWeakRef;

        public call_db_kl_list(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected ArrayList<Klient_ob> doInBackground(final String... args) {
            // Always asks for clients with the argument 0.
            return mDB_zedd.getKlients(0);
        }

        @Override
        protected void onPostExecute(ArrayList<Klient_ob> result) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                klients_list = result;
                if (result != null) {
                    if (result.size() == 0) {
                        Toast.makeText(New_Qvezd.this, "კლიენტების ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();
                    } else {
                        // Goods load only after a non-empty client list. With no clients, the
                        // goods list is never shown.
                        new call_db_prod_list(New_Qvezd.this).execute("");
                    }
                }
            }
        }
    }
    //-------------    END call_db_kl_list    --------------------------------

    protected void setFragmentTitle(final String txt) {
        // A non-unit factor adds the percentage to the title. Example: factor 0.95 passes (1 -
        // 0.95) * 100, about 5, to my_Dec with 1.
        setTitle(mimd_proc1 != 1 ? mDB_zedd.my_Dec((1 - mimd_proc1) * 100, 1) + "% " + txt : txt);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the search view. Filtering already runs on each text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // The same "group|query" format is used as for the group filter. Nothing is filtered
        // until the adapter exists.
        if (cur_Adapter != null) cur_Adapter.getFilter().filter(grp_vl12 + "|" + s);
        return false;
    }


    @Override
    public void onFinishNumb_Picker(int rt_vl_number) {
        SharedPreferences.Editor m_editor = pref.edit();
        m_editor.putInt("mimd_proc", rt_vl_number);
        m_editor.commit();

        // The picked number is in thousandths. Example: 50 gives 1 - 50/1000 = 0.95.
        double fld_new1 = 1 - (double) rt_vl_number / 1000;
        // The factor changes and the goods reload only if fasdakleba returns true. Without a
        // client, 0 is passed as the client id.
        if (Math.abs(mimd_proc1 - fld_new1) > 0.0005 && mDB_zedd.fasdakleba(zd_id2, ckey_dg1, 1 - (double) rt_vl_number / 1000, mimd_proc1, cur_client != null ? cur_client.getID() : 0)) {
            // Changes of 0.0005 or less are ignored, so the same pick does not reload.
            mimd_proc1 = fld_new1;
            goods_List_all.clear();
            goods_List.clear();
            cur_Adapter.notifyDataSetChanged();
            //Reload items
            new call_db_prod_list(New_Qvezd.this).execute("");
        }
    }

    @Override
    public void KlientsSiaClick(Klient_ob cur_kl, int contMenuItem, int vrt1) {
        // A null client skips the price and key updates but is still stored as cur_client below.
        if (cur_kl != null) {
            // A client with sale prices stores its key, and the goods reload with that client's
            // prices.
            if (cur_kl.getSabit() > 0) {
                cSab_key_kl = cur_kl.getSn();
                //reload sabazro fasebi
                goods_List_all.clear();
                goods_List.clear();
                cur_Adapter.notifyDataSetChanged();
                new call_db_prod_list(New_Qvezd.this).execute("");
            }

            // Only a different client changes the label and the stored client.
            if (key_m2 != cur_kl.getID()) {
                txt_ob.setText(cur_kl.getName_ob() + " (" + cur_kl.getSn() + ")" + '\n' + cur_kl.getAdrress());
                // An unsaved waybill only remembers the client in preferences. A saved one has its
                // client and debt moved in the database, using the starting total.
                if (zd_id2 == 0) {
                    //Save 2 Camdeti
                    SharedPreferences.Editor m_editor = pref.edit();
                    m_editor.putLong("tmp_key_m_t", cur_kl.getID());
                    m_editor.commit();
                } else {
                    mDB_zedd.upd_klient_zedd(zd_id2, cur_kl.getID(), key_m2, sum_tn_strt, ckey_dg1, "t");
                }
                key_m2 = cur_kl.getID();
            }
        }
        // The current client is replaced even when the id did not change.
        cur_client = cur_kl;
    }
    /**
     * Applies a client's own discount: it reloads the goods when the client percentage differs
     * from the factor, then sets the discount button and the title.
     */
    private void my_fasd_proc(Klient_ob cur_kl) {

        if (cur_kl.getFasd() != 0) {
            btn_fasd.setVisibility(View.GONE);
        }

        if (Math.abs(mimd_proc1 - (1 - cur_kl.getFasd() / 100)) > 0.0005 && mDB_zedd.fasdakleba(zd_id2, ckey_dg1, 1 - cur_kl.getFasd() / 100, mimd_proc1, cur_client.getID())) {
            mimd_proc1 = cur_kl.getFasd();
            goods_List_all.clear();
            goods_List.clear();
            try {
                cur_Adapter.notifyDataSetChanged();
            } catch (Exception e) {
                cur_Adapter = new Goods2_Ad(this, goods_List);
                lv10.setAdapter(cur_Adapter);
            }
            new call_db_prod_list(New_Qvezd.this).execute("");
        }

        // The button's final state is hidden only when "fasdakleba" is on and the client has no
        // percentage; in every other case it is visible.
        if (pref.getBoolean("fasdakleba", false) && cur_kl.getFasd() == 0) {
            btn_fasd.setVisibility(View.GONE);
        } else btn_fasd.setVisibility(View.VISIBLE);


        if (!pref.getBoolean("as_fasi_vz1", false)) {
            setFragmentTitle("სულ თანხით: " + twoDForm.format(sum_tnx));
        } else {
            setFragmentTitle("სულ თანხით: " + twoDForm.format(sum_tnx) + " (" + twoDForm.format(sum_tx1) + ")");
        }
    }

    @Override
    public void onFinishGadaxdaDialog(Klient_ob cr_Klient, int vrt1) {
    }

    @Override
    public void onRsGeReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
        // The progress UI is reset whatever the outcome.
        tmr1.cancel();
        prg_vl1 = 1;
        prog_bar1.setVisibility(View.GONE);
        // A non-empty error is shown as-is. Otherwise the waybill number is read from the database
        // to confirm the upload.
        if (error.length() > 0) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        } else {
            String zd_nom = mDB_zedd.load_zedd_nom(zd_id2, "t");

            if (zd_nom.length() > 0) {
                setFragmentTitle("ზედნ. № " + zd_nom);
                Toast.makeText(this, "ზედნადები აიტვირთა", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(this, "ზედნადები ვერ მოინახა!!!", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The single context entry has id 8, which onContextItemSelected checks.
        menu.add(0, 8, 0, R.string.S_brunva);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        poz1 = acmi.position;
        // Uses the adapter, so the position refers to the row as filtered on screen.
        cr_gd8 = cur_Adapter.getItem(poz1);
        if (item.getItemId() == 8) {
            // Asks for the selected product's records for this client. The reply arrives in
            // onMGSReturn under "Get_Brunva_sq".
            mMGS_WS.Get_Brunva_sq(cr_gd8.getKey_p(), key_m2, 1);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Errors are shown as messages. Only "Get_Brunva_sq" replies are handled, and other names are
     * ignored.
     */
    @Override
    public void onMGSReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
        if (error.length() > 0) {
            Toast.makeText(New_Qvezd.this, error, Toast.LENGTH_LONG).show();
        } else {
            switch (funq_nm1) {
                case "Get_Brunva_sq":
                    ArrayList<List_mk_ob> list_mk_obs = (ArrayList<List_mk_ob>) object;
                    // A non-empty list opens Ob_Brunva with variant 2; an empty list only shows a
                    // message.
                    if (list_mk_obs.size() > 0) {
                        Intent OB_Import_Rs_Faq = new Intent(this, Ob_Brunva.class);
                        OB_Import_Rs_Faq.putParcelableArrayListExtra("List", list_mk_obs);
                        OB_Import_Rs_Faq.putExtra("variant", 2);
                        startActivity(OB_Import_Rs_Faq);
                    } else {
                        Toast.makeText(New_Qvezd.this, "ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    }


    public static final int CONNECT_DEVICE = 1;
    public static final int ENABLE_BT = 2;


}
