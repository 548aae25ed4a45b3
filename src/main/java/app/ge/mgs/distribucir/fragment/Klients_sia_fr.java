/*
 * Shows a searchable, filterable list of clients with a footer holding the sum of their debt
 * values, and reports taps and context-menu choices to the host activity through
 * onK_SiaClickListener. The adapter does the filtering from one string that packs the debt flag,
 * the region ID and the query text. The region and the search mode are kept in the My_settings
 * shared preferences. The last tapped or menu-chosen client and its position are held in cr_kkl
 * and ch_indx. On resume that client is reloaded from DB_zedd on a background task and written
 * back into the adapter's lists.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Klients_ad;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class Klients_sia_fr extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    public int rd_123 = 0;
    ListView lv1;
    /**
     * Only cleared in this class; onResume acts on it whenever it equals 1.
     */
    public static int rd_vrt7 = 0;
    /**
     * Position of the client last chosen by a tap or the context menu, -1 until one is chosen;
     * update_chan and sack_idt write the refreshed client back at this index.
     */
    int ch_indx = -1;
    public static final String ITEM_ID = "Klients_sia_fr";
    DecimalFormat twoDForm;
    LayoutInflater inflater;
    ImageButton bt_fnd1, btn_flt_null, btn_debt_flt;
    private Drawable debt_flt_off;
    onK_SiaClickListener mOnK_siaClickListener;
    Spinner sp_kl_rg;
    ArrayList<Klient_ob> klients_list = new ArrayList<Klient_ob>();
    List<List_1_ob> lst_kl_rg;
    DB_zedd mDB_zedd;
    SharedPreferences pref;
    /**
     * Search mode, 1 or 2, toggled by bt_fnd1 and stored under flt_vrt.
     */
    int fnd_vrt1;
    public static Klient_ob cl_stat1;
    SearchView fnd_txt1;

    /**
     * Client last chosen; its ID decides whether onResume reloads it and whether update_chan
     * replaces or appends.
     */
    Klient_ob cr_kkl;

    public int poz1;
    View rootView;

    View footer1;

    /**
     * Region ID used as the middle part of the filter string; 0 after a reset, and stored under
     * key_rg_klients.
     */
    private int flg_rgn1 = 0;

    /**
     * Debt flag used as the first part of the filter string: 0 after a reset, 1 after the debt
     * button is pressed.
     */
    private int flg_vl_flt1 = 0;


    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    Klients_ad adapt1;


    public Klients_sia_fr() {
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        try {

            // The filter string is flag|region|query; for example, debt flag 1, region 3 and query
            // ab give 1|3|ab. Any exception is swallowed.
            adapt1.getFilter().filter(flg_vl_flt1 + "|" + flg_rgn1 + "|" + s);


        } catch (Exception ex) {

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_flt_null:
                // The reset clears both the debt flag and the region, and stores region 0 so the
                // next onCreateView starts unfiltered by region.
                flg_vl_flt1 = 0;
                flg_rgn1 = 0;
                // Restores the icon captured in onCreateView before the debt icon was swapped in.
                btn_debt_flt.setImageDrawable(debt_flt_off);


                SharedPreferences.Editor m_editor = pref.edit();
                m_editor.putInt("key_rg_klients", flg_rgn1);
                m_editor.commit();
                try {

                    adapt1.getFilter().filter(flg_vl_flt1 + "|" + flg_rgn1 + "|" + fnd_txt1.getQuery());


                } catch (Exception ex) {

                }
                break;
            case R.id.bt_debt_flt:

                // Turns the debt filter on with the region and query parts unchanged; unlike the
                // region, this flag is not written to preferences.
                flg_vl_flt1 = 1;
                btn_debt_flt.setImageResource(R.mipmap.debt_flt);
                try {

                    adapt1.getFilter().filter(flg_vl_flt1 + "|" + flg_rgn1 + "|" + fnd_txt1.getQuery());


                } catch (Exception ex) {

                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            // Items are List_1_ob because the spinner adapter is built over lst_kl_rg; the chosen
            // region's ID is applied to the filter and saved so onCreateView can restore it.
            List_1_ob vl1 = (List_1_ob) parent.getItemAtPosition(position);
            adapt1.getFilter().filter(flg_vl_flt1 + "|" + vl1.getID() + "|" + fnd_txt1.getQuery());
            flg_rgn1 = vl1.getID();

            SharedPreferences.Editor m_editor = pref.edit();
            m_editor.putInt("key_rg_klients", flg_rgn1);
            m_editor.commit();
        } catch (Exception ex) {
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The tapped client and its position become current, so a later reload in onResume updates
        // this entry; the host receives item ID 0 and action 2.
        cr_kkl = (Klient_ob) adapterView.getItemAtPosition(i);

        ch_indx = i;
        mOnK_siaClickListener.siaClick((Klient_ob) adapterView.getItemAtPosition(i), 0, 2, i);
    }

    /**
     * Needs cr_kkl to be set by a tap or menu choice. A client with the current ID replaces the
     * entry at ch_indx, and a bad index is swallowed. Any other client is appended and becomes
     * current: with 5 clients it goes to index 5 and ch_indx becomes 5.
     */
    public void update_chan(Klient_ob cr_kl2) {
        if (cr_kkl.getID() == cr_kl2.getID()) {
            cr_kkl = cr_kl2;
            try {

                klients_list.set(ch_indx, cr_kl2);
            } catch (Exception ex) {

            }
        } else {
            klients_list.add(cr_kl2);
            cr_kkl = cr_kl2;
            ch_indx = klients_list.size() - 1;
        }


        adapt1.notifyDataSetChanged();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves the long press unconsumed, so the context menu registered in
        // onCreateView can open.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fr_sia_find_bt, container, false);

        this.inflater = inflater;


        // Arguments must carry the client list under klients and the regions under regioni; the
        // adapter is then given klients_list.
        Bundle bnd1 = getArguments();
        klients_list = bnd1.getParcelableArrayList("klients");
        lst_kl_rg = bnd1.getParcelableArrayList("regioni");


        lv1 = (ListView) rootView.findViewById(R.id.list_x);

        lv1.setOnItemLongClickListener(this);
        registerForContextMenu(lv1);
        twoDForm = new DecimalFormat("0.##", symbols);

        mDB_zedd = new DB_zedd(getActivity());
        adapt1 = new Klients_ad(getActivity(), klients_list);


        try {
            // footer1 is null on the first creation; any error from this removal is ignored.
            lv1.removeFooterView(footer1);
        } catch (Exception ex) {

        }

        // Sums every client's debt value; for example, 10.5, 0 and 4.25 give 14.75, which the 0.##
        // pattern shows as 14.75, while 14.0 would show as 14.
        double jm_tnx = 0;
        for (Klient_ob cr_klt : klients_list) {
            if (cr_klt.getVali() != 0) {
                jm_tnx = jm_tnx + cr_klt.getVali();

            }
        }


        footer1 = createFooter("სულ ვალი: " + twoDForm.format(jm_tnx));
        // The footer is added as a non-selectable row, and before setAdapter, which older ListView
        // versions require.
        lv1.addFooterView(footer1, null, false);


        lv1.setAdapter(adapt1);
        lv1.setOnItemClickListener(this);

        sp_kl_rg = (Spinner) rootView.findViewById(R.id.sp_regioni);

        bt_fnd1 = (ImageButton) rootView.findViewById(R.id.bt_fnd_vrt);


        btn_flt_null = (ImageButton) rootView.findViewById(R.id.bt_flt_null);
        btn_debt_flt = (ImageButton) rootView.findViewById(R.id.bt_debt_flt);
        // Keeps the layout's initial icon so the reset button can restore it.
        debt_flt_off = btn_debt_flt.getDrawable();

        btn_flt_null.setOnClickListener(this);
        btn_debt_flt.setOnClickListener(this);


        fnd_txt1 = (SearchView) rootView.findViewById(R.id.fnd_txt);
        fnd_txt1.setOnQueryTextListener(this);


        ArrayAdapter sp_kl_rg_ad = new ArrayAdapter<List_1_ob>(getActivity(), R.layout.spinner, lst_kl_rg);
        sp_kl_rg.setAdapter(sp_kl_rg_ad);
        sp_kl_rg.setSelection(-1);
        sp_kl_rg.setOnItemSelectedListener(this);


        pref = getActivity().getApplicationContext().getSharedPreferences("My_settings", Context.MODE_PRIVATE);

        // kr_fnd_vrt reads pref and updates bt_fnd1 and fnd_txt1, so it runs only after all three
        // are assigned.
        kr_fnd_vrt();

        bt_fnd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles 1 to 2 and any other value to 1, saves the mode, then kr_fnd_vrt reads
                // it back and updates the icon and hint.
                if (fnd_vrt1 == 1) {
                    fnd_vrt1 = 2;
                } else {
                    fnd_vrt1 = 1;
                }
                SharedPreferences.Editor m_editor = pref.edit();
                m_editor.putInt("flt_vrt", fnd_vrt1);
                m_editor.commit();
                kr_fnd_vrt();
            }
        });

        flg_rgn1 = pref.getInt("key_rg_klients", 0);

        // Restores the saved region; fnd_poz gives -1 when that ID is not among the regions.
        sp_kl_rg.setSelection(fnd_poz(lst_kl_rg, flg_rgn1));


        return rootView;

    }

    /**
     * Linear search returning the list position of the first region whose ID matches, or -1 when
     * none does.
     */
    private int fnd_poz(List<List_1_ob> fnd_obj, int fnd_id) {
        for (List_1_ob cr_el1 : fnd_obj) {

            if (cr_el1.getID() == fnd_id) {
                return fnd_obj.indexOf(cr_el1);
            }
        }

        return -1;
    }

    /**
     * Uses this.inflater, which onCreateView sets before the first call.
     */
    View createFooter(String text) {
        View v = inflater.inflate(R.layout.footer, null);
        TextView header = (TextView) v.findViewById(R.id.txt_ft);
        header.setText(text);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Tells the host about the resume with no client, item 0, action -1 and position -1.
        mOnK_siaClickListener.siaClick(null, 0, -1, -1);

        // Only a chosen client with a positive ID is reloaded; call_cur_klient writes the result
        // back through sack_idt.
        if (cr_kkl != null && cr_kkl.getID() > 0) {

            new call_cur_klient(getActivity()).execute();
        }


        // The static cl_stat1 is appended once, to the list and to the adapter's full copy, and
        // the filter runs again. rd_vrt7 is then cleared, so later resumes do not add it again.
        if (rd_vrt7 == 1) {

            klients_list.add(cl_stat1);
            if (adapt1.mKlients_sruli != null) adapt1.mKlients_sruli.add(cl_stat1);
            rd_vrt7 = 0;
            adapt1.getFilter().filter(flg_vl_flt1 + "|" + flg_rgn1 + "|" + fnd_txt1.getQuery());
        }
    }

    private void kr_fnd_vrt() {

        try {
            // A missing key gives mode 1, and a read error also falls back to 1.
            fnd_vrt1 = pref.getInt("flt_vrt", 1);
        } catch (Exception ex) {
            fnd_vrt1 = 1;
        }

        // Mode 1 gets one icon and query hint; every other value gets the other pair.
        if (fnd_vrt1 == 1) {
            bt_fnd1.setImageResource(android.R.drawable.ic_menu_info_details);
            fnd_txt1.setQueryHint("ს/ნ ან დასახელება");
        } else {
            bt_fnd1.setImageResource(android.R.drawable.ic_menu_mylocation);
            fnd_txt1.setQueryHint("მისამართი");

        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {


        // Items 7, 8, 6 and 5 are always added. rlz_type (default 1) adds 3 for the value 1, 9 and
        // 3 for 2, and 9 for any other value. kl2_gadagzavna adds 10, and gad_neb (default true)
        // adds 4.
        menu.add(0, 7, 0, R.string.S_istoria_rs);
        menu.add(0, 8, 0, R.string.S_brunva);

        int rl_type = pref.getInt("rlz_type", 1);

        if (rl_type == 1) menu.add(0, 3, 0, R.string.S_qvez);

        else if (rl_type == 2) {
            menu.add(0, 9, 0, R.string.S_new_zd);
            menu.add(0, 3, 0, R.string.S_qvez);

        } else {
            menu.add(0, 9, 0, R.string.S_new_zd);
        }
        boolean bl_2 = pref.getBoolean("kl2_gadagzavna", false);
        if (bl_2) menu.add(0, 10, 0, R.string.S_kl2_gadagzavna);

        menu.add(0, 6, 0, R.string.S_dabruneba);
        boolean gad_n = pref.getBoolean("gad_neb", true);

        if (gad_n) {
            menu.add(0, 4, 0, R.string.S_gadaxda);

        }
        menu.add(0, 5, 0, R.string.S_delete);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the listener, or attaching fails with a
            // ClassCastException naming it.
            mOnK_siaClickListener = (onK_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement onK_SiaClickListener");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The long-pressed row's client and position become current, so a later reload in onResume
        // targets this entry.
        poz1 = acmi.position;

        cr_kkl = adapt1.getItem(poz1);
        ch_indx = poz1;
        // Menu IDs map to the host's action codes: 8 to -10, 7 to -9, 4 to -5, 3 to -6, 9 to -16,
        // 6 to -7, 10 to -11, and any other ID, such as 5, to 1.
        if (item.getItemId() == 8) {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), -10, poz1);

        } else if (item.getItemId() == 7) {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), -9, poz1);

        } else if (item.getItemId() == 4) {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), -5, poz1);

        } else if (item.getItemId() == 3) {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), -6, poz1);

        } else if (item.getItemId() == 9) {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), -16, poz1);

        } else if (item.getItemId() == 6) {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), -7, poz1);

        } else if (item.getItemId() == 10) {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), -11, poz1);

        } else {
            mOnK_siaClickListener.siaClick(cr_kkl, item.getItemId(), 1, poz1);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Host callback receiving the client (null on resume), the menu item ID (0 for plain taps and
     * resume), an action code and the list position.
     */
    public interface onK_SiaClickListener {

        public void siaClick(Klient_ob cl_ob, int item_id, int action, int poz);
    }

    /**
     * Linear search of the adapter's full copy by ID, returning the first matching index or -1.
     */
    public int getIndex(long it_id) {

        for (int i = 0; i < adapt1.mKlients_sruli.size(); i++) {

            Klient_ob fn_kl1 = adapt1.mKlients_sruli.get(i);

            if (fn_kl1.getID() == it_id) {

                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the reloaded cr_kkl at ch_indx in the adapter's shown list. In the full copy it
     * replaces the entry with the same ID, or appends it when none matches. An exception stops the
     * writes, but the adapter is still refreshed.
     */
    private void sack_idt() {


        try {

            adapt1.mKlient_obList.set(ch_indx, cr_kkl);


            int rt_ind1 = getIndex(cr_kkl.getID());

            if (rt_ind1 >= 0) {

                adapt1.mKlients_sruli.set(rt_ind1, cr_kkl);

            } else {
                adapt1.mKlients_sruli.add(cr_kkl);

            }


        } catch (Exception ex) {

        }


        adapt1.notifyDataSetChanged();
    }


    public class call_cur_klient extends AsyncTask<String, Void, Klient_ob> {

        /**
         * Holding the activity weakly lets it be collected while the query runs.
         */
        private final WeakReference<Activity> activityWeakRef;

        public call_cur_klient(Activity context) {
            this.activityWeakRef = new WeakReference<>(context);
        }

        @Override
        protected Klient_ob doInBackground(String... urls) {

            // Runs off the UI thread and reads the client whose ID cr_kkl has when the task runs.
            Klient_ob ret_post = mDB_zedd.getKlient(cr_kkl.getID());

            return ret_post;

        }

        @Override
        protected void onPostExecute(Klient_ob ret_post) {

            // Nothing is applied if the activity is gone or finishing, or if no client was found.
            if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
                return;
            }
            if (ret_post == null) {

                return;

            }


            cr_kkl = ret_post;
            sack_idt();
        }
    }


}
