/*
 * Form for adding or editing one goods item: barcode, name, price, a cona value, an enabled flag
 * and four choices picked from spinners. The arguments give the item ID (negative for a new item),
 * par_1, which is passed to every DB_err call, and the unit and two grouping lists; the tax-type
 * list is built here. onResume either starts a background load that fills the form through
 * sack_idt or creates an empty Goods1. The OK button copies the form into that object, adds or
 * updates it through DB_err, and reports the result to the listener given to setMreturn.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.RsGe_my;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.interf.ReturnM_listener;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.List_1_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Goods_add_fr extends Fragment implements RsGe_Listener {

    public static final String ITEM_ID = "Goods_add_fr";

    private ReturnM_listener mReturnM_listener;

    /**
     * Must be called before the fragment resumes, because onResume calls the listener without
     * checking it for null.
     */
    public void setMreturn(ReturnM_listener m_return) {
        mReturnM_listener = m_return;
    }

    DB_err mDB_err;
    RsGe_my mRsGe_my;
    Goods1 cr_goods;
    /**
     * Negative means a new item; after an add it holds the returned ID, so later OK presses update
     * that item.
     */
    long crt_gd_id;
    Button bt_ok;

    /**
     * Spinner data: the first three lists come from the arguments and dabegvra2 is filled in
     * onCreateView, and fnd_poz searches these same lists to restore selections.
     */
    List<List_1_ob> pr_jg2, pr_dg2, units2, dabegvra2;
    Spinner sp_pr_jg, sp_pr_dg, sp_units, sp_dabegvra;

    EditText txt_bar_code, txt_name, txt_unit, txt_price, txt_cona;
    Switch sw_enbl;

    int par_1;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_goods_add, container, false);

        Bundle bnd1 = getArguments();
        // The arguments bundle must be set; a missing goods_id reads as 0, which onResume treats
        // as an existing item to load.
        crt_gd_id = bnd1.getLong("goods_id");
        par_1 = bnd1.getInt("par_1");
        units2 = bnd1.getParcelableArrayList("units");
        pr_jg2 = bnd1.getParcelableArrayList("pr_jg");
        pr_dg2 = bnd1.getParcelableArrayList("pr_dg");
        mRsGe_my = new RsGe_my(getActivity());
        mRsGe_my.setReturn(this);

        mDB_err = new DB_err(getActivity());
        sp_pr_dg = (Spinner) rootView.findViewById(R.id.sp_pr_dg);
        sp_pr_jg = (Spinner) rootView.findViewById(R.id.sp_pr_jg);
        sp_units = (Spinner) rootView.findViewById(R.id.sp_units);
        sp_dabegvra = (Spinner) rootView.findViewById(R.id.sp_dabegvra);

        txt_bar_code = (EditText) rootView.findViewById(R.id.txt_bar_cod);

        txt_name = (EditText) rootView.findViewById(R.id.txt_name);
        txt_unit = (EditText) rootView.findViewById(R.id.txt_unit);
        txt_price = (EditText) rootView.findViewById(R.id.txt_price);
        txt_cona = (EditText) rootView.findViewById(R.id.txt_cona);
        sw_enbl = (Switch) rootView.findViewById(R.id.sw_enable);
        bt_ok = (Button) rootView.findViewById(R.id.bt_ok);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shemoc always returns true, so every entry is saved as typed once the item is loaded.
                if(shemoc() && cr_goods != null) {
                    cr_goods.setBar_code(txt_bar_code.getText().toString().trim());
                    cr_goods.setW_name(txt_name.getText().toString().trim());
                    // A blank or non-numeric price is stored as 0.0 instead of stopping the save,
                    // and cona below works the same way; for example "12,5" fails
                    // Double.parseDouble and becomes 0.0.
                    try {
                        cr_goods.setPrice(Double.parseDouble(txt_price.getText().toString().trim()));
                    } catch (Exception e) {
                        cr_goods.setPrice(0.0);
                    }
                    try {
                        cr_goods.setCona(Double.parseDouble(txt_cona.getText().toString().trim()));
                    } catch (Exception e) {
                        cr_goods.setCona(0.0);
                    }
                    cr_goods.setEnb1(sw_enbl.isChecked() ? 1 : 0);
                    // Each spinner must hold at least one entry, since with an empty list
                    // getSelectedItem gives null and the getID calls below need an object.
                    List_1_ob unit = (List_1_ob) sp_units.getSelectedItem();
                    List_1_ob pr_jg_item = (List_1_ob) sp_pr_jg.getSelectedItem();
                    List_1_ob spr_dg_item = (List_1_ob) sp_pr_dg.getSelectedItem();
                    List_1_ob dabeg_item = (List_1_ob) sp_dabegvra.getSelectedItem();

                    cr_goods.setErt_id(unit.getID());
                    cr_goods.setKey_pj(pr_jg_item.getID());
                    cr_goods.setKey_dg(spr_dg_item.getID());
                    cr_goods.setVat_type(dabeg_item.getID());

                    // The typed unit text is kept only when the chosen unit has ID 99; any other
                    // unit stores an empty string.
                    if(unit.getID()==99) { cr_goods.setErteuli(txt_unit.getText().toString().trim()); }
                    else{ cr_goods.setErteuli("");}
                    if (crt_gd_id < 0) { // ახალი ობიექტის დამატება
                        // New goods are always stored enabled, overriding the switch.
                        cr_goods.setEnb1(1);

                        // add_goods returns the new ID; a value of 0 or less is treated as failure
                        // and reported in a toast.
                        cr_goods.setId(mDB_err.add_goods(cr_goods, par_1));

                        crt_gd_id = cr_goods.getId();
                        if (cr_goods.getId() > 0) { // წარმატება
                            // The listener gets code 1 for an add and 2 for an update, with the
                            // item ID as data rather than the object.
                            mReturnM_listener.onMReturn(ITEM_ID, 0, 1, 0, crt_gd_id);
                            Toast.makeText(getActivity(), "მონაცემები დაემატა", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "შეცდომა! ჩანაწერი არ დაემატა", Toast.LENGTH_LONG).show();
                        }
                    } else {  // ძველი ობიექტის რედაქტირება

                        if (mDB_err.update_goods(cr_goods,par_1) > 0) { // წარმატება
                            mReturnM_listener.onMReturn(ITEM_ID, 0, 2, 0,  crt_gd_id);
                            Toast.makeText(getActivity(), "მონაცემები შეინახა", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "შეცდომა! ჩანაწერი არ განახლდა", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });

        // Tax-type choices are fixed here as ID 0 and ID 2, in that order, so a stored vat type
        // with any other value has no position in this list.
        dabegvra2=new ArrayList<>();
        List_1_ob cr_dab1= new List_1_ob();
        cr_dab1.setID(0);
        cr_dab1.setName("ჩვეულებრივი");

        List_1_ob cr_dab2= new List_1_ob();
        cr_dab2.setID(2);
        cr_dab2.setName("დაუბეგრავი");


        dabegvra2.add(cr_dab1);
        dabegvra2.add(cr_dab2);


        // A raw ArrayAdapter shows each List_1_ob through its toString in the spinner layout.
        ArrayAdapter sp_pr_jg_ad = new ArrayAdapter(getActivity(), R.layout.spinner, pr_jg2);
        ArrayAdapter sp_units_ad = new ArrayAdapter(getActivity(), R.layout.spinner, units2);
        ArrayAdapter sp_pr_dg_ad = new ArrayAdapter(getActivity(), R.layout.spinner, pr_dg2);
        ArrayAdapter sp_dabegvra_ad = new ArrayAdapter(getActivity(), R.layout.spinner, dabegvra2);
        sp_pr_dg.setAdapter(sp_pr_dg_ad);
        sp_pr_jg.setAdapter(sp_pr_jg_ad);
        sp_units.setAdapter(sp_units_ad);
        sp_dabegvra.setAdapter(sp_dabegvra_ad);

        return rootView;
    }

    private boolean shemoc() {
        boolean ret = true;
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The item is loaded only while cr_goods is null, so returning to the fragment does not
        // reload and overwrite the fields; a new item gets an empty Goods1 instead.
        if (crt_gd_id >= 0) {
            if (cr_goods == null) {
                new call_db(getActivity()).execute();
            }
        }else{
            cr_goods= new Goods1();
        }
        // Code -1 with null data tells the listener the fragment is showing.
        mReturnM_listener.onMReturn(ITEM_ID, 0, -1, 0, null);
    }


    @Override
    public void onRsGeReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
      }


    /**
     * Fetches the item off the main thread; the result is applied only if the activity still
     * exists and is not finishing, and a null result leaves cr_goods null, so OK presses do
     * nothing.
     */
    public class call_db extends AsyncTask<String, Void, Goods1> {

        private final WeakReference<Activity> activityWeakRef;

        public call_db(Activity context) {
            activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected Goods1 doInBackground(String... params) {
            return mDB_err.get_cr_goods(crt_gd_id, par_1);

        }

        @Override
        protected void onPostExecute(Goods1 mGoods) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && mGoods != null) {
                cr_goods = mGoods;
                sack_idt();
            }
        }
    }

    /**
     * Fills every field from cr_goods, then selects in each spinner the entry whose ID matches the
     * stored key.
     */
    private void sack_idt() {
        txt_bar_code.setText(cr_goods.getBar_code());
        txt_name.setText(cr_goods.getW_name());
        txt_price.setText(cr_goods.getPrice() + "");
        txt_cona.setText(cr_goods.getCona() + "");
        txt_unit.setText(cr_goods.getErteuli());
        sw_enbl.setChecked(cr_goods.getEnb1() == 1);
        fnd_poz(pr_dg2, cr_goods.getKey_dg());

        sp_pr_dg.setSelection(fnd_poz(pr_dg2,cr_goods.getKey_dg()));
        sp_pr_jg.setSelection(fnd_poz(pr_jg2,cr_goods.getKey_pj()));
        sp_units.setSelection(fnd_poz(units2,cr_goods.getErt_id()));
        sp_dabegvra.setSelection(fnd_poz(dabegvra2,cr_goods.getVat_type()));

        // Replaces the txt_unit value set above, so the field is blank for any unit other than ID
        // 99.
        if(cr_goods.getErt_id()==99){
            txt_unit.setText(cr_goods.getErteuli());
        }else{
            txt_unit.setText("");
        }

    }

    /**
     * Linear search that returns the list position of the first element with the given ID, or -1
     * when none matches; for example, with IDs [0, 2] and fnd_id 2 it returns 1.
     */
    private int fnd_poz(List<List_1_ob> fnd_obj, int fnd_id) {
        int ret = -1;
        for (List_1_ob cr_el1 : fnd_obj) {
            if (cr_el1.getID() == fnd_id) {
                ret = fnd_obj.indexOf(cr_el1);
                break;
            }
        }
        return ret;
    }


}
