/*
 * Activity that shows a client list or a client detail fragment in one content frame, and routes
 * the fragments' callbacks to dialogs, database work and other screens. A fresh start reads all
 * clients from DB_zedd on a background task, then chains two DB_err element lookups (ids 4 and 5)
 * that fill mList_1_kt2 and mList_1_rg, and only then builds the list fragment. The fragments
 * report through siaClick and ButtonClick with an integer variant that selects the action. cr_kkl
 * holds the client those actions and the menu work on. key_dg_fl, read from preferences, decides
 * whether an action opens a Goods_dg_df dialog first or goes straight to its dialog or activity.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.dialog.Gadaxda_df;
import app.ge.mgs.distribucir.dialog.Goods_dg_df;
import app.ge.mgs.distribucir.dialog.Momc_kt2_df;
import app.ge.mgs.distribucir.dialog.Region_df;
import app.ge.mgs.distribucir.fragment.Klient_det_fr;
import app.ge.mgs.distribucir.fragment.Klients_sia_fr;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;
import app.ge.mgs.distribucir.ob.List_mk_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Klients extends FragmentActivity implements Klients_sia_fr.onK_SiaClickListener,
        Klient_det_fr.onK_ButtonClickListener,
        MGS_Listener,
        Gadaxda_df.GadaxdaDialogFragmentListener {
    /**
     * Set in onCreate and used to show the dialog fragments.
     */
    FragmentManager fragmentManager;
    DB_zedd mDB_zedd;
    private Klients_sia_fr mKlients_sia_fr;
    private Klient_det_fr mKlients_det_fr;
    /**
     * cnt_dg_mn1 records what the confirmation dialog's positive button should do, and only 1
     * (delete) is acted on. rt_vrt1 is the element id of the DB_err lookup in flight, stepped from
     * 4 to 5 by sack_1_sia.
     */
    private int cnt_dg_mn1, rt_vrt1;
    /**
     * Compared by identity with mKlients_sia_fr and mKlients_det_fr to choose menu items and how
     * update_fragment refreshes.
     */
    private Fragment cur_Fragment;
    private MGS_WS mMGS_WS;
    /**
     * Client that the menu actions and run_* methods act on; it stays null until a fragment
     * reports a client, and the menu handlers check for that.
     */
    public Klient_ob  cr_kkl ;
    SharedPreferences pref;
    DB_err mDB_err;
    ArrayList<Klient_ob> klients_list = new ArrayList<Klient_ob>();
    ArrayList<List_1_ob> mList_1_kt2 = new ArrayList<List_1_ob>();
    ArrayList<List_1_ob> mList_1_rg = new ArrayList<List_1_ob>();

    /**
     * Static, so it is shared by every instance of this activity. It is reassigned from the
     * "saq_dg" preference in each onCreate.
     */
    static boolean key_dg_fl;



    /**
     * Callback from the list fragment; vrt1 picks the action and contMenuItem refines it. Every
     * branch runs inside one try, so an exception, such as a NullPointerException when cur_ob is
     * null in a branch that dereferences it, ends up as a Toast of its message.
     */
    @Override
    public void siaClick(Klient_ob cur_ob, int contMenuItem,int vrt1,int itm_2) {
        try {
            // A null cur_ob keeps the earlier selection, so the -5/-6/-7/-11 branches then act on
            // the last chosen client.
            if (cur_ob!=null) cr_kkl=cur_ob;


            // -1 means the list is showing again, so the menu is rebuilt for the list.
            if ( vrt1 == -1) {
                cur_Fragment = mKlients_sia_fr;
                invalidateOptionsMenu();
            } else  if ( vrt1 == 2) {
                // Opens the detail fragment for the chosen client, handing it the two element
                // lists loaded at start-up.
                Bundle bnd1 = new Bundle();
                bnd1.putLong("klient", cur_ob.getID());
                bnd1.putParcelableArrayList("kat2", mList_1_kt2);
                bnd1.putParcelableArrayList("regioni", mList_1_rg);

                mKlients_det_fr = new Klient_det_fr();
                mKlients_det_fr.setArguments(bnd1);
                setFragmentTitle("" + cur_ob.getID());
                switchContent(mKlients_det_fr, "Klient_det_fr");



            } else  if ( vrt1 == 1) {
                // Only context item 5 is handled; it arms cnt_dg_mn1 so that the dialog's positive
                // button deletes cr_kkl.
                if (contMenuItem == 5) {

                    cnt_dg_mn1 = 1;
                    satr_dialog("დაადასტურეთ წაშლის ბრძანება", "კი", "არა");
                }


            } else if ( vrt1 == -5) {
                // The "gad_neb" preference defaults to true, so this runs unless it was switched
                // off.
                if (pref.getBoolean("gad_neb", true))  run_gadaxda();
            } else if ( vrt1 == -6 || vrt1 == -16) {

                // -6 and -16 reach the same method, which maps -6 to type 6 and -16 to type 2.
                run_qvez(vrt1);
            } else if ( vrt1 == -7) {

                run_dabr();

            } else if ( vrt1 == -11) {

                run_dabr2();

            } else if ( vrt1 == -9) {
                Intent intent = new Intent(this, Satransp_rs.class);
                intent.putExtra("type", 0);
                intent.putExtra("key_kl", cur_ob.getSn());//klient sabitis kodi
                startActivity(intent);
            } else if ( vrt1 == -10) {
                    // Asynchronous web service call; its result arrives in onMGSReturn under the
                    // name "Get_Brunva_mk".
                    mMGS_WS.Get_Brunva_mk(cur_ob.getID());
            }
        } catch (Exception ex1) {

            Toast.makeText(this, ex1.getMessage(), Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Callback from the detail fragment. Unlike siaClick it has no try, so a failure here is not
     * turned into a Toast.
     */
    @Override
    public void ButtonClick(Klient_ob klientOb, int vrt1) {

        if ( vrt1 == -1) {
            // -1 means the detail fragment is current, and the menu is rebuilt for it.
            cur_Fragment = mKlients_det_fr;
            invalidateOptionsMenu();
        } else

        if (vrt1 == 1) {
            cr_kkl = klientOb;
            // Writes static fields of Klients_sia_fr directly instead of calling a list fragment
            // instance.
            Klients_sia_fr.rd_vrt7=1;
            Klients_sia_fr.cl_stat1=klientOb;

        } else if (vrt1 == 2) {
            cr_kkl = klientOb;
            Klients_sia_fr.rd_vrt7=2;

        } else if (vrt1 == 3) {
            Region_df mRegion_df = new Region_df();
            mRegion_df.show( fragmentManager, "Momc_kt2_df");

        } else if (vrt1 == 4) {
            Momc_kt2_df momc_kt2_df = new Momc_kt2_df();
            momc_kt2_df.show( fragmentManager, "Momc_kt2_df");
        } else if ( vrt1 == -2) {
            // Marks the detail fragment current without invalidating the menu.
            cur_Fragment = mKlients_det_fr;
            cr_kkl = klientOb;
        }
    }

    /**
     * Both buttons share dialogClickListener, so callers set cnt_dg_mn1 before calling this to
     * choose what a positive answer does.
     */
    public void satr_dialog(String txt_msg,String poz_txt,String neg_txt){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(txt_msg).setPositiveButton(poz_txt, dialogClickListener)
                .setNegativeButton(neg_txt, dialogClickListener).show();
    }
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    if (cnt_dg_mn1==1) {
                       // Returns a count: above 0 means deleted and the whole client list is
                       // reloaded through call_db; -1 and every other value give two different
                       // failure toasts.
                       int kl_dlt1= mDB_zedd.delete_klient(cr_kkl.getID());
                       if ( kl_dlt1>0 ) {
                           Toast toast1 = Toast.makeText(Klients.this, "ჩანაწერი წაიშალა",
                                   Toast.LENGTH_LONG);
                           toast1.show();
                           // The reload repeats the start-up chain, so the list fragment is
                           // rebuilt from fresh data.
                           call_db running_loc = new call_db(Klients.this);
                           running_loc.execute("");
                       } else  {
                           if (kl_dlt1==-1) {
                               Toast toast1 = Toast.makeText(Klients.this, "ჩანაწერის წაშლა დაუშვებელია. ის გამოყენებულია ჩანაწერებში", Toast.LENGTH_LONG);
                               toast1.show();
                           } else  {
                               Toast toast1 = Toast.makeText(Klients.this, "ჩანაწერის წაშლა ვერ მოხერხდა", Toast.LENGTH_LONG);
                               toast1.show();
                           }
                       }
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };


    /**
     * The menu is cleared and inflated again on each preparation, so visibility always follows the
     * current cur_Fragment; invalidateOptionsMenu calls lead here.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
	    getMenuInflater().inflate(R.menu.klients, menu);
        if (cur_Fragment == mKlients_sia_fr) {
            menu.findItem(R.id.action_dabr).setVisible(false);
            menu.findItem(R.id.action_add).setVisible(true);
            menu.findItem(R.id.action_pay).setVisible(false);
            menu.findItem(R.id.action_n_qvez).setVisible(false);
            menu.findItem(R.id.action_n_zedd).setVisible(false);
        } else {
            // The action_dabr item is hidden when the "dabr_knt" preference is true.
            menu.findItem(R.id.action_dabr).setVisible(!pref.getBoolean("dabr_knt", false));
            menu.findItem(R.id.action_add).setVisible(false);
            menu.findItem(R.id.action_pay).setVisible(true);
            // "rlz_type" defaults to 1: 1 shows only action_n_qvez, 2 shows both items, and any
            // other value, such as 0 or 3, shows only action_n_zedd.
            int rl_type = pref.getInt("rlz_type", 1);
            if (rl_type == 1) {
                menu.findItem(R.id.action_n_qvez).setVisible(true);
                menu.findItem(R.id.action_n_zedd).setVisible(false);
            } else if (rl_type == 2) {
                menu.findItem(R.id.action_n_qvez).setVisible(true);
                menu.findItem(R.id.action_n_zedd).setVisible(true);
            } else {
                menu.findItem(R.id.action_n_qvez).setVisible(false);
                menu.findItem(R.id.action_n_zedd).setVisible(true);
            }

        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Every item, including ones not handled below, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add:
                Bundle bnd1 = new Bundle();
                // -1 as the client id makes the detail fragment start with no existing client.
                bnd1.putLong("klient", -1);
                bnd1.putParcelableArrayList("kat2", mList_1_kt2);
                bnd1.putParcelableArrayList("regioni", mList_1_rg);

                mKlients_det_fr = new Klient_det_fr();
                mKlients_det_fr.setArguments(bnd1);
                setFragmentTitle("ახალი კლ.");
                switchContent(mKlients_det_fr,"Klient_det_fr");
                return true;
            case R.id.action_dabr:
                // Needs a selected client with a positive ID; otherwise a toast is shown and
                // nothing opens.
                if (cr_kkl != null) {
                    if (cr_kkl.getID()> 0) {
                        run_dabr();
                    } else {
                        Toast toast1 = Toast.makeText(this, "მიუთითეთ კლიენტი", Toast.LENGTH_LONG);
                        toast1.show();
                    }
                } else {
                    Toast toast1 = Toast.makeText(this, "მიუთითეთ კლიენტი", Toast.LENGTH_LONG);
                    toast1.show();
                }

                return true;

            case R.id.action_pay:
                if (cr_kkl != null && cr_kkl.getID()> 0) {
                    if (pref.getBoolean("gad_neb", true)) run_gadaxda();
                } else {
                    Toast toast1 = Toast.makeText(this, "მიუთითეთ კლიენტი", Toast.LENGTH_LONG);
                    toast1.show();
                }
                return true;

            case R.id.action_n_qvez:



                if (cr_kkl != null) {
                    if (cr_kkl.getID()> 0) {
                        // The check stops here only when the client's getKey_kt2 is 0 or less and
                        // both the "serv" and "obieqtis_tipi" preferences are true.
                        if (cr_kkl.getKey_kt2()<=0 && pref.getBoolean("serv", false) && pref.getBoolean("obieqtis_tipi", false)) {
                            Toast toast1 = Toast.makeText(this, "მიუთითეთ ობიექტის ტიპი", Toast.LENGTH_LONG);
                            toast1.show();
                            return true;
                        }
                        run_qvez(-6);
                    } else {
                        Toast toast1 = Toast.makeText(this, "მიუთითეთ კლიენტი", Toast.LENGTH_LONG);
                        toast1.show();
                    }
                } else {
                    Toast toast1 = Toast.makeText(this, "მიუთითეთ კლიენტი", Toast.LENGTH_LONG);
                    toast1.show();
                }

                return true;
            // The same checks as action_n_qvez, but run_qvez(-16) opens a waybill of type 2, as
            // the list's new-waybill item does.
            case R.id.action_n_zedd:

                if (cr_kkl != null) {
                    if (cr_kkl.getID()> 0) {
                        if (cr_kkl.getKey_kt2()<=0 && pref.getBoolean("serv", false) && pref.getBoolean("obieqtis_tipi", false)) {
                            Toast toast1 = Toast.makeText(this, "მიუთითეთ ობიექტის ტიპი", Toast.LENGTH_LONG);
                            toast1.show();
                            return true;
                        }
                        run_qvez(-16);
                    } else {
                        Toast toast1 = Toast.makeText(this, "მიუთითეთ კლიენტი", Toast.LENGTH_LONG);
                        toast1.show();
                    }
                } else {
                    Toast toast1 = Toast.makeText(this, "მიუთითეთ კლიენტი", Toast.LENGTH_LONG);
                    toast1.show();
                }


                return true;

            default:break;
        }
        return true;
    }
    /**
     * With key_dg_fl set, a Goods_dg_df dialog opens with key_vrt 3. Otherwise Gadaxda_df opens
     * directly with key_dg_fl 1. cr_kkl must be non-null.
     */
    private void run_gadaxda(){
            if (key_dg_fl) {
                    Bundle argum1 = new Bundle();
                    try {
                         pref.getLong("tmp_key_m_t", 0);
                    } catch (Exception e) {
                    }
                    argum1.putLong("key_zd", 0);
                    argum1.putLong("key_m", cr_kkl.getID());
                    argum1.putInt("key_vrt", 3);

                    Goods_dg_df mGoods_dg_df = new Goods_dg_df();
                    mGoods_dg_df.setArguments(argum1);
                    mGoods_dg_df.show(getSupportFragmentManager(), "Goods_dg");

                } else {
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("klient", cr_kkl);
                    arguments.putInt("key_dg_fl", 1);

                    Gadaxda_df gadaxda_df = new Gadaxda_df();
                    gadaxda_df.setArguments(arguments);
                    gadaxda_df.show(fragmentManager, "gadaxda");
                }

    }
    /**
     * Starts New_Zednadebi with par_1 228 and a zero key_zd for the current client.
     */
    private void run_dabr2(){
        Intent intent = new Intent(this, New_Zednadebi.class);
        intent.putExtra("par_1", 228);
        intent.putExtra("key_zd", 0);
        intent.putExtra("key_m", cr_kkl.getID());
        startActivity(intent);
    }

    /**
     * Three paths: a Goods_dg_df dialog with key_vrt 2 when key_dg_fl is set; New_Zednadebi with
     * par_1 1118 when the "dabr_ws" preference is true; otherwise New_Dabrun.
     */
    private void run_dabr(){
        if (key_dg_fl) {
            Bundle argum1 = new Bundle();

            try {
                pref.getLong("tmp_key_m_t", 0);
            } catch (Exception e) {
            }
            argum1.putLong("key_zd", 0);
            argum1.putLong("key_m", cr_kkl.getID());
            argum1.putInt("key_vrt", 2);
            // key_kl carries the client's getSn only when getSabit() is 1, and is empty otherwise;
            // run_qvez uses the same rule.
            if (cr_kkl.getSabit()==1) {
                argum1.putString("key_kl", cr_kkl.getSn());
            } else {
                argum1.putString("key_kl", "");
            }

            Goods_dg_df mGoods_dg_df = new Goods_dg_df();
            mGoods_dg_df.setArguments(argum1);
            mGoods_dg_df.show(getSupportFragmentManager(), "Goods_dg");
        } else {
            if (pref.getBoolean("dabr_ws", false)) {
                Intent intent = new Intent(this, New_Zednadebi.class);
                intent.putExtra("par_1", 1118);
                intent.putExtra("key_zd", 0);
                intent.putExtra("key_m", cr_kkl.getID());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, New_Dabrun.class);
                try {
                     pref.getLong("tmp_key_m_db", 0);
                } catch (Exception e) {
                }
                // commit writes synchronously, so "tmp_key_m_db" holds the client ID before
                // New_Dabrun is started.
                SharedPreferences.Editor m_editor;
                m_editor = pref.edit();
                m_editor.putLong("tmp_key_m_db", cr_kkl.getID());
                m_editor.commit();

                intent.putExtra("key_zd", 0);
                intent.putExtra("key_m", cr_kkl.getID());
                intent.putExtra("key_dg", -1);
                if (cr_kkl.getSabit()==1) {
                    intent.putExtra("key_kl", cr_kkl.getSn());
                } else {
                    intent.putExtra("key_kl", "");
                }
                startActivity(intent);
            }
        }
    }
    /**
     * Same routing as run_dabr but with key_vrt 1. vrt11 -6 gives type 6 and any other value, such
     * as -16, gives type 2, in the dialog path and in the New_Qvezd path alike.
     */
    private void run_qvez(int vrt11){
        if (key_dg_fl) {
            Bundle argum1 = new Bundle();
            try {
                pref.getLong("tmp_key_m_t", 0);

            } catch (Exception e) {
            }
            argum1.putLong("key_zd", 0);
            argum1.putLong("key_m", cr_kkl.getID());
            argum1.putInt("key_vrt", 1);
            argum1.putString("key_kl", "");
            if (cr_kkl.getSabit()==1) {
                argum1.putString("key_kl", cr_kkl.getSn());
            } else {
                argum1.putString("key_kl", "");
            }
            if (vrt11 == -6) {
                argum1.putInt("type", 6);
            }  else {
                argum1.putInt("type", 2);
            }
            Goods_dg_df mGoods_dg_df = new Goods_dg_df();
            mGoods_dg_df.setArguments(argum1);
            mGoods_dg_df.show(getSupportFragmentManager(), "Goods_dg");
        } else {
            Intent intent = new Intent(this, New_Qvezd.class);
            intent.putExtra("key_zd", 0);
            intent.putExtra("key_m", cr_kkl.getID());
            intent.putExtra("key_dg", -1);
            if (cr_kkl.getSabit()==1) {
                intent.putExtra("key_kl", cr_kkl.getSn());
            } else {
                intent.putExtra("key_kl", "");
            }
            if (vrt11==-6) {
                intent.putExtra("type", 6);
            } else {
                    intent.putExtra("type", 2);
            }
            startActivity(intent);
        }
    }



	/**
	 * Order: helpers and preferences first, then fragment restore or a data load, then key_dg_fl.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fr_mtavari);

        mDB_zedd = new DB_zedd(this);
        mDB_err = new DB_err(this);
        pref = getApplication().getSharedPreferences("My_settings", MODE_PRIVATE);
        mMGS_WS = new MGS_WS(this);
        // Registers this activity so that web service results reach onMGSReturn.
        mMGS_WS.setReturn(this);

        fragmentManager = getSupportFragmentManager();
        // After recreation, the fragments restored by the manager are found again by tag instead
        // of being rebuilt. The data load runs on a fresh start, or when no list fragment was restored.
        if (savedInstanceState != null) {
            // The detail fragment is taken as current only if the saved tag names it and the
            // manager still holds it.
            if (savedInstanceState.containsKey("content")) {
                // Set title
                if (savedInstanceState.getString("content").equals(
                        "Klient_det_fr")) {
                    if (fragmentManager
                            .findFragmentByTag("Klient_det_fr") != null) {
                        setFragmentTitle(R.string.S_klients);
                        cur_Fragment = fragmentManager
                                .findFragmentByTag("Klient_det_fr");
                        mKlients_det_fr = (Klient_det_fr) cur_Fragment;
                    }
                }
            }
            if (fragmentManager.findFragmentByTag("Klients_sia_fr") != null) {
                mKlients_sia_fr = (Klients_sia_fr) fragmentManager
                        .findFragmentByTag("Klients_sia_fr");
                // The list becomes current only when no detail fragment was restored above.
                if (cur_Fragment == null) cur_Fragment = mKlients_sia_fr;
            } else {
                // mList_1_kt2 and mList_1_rg are not saved in the state, so when the list fragment
                // is restored and this load is skipped, they stay empty until a later reload.
                sack1();
            }
        } else {

            sack1();
        }
        // sack1 only starts background tasks, so this is set before any of their results or user
        // actions arrive.
        key_dg_fl=pref.getBoolean("saq_dg", false);
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current fragment's tag so that onCreate can find the same fragment again
        // after recreation.
        if (cur_Fragment != null && cur_Fragment.getTag() != null) {
            outState.putString("content", cur_Fragment.getTag());
        }
    }
    private void sack1(){

        // Starts the chain call_db, then call_elements(4), then call_elements(5), which ends in
        // sack_sia.
        call_db running_loc = new call_db(Klients.this);
        running_loc.execute("");
    }
    /**
     * Last step of the load chain; builds a new list fragment from the loaded clients and regions
     * and shows it.
     */
    private void sack_sia(){
        Bundle bnd1 = new Bundle();
        bnd1.putParcelableArrayList("klients", klients_list);
        bnd1.putParcelableArrayList("regioni", mList_1_rg);
        mKlients_sia_fr = new Klients_sia_fr();
        mKlients_sia_fr.setArguments(bnd1);
        setFragmentTitle(R.string.app_name);
        switchContent(mKlients_sia_fr, "Klients_sia_fr");
    }

    /**
     * Switch title and body fragment
     *
     * @param fragment new fragment
     * @param tag      fragment tag name
     */
    public void switchContent(Fragment fragment, String tag) {
        // The whole back stack is popped synchronously first, so at most one detail fragment is
        // ever stacked.
        FragmentManager fm = this.getSupportFragmentManager();

        while (fm.popBackStackImmediate());
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, tag);
            // The list fragment is not added to the back stack, while detail fragments are, so
            // Back undoes the replace and shows the list again.
            if (!(fragment instanceof Klients_sia_fr)) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
            // cur_Fragment follows the commit even though the transaction runs later.
            cur_Fragment = fragment;
        }
    }

    /**
     * Set title of fragment
     *
     * @param resourseId
     */
    protected void setFragmentTitle(int resourseId) {
        setTitle(resourseId);
        getActionBar().setTitle(resourseId);
    }
    protected void setFragmentTitle(String txt) {
        setTitle(txt);
        getActionBar().setTitle(txt);
    }


    @Override
    public void onFinishGadaxdaDialog(Klient_ob cr_kl1,int vrt1) {

        // Both arguments are ignored; the shown data is refreshed instead.
        update_fragment();
    }
    private void update_fragment(){

        // When the detail fragment is current, its onResume is called directly to reload it.
        // Otherwise the current client is re-read and pushed into the list, but only when its ID
        // is positive.
        if (cur_Fragment == mKlients_det_fr) {
            mKlients_det_fr.onResume();
        } else {
            if (cr_kkl.getID() > 0) {

                call_cr_clnt running_loc = new call_cr_clnt(this);
                running_loc.execute();
            }

        }
    }
    /**
     * A positive k_dg opens Gadaxda_df for the current client with k_dg passed as "key_dg_fl";
     * zero or a negative value does nothing.
     */
    public void dialog_goods_dg_ret(int k_dg){
        if (k_dg>0) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("klient", cr_kkl);
            arguments.putInt("key_dg_fl", k_dg);

            Gadaxda_df gadaxda_df = new Gadaxda_df();
            gadaxda_df.setArguments(arguments);
            gadaxda_df.show(fragmentManager, "gadaxda");
        }

    }

    /**
     * Loads one DB_err element list by id on a worker thread and feeds it to sack_1_sia.
     */
    private class call_elements extends AsyncTask<Integer, Void, ArrayList<List_1_ob>> {
        private final WeakReference<Activity> activityWeakRef;

        public call_elements(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected ArrayList<List_1_ob> doInBackground(Integer... params) {
            return mDB_err.get_elements(params[0]);
        }
        @Override
        protected void onPostExecute(ArrayList<List_1_ob> objects) {
            Activity act = activityWeakRef.get();
            // Results are dropped if the activity is gone, finishing or being recreated for a
            // configuration change, and the chain stops there.
            if (act != null && !act.isFinishing() && !act.isChangingConfigurations()) {
                // Passes the shared rt_vrt1 rather than the requested id; the chain keeps them
                // equal by setting rt_vrt1 before each execute.
                sack_1_sia(objects, rt_vrt1);
            }
        }
    }
    /**
     * Reads all clients (getKlients(0)) in the background and then starts the element chain at id
     * 4.
     */
    public class call_db extends AsyncTask<String, Void, ArrayList<Klient_ob>> {
        private final WeakReference<Activity> activityWeakRef;

        public call_db(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected ArrayList<Klient_ob> doInBackground(String... params) {
            return mDB_zedd.getKlients(0);
        }

        @Override
        protected void onPostExecute(ArrayList<Klient_ob> Klients_s) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                // klients_list takes the result even when it is null.
                klients_list = Klients_s;
                if (Klients_s != null) {
                    if (Klients_s.size() == 0) {
                        Toast toast3 = Toast.makeText(Klients.this,
                                "ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG);
                        toast3.show();
                    }
                    // Only a non-null result resets rt_vrt1 to 4. After a null result the chain
                    // resumes from the old value: 0 on a new activity walks ids 1 to 5, and 6
                    // after an earlier load goes straight to sack_sia.
                    rt_vrt1=4;
                }
                call_elements running_loc2 = new call_elements(Klients.this);
                running_loc2.execute(4);
            }
        }
    }
    /**
     * Stores the list for the id just loaded and either asks for the next id or builds the list
     * fragment. Trace: 4 stores kt2, sets rt_vrt1 to 5 and loads 5; 5 stores regions, sets rt_vrt1
     * to 6 and calls sack_sia.
     */
    private void sack_1_sia(ArrayList<List_1_ob> objects, int rt_vrt2) {
        rt_vrt1=rt_vrt2+1;

        switch (rt_vrt2) {
            case 4:
                mList_1_kt2 = objects;
                break;

            case 5:
                mList_1_rg = objects;
                break;
        }

        if (rt_vrt2<5) {
            call_elements running_loc2 = new call_elements(this);
            running_loc2.execute(rt_vrt1);
        } else {
            sack_sia();
        }
    }
    /**
     * Re-reads the current client by ID in the background so that the list fragment can show its
     * updated values.
     */
    public class call_cr_clnt extends AsyncTask<String, Void, Klient_ob> {
        private final WeakReference<Activity> activityWeakRef;

        public call_cr_clnt(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected Klient_ob doInBackground(String... params) {
            return mDB_zedd.getKlient(cr_kkl.getID());
        }

        @Override
        protected void onPostExecute(Klient_ob kl1) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

                if (kl1 != null) {
                    // A null read leaves cr_kkl and the list as they were.
                    cr_kkl = kl1;
                    mKlients_sia_fr.update_chan(cr_kkl);
                }

            }
        }
    }

    /**
     * A non-empty error only shows a toast. Otherwise funq_nm1 selects the handler, and only
     * "Get_Brunva_mk" has one.
     */
    @Override
    public void onMGSReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
        if (error.length()>0) {
            Toast toast1 = Toast.makeText(this, error, Toast.LENGTH_LONG);
            toast1.show();
        } else {
            switch (funq_nm1) {
                case "Get_Brunva_mk" : {
                    try {
                        // The object is cast without a check. A ClassCastException, or a
                        // NullPointerException from a null object, falls into the empty catch, so
                        // nothing is shown.
                        ArrayList<List_mk_ob> list_mk_obs = (ArrayList<List_mk_ob>) object;
                        if (list_mk_obs.size() > 0) {
                            // A non-empty list opens Ob_Brunva with variant 1; an empty list gives
                            // a toast instead.
                            Intent intent = new Intent(this, Ob_Brunva.class);
                            intent.putParcelableArrayListExtra("List", list_mk_obs);
                            intent.putExtra("variant", 1);
                            startActivity(intent);
                        } else {
                            Toast toast1 = Toast.makeText(this, "ჩანაწერები არ არის", Toast.LENGTH_LONG);
                            toast1.show();
                        }
                    } catch (Exception e1) {

                    }
                    break;
                }


            }
        }
    }

}
