/*
 * Shows and edits one client record in a form, switching between a read-only view and an edit
 * mode. The client id and the two spinner lists come from the fragment arguments. For an existing
 * id, call_db loads the record from DB_zedd off the UI thread and sack_idt fills the form. Saving
 * validates the input with shemoc and copies the fields into cur_klient. It then inserts the
 * record locally, sends it to MGS_WS (which finishes in onMGSReturn), or updates the existing row,
 * and reports each outcome to the host activity through onK_ButtonClickListener codes.
 */
package app.ge.mgs.distribucir.fragment;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.MGS_WS;
import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.RsGe_my;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Listens for two async callbacks: onRsGeReturn for the tax-ID name lookup and onMGSReturn for the
 * server save.
 */
public class Klient_det_fr extends Fragment implements RsGe_Listener, MGS_Listener {
    public final static String ITEM_ID = "Klient_det_fr";
    RsGe_my mRsGe_my;
    onK_ButtonClickListener mOnK_buttonClickListener;
    /**
     * A negative value marks a new, unsaved client. It is replaced from the "klient" argument in
     * onCreateView and set to the new id after a successful insert, so the next save updates
     * instead of inserting.
     */
    long cr_kl_id=0;
    View ob_tp_view,lt_fasd;
    View rootView;
    EditText txt_fasd;
    ImageButton btrs_sn, btn_gps, btn_call;
    TextView txtname_rs ,txt_vali_st;
    EditText txtmisam, txttel, txtsn, txtvali;
    EditText txtname_ob;
    Button btrd, btgauq;
    Spinner sp_kl_kt2, sp_kl_rg;
    Switch sw_sabit;
    /**
     * These flags are static, so every instance shares the values last read from preferences in
     * onCreateView.
     */
    static boolean fl_sw_srv,fl_sn_shem;
    View lt_region,lt_vl;
    SharedPreferences pref;
    DB_zedd mDB_zedd;
    List<List_1_ob> lst_kl_kt2, lst_kl_rg;
    /**
     * Holds the working copy of the client. It is replaced by each completed load and filled from
     * the form on save.
     */
    Klient_ob cur_klient=new Klient_ob();
    private MGS_WS mMGS_WS;
    /**
     * The host activity receives buttonID -1 (with null) on every resume and -2 after a record is
     * shown. It receives 1 after an insert, 2 after an update, and 3 or 4 for the region and
     * shop-type ids.
     */
    public interface onK_ButtonClickListener {
        public void ButtonClick(Klient_ob obj, int buttonID);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the interface. Otherwise attaching fails with a
            // ClassCastException that names the activity.
            mOnK_buttonClickListener = (onK_ButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement onK_ButtonClickListener");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads the record on every resume so the form reflects the database. On first display
        // both this and onCreateView start a load.
        if (cr_kl_id>=0)
            new call_db(getActivity()).execute();
        mOnK_buttonClickListener.ButtonClick(null, -1);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.klient_add, container, false);
        Bundle bnd1 = getArguments();
        // Requires non-null arguments. A missing "klient" key gives 0, which is treated as an
        // existing id.
        cr_kl_id = bnd1.getLong("klient");
        lst_kl_kt2 = bnd1.getParcelableArrayList("kat2");
        lst_kl_rg = bnd1.getParcelableArrayList("regioni");
        mRsGe_my = new RsGe_my(getActivity());mRsGe_my.setReturn(this);
        pref = getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        mDB_zedd = new DB_zedd(getActivity());
        ob_tp_view=rootView.findViewById(R.id.ob_tp_cont);
        lt_fasd=rootView.findViewById(R.id.lt_fasd);
        lt_region=rootView.findViewById(R.id.lt_region);
        txtsn=(EditText)rootView.findViewById(R.id.txt_sn);
        txtname_rs =(TextView)rootView.findViewById(R.id.txt_nm_rs); //org. nm
        txt_vali_st=(TextView)rootView.findViewById(R.id.txt_vali_st);
        txtname_ob=(EditText)rootView.findViewById(R.id.txt_nm_ob); //obieqtis
        txtmisam=(EditText)rootView.findViewById(R.id.txt_misam);
        txttel=(EditText)rootView.findViewById(R.id.txt_tel);
        txt_fasd=(EditText)rootView.findViewById(R.id.txt_fasd);
        sw_sabit=(Switch)rootView.findViewById(R.id.sw_sabit);
        txtvali=(EditText)rootView.findViewById(R.id.txt_vali);
        btrd =(Button) rootView.findViewById(R.id.bt_red);
        btgauq =(Button) rootView.findViewById(R.id.bt_gauq);
        btrs_sn=(ImageButton)rootView.findViewById(R.id.btn_rs_sn);
        btn_gps=(ImageButton)rootView.findViewById(R.id.btn_gps);
        btn_call=(ImageButton)rootView.findViewById(R.id.btn_call);
        lt_vl=rootView.findViewById(R.id.lt_vali);
        sp_kl_kt2=(Spinner)rootView.findViewById(R.id.sp_kat2);
        sp_kl_rg=(Spinner)rootView.findViewById(R.id.sp_regioni);
        btrd.setOnClickListener(btn_click);
        btgauq.setOnClickListener(btn_click);
        btrs_sn.setOnClickListener(btn_click);
        btn_gps.setOnClickListener(btn_GPS_click);
        btn_call.setOnClickListener(btn_click);
        mMGS_WS = new MGS_WS(getActivity());
        mMGS_WS.setReturn(this);
        // Three preferences each show or hide an optional block of the form: object type, discount
        // and region.
        if (pref.getBoolean("obieqtis_tipi", false)) ob_tp_view.setVisibility(View.VISIBLE);
        else ob_tp_view.setVisibility(View.GONE);
        if (pref.getBoolean("fasdakleba", false)) lt_fasd.setVisibility(View.VISIBLE);
        else lt_fasd.setVisibility(View.GONE);
        if (pref.getBoolean("region_add_address", false)) lt_region.setVisibility(View.VISIBLE);
        else lt_region.setVisibility(View.GONE);
        // ArrayAdapter shows each List_1_ob through its toString, and sack_idt later selects
        // entries by their ID.
        ArrayAdapter sp_kl_kt2_ad = new ArrayAdapter<>(getActivity(), R.layout.spinner, lst_kl_kt2);
        ArrayAdapter sp_kl_rg_ad = new ArrayAdapter<>(getActivity(), R.layout.spinner, lst_kl_rg);
        sp_kl_kt2.setAdapter(sp_kl_kt2_ad); sp_kl_rg.setAdapter(sp_kl_rg_ad);
        fl_sw_srv=pref.getBoolean("serv", false);fl_sn_shem=pref.getBoolean("sn_shem", true);
            // For a new client the form is blanked, with discount "0.00" and value "0.0". The
            // tax-ID field is enabled. The other fields are enabled only when the rs.ge name check
            // is off; otherwise onRsGeReturn enables them after a lookup.
            if (cr_kl_id>=0) new call_db(getActivity()).execute(); else {
                txtsn.setText("");txtname_rs.setText("");txtname_ob.setText(""); txtmisam.setText("");txttel.setText("");
            txt_fasd.setText("0.00");
                sw_sabit.setChecked(false);
            txtvali.setText(String.valueOf(0.00));
                enbl_my(true, !fl_sn_shem); txt_btn(true); }
        btgauq.setText("გაუქმება");
        return rootView;
    }
    /**
     * Copies cur_klient into the form, puts it in read-only mode and notifies the host with -2.
     * Spinner positions come from fnd_poz, and lookup failures are swallowed so the rest of the
     * form still fills.
     */
    private void sack_idt () {
        txtsn.setText(cur_klient.getSn());txtname_rs.setText(cur_klient.getName_rs());txtname_ob.setText( cur_klient.getName_ob());
        txtmisam.setText( cur_klient.getAdrress());txttel.setText( cur_klient.getMobile1());txt_fasd.setText(""+ cur_klient.getFasd());
        // A sabit value of 1 checks the switch; any other value leaves it off.
        sw_sabit.setChecked((cur_klient.getSabit()==1 ? true : false));

        if (pref.getBoolean("obieqtis_tipi", false)) {
            if (cur_klient.getKey_kt2() > 0) {
                try {
                    sp_kl_kt2.setSelection(fnd_poz(lst_kl_kt2, cur_klient.getKey_kt2()));
                } catch (Exception es){}
            } else sp_kl_kt2.setSelection(-1);
        }
        if (cur_klient.getKey_rg() > 0) {
            try{
            sp_kl_rg.setSelection(fnd_poz(lst_kl_rg, cur_klient.getKey_rg()));
            } catch (Exception es){}
        }else  sp_kl_rg.setSelection(-1);

            // A non-blank shen_srv replaces the registered name. The name's background then
            // animates from blue to red over 1500 ms, and ArgbEvaluator makes the ints blend as
            // colors rather than numbers. A null value throws inside the try and is ignored.
            String shen_srv=cur_klient.getShen_srv();
        try {
            if (shen_srv.trim().length()>0) {
                txtname_rs.setText(shen_srv.trim());
                ObjectAnimator anim1 = ObjectAnimator.ofInt(txtname_rs, "backgroundColor", Color.BLUE, Color.RED).setDuration(1500);
                anim1.setEvaluator(new ArgbEvaluator());
                anim1.start();
            }
        } catch (Exception es){};
        try{
        // In server mode the numeric value block is hidden and the text status is shown. Otherwise
        // the number is shown and the status label is hidden but keeps its space.
        txtvali.setEnabled((fl_sw_srv?false:true));
        if (fl_sw_srv) { lt_vl.setVisibility(View.GONE);txt_vali_st.setText(cur_klient.getVali_st());  }
        else {txtvali.setText(String.valueOf(cur_klient.getVali())); txt_vali_st.setVisibility(View.INVISIBLE);}
        } catch (Exception es) {es.printStackTrace();}

            enbl_my(false, false);
            txt_btn(false);
        mOnK_buttonClickListener.ButtonClick(cur_klient, -2);

    }
    /**
     * fl1 controls the tax-ID field and its lookup button, while fl2 controls every other editable
     * field. The registered-name TextView is never toggled.
     */
    private void enbl_my(boolean fl1, boolean fl2) {
        txtsn.setEnabled(fl1);btrs_sn.setEnabled(fl1);
        txtname_ob.setEnabled(fl2);txtmisam.setEnabled(fl2);txttel.setEnabled(fl2);txt_fasd.setEnabled(fl2);

        sw_sabit.setEnabled(fl2); txtvali.setEnabled(fl2);
        sp_kl_rg.setEnabled(fl2); sp_kl_kt2.setEnabled(fl2);
    }

    View.OnClickListener btn_GPS_click = new View.OnClickListener() { //gps
        @Override
        public void onClick(View v) {
            getResources().getString(R.string.S_redaqt);
        }
    };

    /**
     * One handler serves several buttons by view id. For the edit button, the current label tells
     * the two modes apart: the S_redaqt label means "enter edit mode", and any other label means
     * "save".
     */
    View.OnClickListener btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String st1 = getResources().getString(R.string.S_redaqt);
            if (v.getId() == R.id.bt_red) {
                Button btn = (Button) rootView.findViewById(v.getId());
                if (btn.getText().equals(st1)) {
                    // Edit mode keeps the tax ID locked and unlocks the other fields.
                    enbl_my(false, true);
                    txt_btn(true);
                } else {
                    // Nothing is copied or saved unless every shemoc check passes, and the form
                    // stays in edit mode.
                    if (shemoc()) {
                        cur_klient.setName_ob(txtname_ob.getText().toString().trim());
                        cur_klient.setName_rs(txtname_rs.getText().toString().trim());
                        cur_klient.setSn(txtsn.getText().toString().trim());
                        cur_klient.setAdrress(txtmisam.getText().toString().trim());

                        cur_klient.setMobile1(txttel.getText().toString().trim());
                        txt_fasd.toString().trim();
                        try{
                            // new Double throws on empty or non-numeric text such as "" or "1,5",
                            // and the discount then falls back to 0.00.
                            cur_klient.setFasd(new Double(txt_fasd.getText().toString().trim()));
                         } catch (Exception es){  cur_klient.setFasd(0.00); }

                        // The object type is stored only when that preference is on. Re-selecting
                        // by the stored id keeps the spinner in line with cur_klient.
                        if (pref.getBoolean("obieqtis_tipi", false)) {
                            List_1_ob pr_kl_kt2 = (List_1_ob) sp_kl_kt2.getSelectedItem();
                            cur_klient.setKey_kt2(pr_kl_kt2.getID());
                            sp_kl_kt2.setSelection(fnd_poz(lst_kl_kt2, cur_klient.getKey_kt2()));
                        }
                        List_1_ob pr_kl_rg = (List_1_ob) sp_kl_rg.getSelectedItem();
                        cur_klient.setKey_rg(pr_kl_rg.getID());
                        sp_kl_rg.setSelection(fnd_poz(lst_kl_rg, cur_klient.getKey_rg()));

                        // The names stored with the record come from the spinner items' toString.
                        // If there is no selection the call throws and an empty name is stored.
                        try {
                            cur_klient.setName_rg(sp_kl_rg.getSelectedItem().toString());
                        } catch (Exception es) { cur_klient.setName_rg(""); }
                        try {
                            cur_klient.setName_kt2(sp_kl_kt2.getSelectedItem().toString());
                        } catch (Exception es) { cur_klient.setName_kt2(""); }

                        try {
                            cur_klient.setVali(new Double(txtvali.getText().toString().trim()));
                        } catch (Exception es) { cur_klient.setVali(0.00); }

                        // Cleared to 0 on every save, for both new and existing clients.
                        cur_klient.setDgg(0);

                        try {
                            if (sw_sabit.isChecked()) cur_klient.setSabit(1);
                            else cur_klient.setSabit(0);
                        } catch (Exception es) {cur_klient.setSabit(0);}

                        // New client. In server mode the save is asynchronous and the record is
                        // added locally only when onMGSReturn receives the reply. Otherwise
                        // add_klient returns the new id, and only a positive id counts as success.
                        if (cr_kl_id < 0) {
                            if (pref.getBoolean("serv", false)) {
                                mMGS_WS.Save_Object(cur_klient);
                            } else {
                            cur_klient.setID(mDB_zedd.add_klient(cur_klient));cr_kl_id=cur_klient.getID();
                            if (cur_klient.getID() > 0) {
                                mOnK_buttonClickListener.ButtonClick(cur_klient, 1);
                                Toast.makeText(getActivity(), "მონაცემები დაემატა", Toast.LENGTH_LONG).show();
                            } else Toast.makeText(getActivity(), "შეცდომა! ჩანაწერი არ დაემატა", Toast.LENGTH_LONG).show();
                            }
                        } else {
                                // An existing client succeeds only when update_klient reports more
                                // than zero affected rows.
                                if (mDB_zedd.update_klient(cur_klient) > 0) {
                                    mOnK_buttonClickListener.ButtonClick(cur_klient, 2);
                                    Toast.makeText(getActivity(), "მონაცემები შეინახა", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), "შეცდომა! ჩანაწერი არ განახლდა", Toast.LENGTH_LONG).show();
                                }
                            }
                            // The form returns to read-only mode right away, even while a server
                            // save is still pending.
                            txt_btn(false);enbl_my(false, false);
                    }
                }
            } else if (v.getId() == R.id.bt_gauq) {
                // Cancel only leaves edit mode. The typed values stay on screen until the next
                // load, for example on resume.
                txt_btn(false); enbl_my(false,false);
            }else if (v.getId() == R.id.btn_rs_sn) {
                // Only 9- or 11-character tax IDs are looked up. The answer arrives in
                // onRsGeReturn.
                if ((txtsn.getText().toString().trim().length()==9) || (txtsn.getText().toString().trim().length()==11))  mRsGe_my.get_name_from_tin(txtsn.getText().toString().trim());
                else  { Toast.makeText(getActivity(), "საიდენტიფიკაციო კოდი არასწორია", Toast.LENGTH_LONG).show();}
            }else if (v.getId() == R.id.txt_region) { //Region
                mOnK_buttonClickListener.ButtonClick(cur_klient, 3);
            } else if (v.getId() == R.id.txt_shop_type) {
                mOnK_buttonClickListener.ButtonClick(cur_klient, 4);
            }else if (v.getId() == R.id.btn_call) {
                try {
                    // Without CALL_PHONE permission the tap does nothing. A missing dialer is
                    // caught and logged.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cur_klient.getMobile1()));
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    Log.e("dialing-example", "Call failed", activityException);
                }
            }
        }
    };
    /**
     * Does a linear search for the position of the entry with the given ID and returns -1 if none
     * matches. For example, IDs [5, 8, 12] and fnd_id 8 give 1.
     */
    private int fnd_poz(List<List_1_ob> fnd_obj, int fnd_id) {
        for (List_1_ob cr_el1 : fnd_obj)
            if (cr_el1.getID() == fnd_id) return fnd_obj.indexOf(cr_el1);
        return -1;
    }

    /**
     * Reads the client for cr_kl_id in the background. onPostExecute runs on the UI thread and
     * fills the form only if the activity is still alive and not finishing and the record exists.
     * The WeakReference keeps the task from holding the activity in memory.
     */
    public class call_db extends AsyncTask<String, Void, Klient_ob> {
        private final WeakReference<Activity> activityWeakRef;
        public call_db(Activity context) { activityWeakRef = new WeakReference<Activity>(context);
        }
        @Override
        protected Klient_ob doInBackground(String... urls) {
            return mDB_zedd.getKlient(cr_kl_id);
        }
        @Override
        protected void onPostExecute(Klient_ob result) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && result!=null) {
                cur_klient = result;
                sack_idt();
            }
        }
    }
    /**
     * Runs checks in order and stops at the first failure with a toast. The internal name must be
     * non-empty. The registered name is required only when the sn_shem check is on. The tax ID
     * must have 9 or 11 characters, and the address must be non-empty.
     */
    private boolean shemoc() {
        if (txtname_ob.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "შეიყვანეთ კლიენტის შიგა დასახელება", Toast.LENGTH_LONG).show();
            return false;
        }
        if (txtname_rs.getText().toString().trim().length() == 0 && fl_sn_shem) {
                Toast.makeText(getActivity(), "გადაამოწმეთ საინდეტიფიკაციო კოდი rs.ge-ზე", Toast.LENGTH_LONG).show();
                return false;
        }
        if (!((txtsn.getText().toString().trim().length() == 9) || (txtsn.getText().toString().trim().length() == 11))){
                Toast.makeText(getActivity(), "საიდენტიფიკაციო კოდი არასწორია", Toast.LENGTH_LONG).show();
                return false;
        }
        if (txtmisam.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "მიუთითეთ მისამართი", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * true shows the save label and enables cancel, and false restores the S_redaqt label.
     * btn_click reads this label back to decide between editing and saving.
     */
    private void txt_btn(boolean fl4){
        if (fl4){
            btrd.setText("შენახვა");btgauq.setEnabled(true);
        } else{
            btrd.setText(R.string.S_redaqt);btgauq.setEnabled(false);
        }
    }
    /**
     * A non-empty string in the error parameter is used as the looked-up name. It goes into the
     * registered name, and into the internal name only if that is still empty. Then the fields
     * other than the tax ID are unlocked. An empty string shows an invalid-number toast.
     */
    @Override
    public void onRsGeReturn(String funq_nm1, int cr_vrt1, String error, Object object){
        if (error.length()>0){
            txtname_rs.setText(error);if (txtname_ob.getText().length()==0) txtname_ob.setText(error);enbl_my(false,true);
        }else{
            Toast.makeText(getActivity(), "არასწორი საიდენტიფიკაციო ნომერი", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * A non-empty error string is shown as a toast. For Save_Object, add_klient_srv stores the
     * local client together with the server's returned object. A positive id then updates cr_kl_id
     * and notifies the host with 1, as the local insert path does.
     */
    @Override
    public void onMGSReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
        if (error.length()>0){
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }else{
            switch (funq_nm1){
                case "Save_Object":
                    Klient_ob result=(Klient_ob)object;
                    cur_klient.setID(mDB_zedd.add_klient_srv(cur_klient,result)); cr_kl_id=cur_klient.getID();
                    if (cur_klient.getID() > 0) {
                        mOnK_buttonClickListener.ButtonClick(cur_klient, 1);
                        Toast.makeText(getActivity(), "მონაცემები დაემატა", Toast.LENGTH_LONG).show();
                    } else Toast.makeText(getActivity(), "შეცდომა! ჩანაწერი არ დაემატა", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }
}
