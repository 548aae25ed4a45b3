/*
 * Edits the app's stored options in the "My_settings" preference file through five nested
 * fragments: a main menu and four sub-pages. onCreate loads each stored value into the static p_*
 * fields through updateView. The fragments read those statics to fill their widgets, and when the
 * user edits something they write both the preference file and the statics. Buttons on the
 * sub-pages call back into the activity: cl_rs starts RsGe_my requests, whose replies arrive in
 * onRsGeReturn. An account-check reply then posts a registration string on a background task, and
 * the server's answer sets flags in the same preference file. The activity can also copy the local
 * database file to a folder on external storage.
 */
package app.ge.mgs.distribucir;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.interf.RsGe_Listener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Implements RsGe_Listener so that the RsGe_my helper created in onCreate can hand each finished
 * request back through onRsGeReturn, tagged with the request's function name.
 */
public class Settings_my extends FragmentActivity implements RsGe_Listener {

    private static final String TAG = "Settings_my.java";
    // SETTINGS
    static int p_rl_type;
    /**
     * These statics mirror stored preferences and are shared by the activity and all nested
     * fragments, which read them in set_params and overwrite them after edits. Being static, they
     * belong to the class, not to one activity instance, so values survive recreation until
     * updateView reloads them.
     */
    static String p_key_rl;
    static String p_rs_us1;
    static String p_rs_ps1;
    static String p_mdz_tin;
    static String p_mdz_tin2;
    static String p_mdz_nm;
    static String p_mdz_nm2;
    static String p_car;
    static boolean p_car_ucxo;
    static boolean p_car2_ucxo;
    static boolean p_mdz_ucxo2;
    static boolean p_mdz_ucxo;
    static String p_car2;
    static String p_txt_misam;
    static boolean p_sw_gadaxda;
    static boolean p_dabr_knt;
    static boolean p_dbr_date1;
    static boolean p_shek_tar;
    static boolean p_dbr_shenax;
    static boolean p_shemos_flg2;
    static boolean p_obieqtis_tipi;
    static boolean p_nulid_datv;
    static boolean p_invent;
    static boolean p_print_en;
    static boolean p_promo;
    static boolean p_dz_saqon;
    static boolean p_sh_price;
    static boolean p_sw_dg;
    static boolean p_sw_jg;
    static boolean p_sw_srv;
    static boolean p_sw_srv_ws;
    static boolean p_sw_prs_cnt8;
    static boolean p_nulovani;
    static boolean p_fasdakleba;
    static boolean p_region_add_address;
    static boolean p_saert_pris;
    static boolean p_sn_shem;


    /**
     * Holds the last request code given to cl_rs; it is assigned before the switch, so unknown
     * codes are recorded too.
     */
    static int vrt0;

    /**
     * Page now on screen; onRsGeReturn compares it with mFragm_Cars to decide whether that page
     * must redraw after a name lookup.
     */
    private Fragment cur_Fragment;// odin fragment do popadaniya iz vloj.fragmentov

    /**
     * The five page instances are reused by switchContent; after recreation they are looked up by
     * tag so the restored instances are kept rather than duplicated.
     */
    FragmentManager fragmentManager;
    private Fragm_mtav mFragm_mtav;
    private Fragm_Sett_rs mFragmSett_rs;
    private Fragm_Cars mFragm_Cars;
    private Fragm_Flags mFragm_Flags;
    private Fragm_dam mFragm_dam;

    private DB_err mDB_err;
    /**
     * Created in onCreate with this activity as listener; every remote call in cl_rs and
     * onRsGeReturn goes through it.
     */
    RsGe_my mRsGe_my;
    /**
     * Opened in onCreate before any fragment is built; the fragments reach it through their
     * mActivity reference, so they depend on that order.
     */
    SharedPreferences pref;
    SharedPreferences.Editor m_editor;


    /**
     * Scans the first-level folder that holds primary external storage and returns the first
     * sibling that looks like a memory card. A child is picked if its path contains "sdcard" in
     * any letter case or, on API 21 and later, if the platform reports it removable. If nothing
     * matches or the root folder does not exist, the initial value of lastResortPath is returned.
     */
    public String getMyExternalStoragePath() {

        // Final path to return - if everything is successful, this will be
        // updated.
        String lastResortPath = "";
        // Internal storage
        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Top-level folder of the internal storage path
        File root = new File("/");
        // Splitting an absolute path on "/" yields an empty first element, which the trim check
        // skips. For example, "/storage/emulated/0" makes root "/storage", and the loop stops at
        // that first real segment.
        String[] paths = internalPath.split("/");
        for (String str : paths) {
            if (str.trim().length() > 0) {
                root = new File(root, str);
                break;
            }
        }
        if (root.exists()) {
            for (File file : root.listFiles()) {
                String filePath = file.getAbsolutePath();
                Log.d(TAG, filePath);
                // Skip the internal storage path itself
                if (!filePath.equals(internalPath)) {
                    if (filePath.toLowerCase().contains("sdcard")) {
                        return filePath;
                    } else if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            if (Environment.isExternalStorageRemovable(file)) {
                                // Only return result if folder is removable (will find microSD or USB)
                                return filePath;
                            }
                        } catch (RuntimeException re) {
                            // The platform throws IllegalArgumentException for a path that is not
                            // a storage volume; catching it logs the child and moves on to the
                            // next one instead of aborting the scan.
                            Log.e(TAG, "RuntimeException: " + re);
                        }
                    }
                }
            }
        }
        return lastResortPath;
    }

    /**
     * On API 23 and later the write permission is checked at run time. If it is missing, the
     * system dialog is requested with code 1 and false is returned at once: the user's answer
     * arrives later, so the caller must be invoked again. Below API 23 the permission was granted
     * at install, so true is returned.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }


    /**
     * Copies the database file "MyDB2" from the app's database folder into an "MGS" folder under
     * primary external storage. The folder is created before the permission check, so a first call
     * without permission only opens the request dialog and copies nothing. The user has to press
     * the button again.
     */
    public void exportDB() {
        String DATABASE_NAME = "MyDB2";
        Environment.getExternalStorageState();

        getMyExternalStoragePath();

        File exportDir = new File(Environment.getExternalStorageDirectory()+ "/MGS");
        if (!exportDir.exists()) {
            // A failed mkdirs shows a message but does not stop the method; the later canWrite
            // test is what decides whether copying happens.
            if (!exportDir.mkdirs())
            {
                Toast.makeText(this, "საქაღალდე ვერ შეიქმნა", Toast.LENGTH_LONG).show();
            }
        }
        boolean p1 = isStoragePermissionGranted();


        // This if has no braces, so it guards the whole try block below.
        if (p1)
        try {

            // If the folder is not writable, nothing is copied and no message is shown.
            if (exportDir.canWrite()) {
                Log.d("TAG", "DatabaseHandler: can write in sd");
                File currentDB = getDatabasePath(DATABASE_NAME);
                File copieDB = new File(exportDir, DATABASE_NAME);

                // createNewFile makes an empty target when none exists. An existing copy is
                // truncated when the FileOutputStream opens it, so each export replaces the
                // previous one.
                copieDB.createNewFile();
                if (currentDB.exists()) {
                    Log.d("TAG", "DatabaseHandler: DB exist");
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = null;
                    try {
                        dst = new FileOutputStream(copieDB).getChannel();
                        // transferFrom copies src.size() bytes starting at position zero, which is
                        // the whole source file.
                        dst.transferFrom(src, 0, src.size());
                    } finally {
                        // Both channels are closed in finally so a failed transfer does not leave
                        // the files open; dst can be null if opening the target failed.
                        src.close();
                        if (dst != null) {
                            dst.close();
                        }
                    }
                    Toast.makeText(this, "ექსპორტი დასრულდა", Toast.LENGTH_LONG).show();
                } else {
                    // Reached when the database file does not exist; the export folder then holds
                    // only the empty file made above.
                    Toast.makeText(this, "მისამართი არასწორია", Toast.LENGTH_LONG).show();
                }

            }

        } catch (Exception e) {
            // Any failure, including a denied write or a missing folder, is shown as a toast of
            // the exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();

        }

    }

    /**
     * Dispatches a request code from the fragments. Code 0 stores the typed account and checks it,
     * code 1 looks up the name for the first driver's tax number, and code 2 fetches waybill
     * units. Other codes only update vrt0. Results come back asynchronously through onRsGeReturn.
     */
    public void cl_rs(int dog_id){
        vrt0 = dog_id;
        switch (dog_id) {
            case 0:// chek user: the typed account is stored first, so the check uses it
                m_editor = pref.edit();
                m_editor.putString("rs_us", p_rs_us1);
                m_editor.putString("rs_ps", p_rs_ps1);
                m_editor.commit();
                mRsGe_my.chek_service_user();
                break;
            case 1:// get user name
                // Uses the single-argument lookup, whose reply arrives with crVrt 0 and fills the
                // first name slot.
                mRsGe_my.get_name_from_tin(p_mdz_tin);
                break;
            case 2:// get waybill units
                mRsGe_my.get_waybill_units();
                break;
            default:
        }
    }

    /**
     * Builds a form-style body "rs=<stored account>&imei1=...&devid=...&andvers=..." and posts it
     * through SendDataMGS. Each part has its own try, so a failure drops only that part. For
     * example, one device ID "A" gives "rs=u&imei1=A&imei2=-&devid=..." followed by the version
     * part.
     */
    public void registrcia (){
        String reg_enf = "";
        pref.getString("rs_us_rg1", "dauregistrirebeli");
        try{
            // Reads the account saved by cl_rs, not the static field, so this is the value last
            // committed.
            reg_enf = "rs=" + pref.getString("rs_us", "s22:12345678910");
        }catch (Exception f){}
        int imei_id = 1;
        try{
            // IDs are numbered from 1 in list order, so slot 0 becomes imei1 and slot 1 becomes
            // imei2.
            for (String imei : getIMEI(this)) {
                reg_enf += "&imei" + imei_id + "=" + imei;
                imei_id++;
            }
            // When exactly one ID was added, imei_id is 2 and a "-" stands in for imei2, keeping
            // the field present. With no IDs, neither field is sent.
            if(imei_id==2){reg_enf += "&imei2=-";}
        }catch (Exception f){}
        try{
            String andr_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            reg_enf += "&devid=" + andr_id;
        }catch (Exception f){}
        try{
            // The text combines manufacturer, model, release, SDK level and a field name taken
            // from Build.VERSION_CODES by reflection at index SDK_INT. If building it throws, only
            // the andvers part is dropped.
            String andr_vers = Build.MANUFACTURER +" MOD: "+ Build.MODEL +" REL: "+ Build.VERSION.RELEASE +" SDK: "+ Build.VERSION.SDK_INT +" - "+ Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
            reg_enf += "&andvers=" + andr_vers;
        }catch (Exception f){}

        // AsyncTask runs the HTTP post off the main thread; the reply is handled on the main
        // thread in onPostExecute.
        new SendDataMGS().execute(reg_enf);
    }

    /**
     * Collects device IDs from TelephonyManager. On API 23 and later it tries slots 0 and 1, each
     * in its own try, so a slot that throws is skipped. Older versions read the single device ID.
     * The outer catch means the method does not throw: it returns whatever was gathered before a
     * failure, possibly an empty list.
     */
    public ArrayList<String> getIMEI(FragmentActivity activity) {

        ArrayList<String> imeiList = new ArrayList<String>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                for (int i = 0; i < 2; i++) {
                    try {
                        imeiList.add(telephonyManager.getDeviceId(i));
                    } catch (Exception er) {
                    }

                }
            } else {
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE);
                imeiList.add(telephonyManager.getDeviceId());
            }
        } catch (Exception ff) {
        }
        return imeiList;
    }

    /**
     * Loads every stored key into the static fields, using the given defaults for absent keys. The
     * same keys and defaults are re-read by the fragments after edits, so a default changed here
     * must also change there (for example, shek_tar, nulid_datv, prs_cnt8 and sn_shem default to
     * true in both places).
     */
    public void updateView(){
        try {
            // Load saved settings
            p_rl_type   = pref.getInt("rlz_type", 1);//rb_type
            p_key_rl    = pref.getString("key_rl", "2");
            p_rs_us1    = pref.getString("rs_us", "s22:12345678910");
            p_rs_ps1    = pref.getString("rs_ps", "123456");
            p_mdz_tin   = pref.getString("mdg_tin", "");
            p_mdz_tin2  = pref.getString("mdg_tin2", "");
            p_mdz_nm    = pref.getString("mdg_name", "");
            p_mdz_nm2   = pref.getString("mdg_name2", "");
            p_car       = pref.getString("car", "");
            p_car_ucxo  = pref.getBoolean("car_ucxo",false);
            p_car2_ucxo = pref.getBoolean("car2_ucxo",false);
            p_mdz_ucxo2 = pref.getBoolean("mdz_ucxo2", false);
            p_mdz_ucxo  = pref.getBoolean("mdz_ucxo", false);
            p_car2      = pref.getString("car2", "");
            p_txt_misam = pref.getString("misam_st", "");

            //SWITCHERS
            p_sw_gadaxda    = pref.getBoolean("avt_gadaxda",false);
            p_dabr_knt      = pref.getBoolean("dabr_knt",false);
            p_dbr_date1     = pref.getBoolean("dbr_date1",false);
            p_shek_tar      = pref.getBoolean("shek_tar",true);
            p_dbr_shenax    = pref.getBoolean("dbr_shenax",false);
            p_shemos_flg2   = pref.getBoolean("shemos_flg2",false);

            p_obieqtis_tipi = pref.getBoolean("obieqtis_tipi",false);
            p_nulid_datv    = pref.getBoolean("nulid_datv",true);
            p_invent        = pref.getBoolean("invent",false);    //invent
            p_print_en      = pref.getBoolean("print_en",false);  // print_en
            p_promo         = pref.getBoolean("promo",false);     // promo
            p_dz_saqon      = pref.getBoolean("db_dz_saqon",false);// dz_saqon
            p_sh_price      = pref.getBoolean("db_sh_price",false);//sh_price
            p_sw_dg         = pref.getBoolean("saq_dg",false);
            p_sw_jg         = pref.getBoolean("saq_jg",false);
            p_sw_srv        = pref.getBoolean("serv",false);
            p_sw_srv_ws     = pref.getBoolean("WS_SQL",false);
            p_sw_prs_cnt8   = pref.getBoolean("prs_cnt8",true);
            p_nulovani      = pref.getBoolean("nulovani",false);
            p_fasdakleba    = pref.getBoolean("fasdakleba",false);
            p_region_add_address    = pref.getBoolean("region_add_address",false);
            p_saert_pris    = pref.getBoolean("saert_pris",false);
            p_sn_shem       = pref.getBoolean("sn_shem",true);
        }
        catch(Exception e){
            e.printStackTrace();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pref must be assigned before updateView and before any fragment view is created, because
        // both read through it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_mtavari);

        pref = getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        updateView();

        mRsGe_my = new RsGe_my(this);
        // Registers this activity as the receiver of every RsGe_my result.
        mRsGe_my.setReturn(this);
        mDB_err = new DB_err(this);

        fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager has already restored the attached fragments, so they
        // are found by the tags that switchContent used. These tags equal each class's ITEM_ID.
        if (savedInstanceState != null) {
            // If the saved state names a sub-page, that page's title is restored and it becomes
            // cur_Fragment when it is still attached.
            if (savedInstanceState.containsKey("content")) {
                String content = savedInstanceState.getString("content");
                if (content.equals("rsge")) {
                    if(fragmentManager.findFragmentByTag(Fragm_Sett_rs.ITEM_ID) != null) {
                        setFragmentTitle("rs.ge-ს პარამეტრები");
                        cur_Fragment = fragmentManager.findFragmentByTag(Fragm_Sett_rs.ITEM_ID);
                    }
                } else if (content.equals("cars")) {
                    if(fragmentManager.findFragmentByTag(Fragm_Cars.ITEM_ID) != null){
                        setFragmentTitle("მძღოლი, მანქანა");
                        cur_Fragment = fragmentManager.findFragmentByTag(Fragm_Cars.ITEM_ID);
                    }
                } else if (content.equals("flags")) {
                    if(fragmentManager.findFragmentByTag(Fragm_Flags.ITEM_ID) != null) {
                        setFragmentTitle("სხვადასხვა");
                        cur_Fragment = fragmentManager.findFragmentByTag(Fragm_Flags.ITEM_ID);
                    }
                }
            }
            // When the main page is attached, it becomes cur_Fragment, overriding the sub-page
            // chosen above.
            if(fragmentManager.findFragmentByTag(Fragm_mtav.ITEM_ID) != null) {
                mFragm_mtav = (Fragm_mtav) fragmentManager.findFragmentByTag(Fragm_mtav.ITEM_ID);
                cur_Fragment = mFragm_mtav;
            }
            // Each sub-page keeps its restored instance when one exists, otherwise a new one is
            // made. If the main page was not found, mFragm_mtav stays null.
            Fragment f = fragmentManager.findFragmentByTag(Fragm_Sett_rs.ITEM_ID);
            mFragmSett_rs = f != null ? (Fragm_Sett_rs) f : new Fragm_Sett_rs();
            f = fragmentManager.findFragmentByTag(Fragm_Cars.ITEM_ID);
            mFragm_Cars = f != null ? (Fragm_Cars) f : new Fragm_Cars();
            f = fragmentManager.findFragmentByTag(Fragm_Flags.ITEM_ID);
            mFragm_Flags = f != null ? (Fragm_Flags) f : new Fragm_Flags();
            f = fragmentManager.findFragmentByTag(Fragm_dam.ITEM_ID);
            mFragm_dam = f != null ? (Fragm_dam) f : new Fragm_dam();
        } else {
            // A fresh start creates all five pages and shows the main one with an empty back
            // stack.
            mFragm_mtav = new Fragm_mtav();
            mFragmSett_rs = new Fragm_Sett_rs();
            mFragm_Cars = new Fragm_Cars();
            mFragm_Flags = new Fragm_Flags();
            mFragm_dam = new Fragm_dam();
            setFragmentTitle("პარამეტრები");
            switchContent(0);
        }
    }

    private void clear_db(int k){
        if(mDB_err.clear_bz1(k)){
            Toast.makeText(this,"ჩანაწერები გასუფთავდა!", Toast.LENGTH_LONG).show();
        }
        else{
            Toast.makeText(this,"ჩანაწერების გასუფთავება ვერ მოხერხდა!", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Shows one page by code 0 to 4 under the tag that matches its ITEM_ID. The back stack is
     * emptied first, and only sub-pages are added to it. This leaves at most one sub-page above
     * the main page, so Back from a sub-page returns to the main page, and Back on the main page
     * leaves the activity. For an unknown code or a null page, only the back stack is cleared.
     */
    public void switchContent(int id) {
        Fragment fragment = null;
        String tag = "";
        switch (id) {
            case 0: // mtavari
                fragment = mFragm_mtav;
                tag = "mtavari";
                break;
            case 1: // rsge
                fragment = mFragmSett_rs;
                tag = "rsge";
                break;
            case 2: // cars
                fragment = mFragm_Cars;
                tag = "cars";
                break;
            case 3: // flags
                fragment = mFragm_Flags;
                tag = "flags";
                break;
            case 4: // DAM
                fragment = mFragm_dam;
                tag = "dam";
                break;
            default:
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        // popBackStackImmediate returns true while it popped an entry, so this loop empties the
        // stack synchronously before the replace below.
        while (fragmentManager.popBackStackImmediate())
        {}

        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, tag);
            // The main page is not put on the back stack, so popping the stack in a later call
            // returns to it.
            if (!(fragment instanceof Fragm_mtav)) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
            cur_Fragment = fragment;
        }
    }

    protected void setFragmentTitle(String txt) {
        setTitle(txt);
        getActionBar().setTitle(txt);
    }

    /**
     * Handles each RsGe_my reply by its function name; the error text is what the toasts show.
     * Replies for a name lookup use crVrt to pick the slot: 0 for the first driver, 2 for the
     * second.
     */
    @Override
    public void onRsGeReturn(String funqName, int crVrt, String error, Object object){
        switch (funqName){
            case "chek_service_user":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                // Registration is sent after every account-check reply, whatever its text.
                registrcia();
                break;
            case "get_waybill_units":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                // For this function the object must be a Boolean; true chains a request for error
                // codes, whose reply is only shown.
                if((Boolean)object) { mRsGe_my.get_error_codes();}
                break;
            case "get_error_codes":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                break;
            case "get_name_from_tin":
                this.m_editor = pref.edit();
                if(crVrt==0){
                    p_mdz_nm = error;
                    this.m_editor.putString("mdg_name", error);
                }
                if(crVrt==2){
                    p_mdz_nm2 = error;
                    this.m_editor.putString("mdg_name2", error);
                }
                this.m_editor.commit();

                // In non-distribution modes, a reply for slot 0 starts a lookup of the second
                // driver's number as slot 2, and that slot-2 reply does not repeat it. For
                // example, with type 2, cl_rs(1) gives a crVrt 0 reply that stores the name, then
                // a request for slot 2 stores name2 and stops.
                if(p_rl_type!=1 && crVrt != 2){mRsGe_my.get_name_from_tin(2,p_mdz_tin2);}
                // Redraws the driver page only if it is showing, so it displays the looked-up
                // names just committed.
                if(cur_Fragment == mFragm_Cars){
                    ((Fragm_Cars)cur_Fragment).set_params();
                }
                break;
            default:
        }
    }

    /**
     * Interprets the registration server's reply. "registred" shows a success toast. "ok" stores
     * Activated=true and "blacklist" stores blacklist=true, both without a toast. Any other text
     * shows a failure toast, including the empty string returned for non-200 replies and the
     * exception texts built in doInBackground.
     */
    private void rt_regg (String result){

        if(result.equals("registred")){
            Toast toast = Toast.makeText(getApplicationContext(), "რეგისტრაცია წარმატებით განხორციელდა", Toast.LENGTH_SHORT);
            toast.show();
        } else if(result.equals("ok")){
            SharedPreferences pref;
            // Opens the same "My_settings" file as the activity's pref field, so the flags land
            // beside the other settings.
            pref = getSharedPreferences("My_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editor = pref.edit();
            m_editor.putBoolean("Activated", true);
            m_editor.commit();
        } else if(result.equals("blacklist")){
            SharedPreferences pref;
            pref = getSharedPreferences("My_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editor = pref.edit();
            m_editor.putBoolean("blacklist", true);
            m_editor.commit();
        }
        else {
            Toast toast = Toast.makeText(getApplicationContext(), "რეგისტრაცია არ განხორციელდა", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * An inner class, not static, so doInBackground can read the activity's pref and onPostExecute
     * can call rt_regg.
     */
    class SendDataMGS extends AsyncTask<String, Void, String> {

        String resultString = null;

        SendDataMGS() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The target address comes from the stored "reg_url" key, with a built-in default
                // when the key is absent.
                String myURL = pref.getString("reg_url", "https://registration.example/my.php");
                String parammetrs = params[0];
                byte[] data = null;

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(myURL);
                    conn = (HttpURLConnection) url.openConnection();
                    // A POST with output enabled; the form string from registrcia is written as
                    // the request body.
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    conn.setRequestProperty("Content-Length", "" + parammetrs.getBytes().length);
                    OutputStream os = conn.getOutputStream();
                    // StandardCharsets exists from API 19; older versions name the charset by
                    // string, giving the same UTF-8 bytes.
                    if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.KITKAT) {
                        data = parammetrs.getBytes(StandardCharsets.UTF_8);
                    } else {
                        data = parammetrs.getBytes("UTF-8");
                    }
                    os.write(data);
                    os.close();

                    conn.connect();

                    int responseCode = conn.getResponseCode();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // Only a 200 reply has its body read; any other status yields the empty
                    // string, which rt_regg treats as failure.
                    if (responseCode == 200) {

                        InputStream is = conn.getInputStream();
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        // Reads in 8192-byte chunks until read returns -1 at end of stream,
                        // collecting the whole body in memory.
                        while ((bytesRead = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, bytesRead);
                        }
                        is.close();
                        data = baos.toByteArray();

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            resultString = new String(data, StandardCharsets.UTF_8);
                        }
                    } else {
                        resultString = "";
                    }
                } catch (MalformedURLException e) {
                    resultString = "MalformedURLException:" + e.getMessage();
                } catch (IOException e) {
                    resultString = "IOException:" + e.getMessage();
                } catch (Exception e) {
                    resultString = "Exception:" + e.getMessage();
                } finally {
                    // The connection is released in finally whether the request succeeded or
                    // failed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultString = e.getMessage();
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                rt_regg(result);
            }
        }
    }

    /**
     * Page of extra on/off options. Each toggle writes its own key, commits, and then reloads this
     * page's statics from the file so they match what was stored.
     */
    public static class Fragm_dam extends Fragment implements CompoundButton.OnCheckedChangeListener {

        public static final String ITEM_ID = "dam";
        Settings_my mActivity;

        Switch sw_dabr_knt;
        Switch sw_nulid_datv;
        Switch sw_invent, sw_promo, sw_print_en, sw_dz_price, sw_dz_saqon, sw_dbr_date1, sw_shek_tar, sw_dbr_shenax, sw_shemos_flg2,sw_obieqtis_tipi;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.sett_dam, null);
            // Assumes the host is Settings_my; pref and setFragmentTitle are reached through this
            // reference.
            mActivity = ((Settings_my) getActivity());
            sw_dabr_knt       = (Switch)  view.findViewById(R.id.sw_dabr_knt);
            sw_dabr_knt.setOnCheckedChangeListener(this);

            sw_promo          = (Switch)  view.findViewById(R.id.sw_promo);
            sw_dz_saqon       = (Switch)  view.findViewById(R.id.sw_dz_saqon);
            sw_dbr_date1      = (Switch)  view.findViewById(R.id.sw_dbr_date1);
            sw_shek_tar       = (Switch)  view.findViewById(R.id.sw_shek_tar);
            sw_dbr_shenax     = (Switch)  view.findViewById(R.id.sw_dbr_shenax);
            sw_shemos_flg2    = (Switch)  view.findViewById(R.id.sw_shemos_flg2);
            sw_obieqtis_tipi  = (Switch)  view.findViewById(R.id.sw_obieqtis_tipi);
            sw_nulid_datv     = (Switch)  view.findViewById(R.id.sw_nulid_datv);
            sw_invent         = (Switch)  view.findViewById(R.id.sw_invent);
            sw_print_en       = (Switch)  view.findViewById(R.id.sw_print);

            // Listeners are attached before set_params, so each setChecked that changes a switch
            // from its unchecked start fires onCheckedChanged and writes the value it just read
            // back to the file.
            sw_promo.setOnCheckedChangeListener(this);
            sw_dbr_date1.setOnCheckedChangeListener(this);
            sw_shek_tar.setOnCheckedChangeListener(this);
            sw_dbr_shenax.setOnCheckedChangeListener(this);
            sw_shemos_flg2.setOnCheckedChangeListener(this);
            sw_obieqtis_tipi.setOnCheckedChangeListener(this);
            sw_nulid_datv.setOnCheckedChangeListener(this);
            sw_invent.setOnCheckedChangeListener(this);
            sw_print_en.setOnCheckedChangeListener(this);
            sw_dz_saqon.setOnCheckedChangeListener(this);

            set_params();
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            mActivity.setFragmentTitle("დამატებითი პარამეტრები");
        }

        /**
         * Copies the statics into the switches. It needs onCreateView to have bound every switch
         * first.
         */
        public void set_params(){
            sw_dabr_knt.setChecked(p_dabr_knt);
            sw_dbr_date1.setChecked(p_dbr_date1);
            sw_shek_tar.setChecked(p_shek_tar);
            sw_dbr_shenax.setChecked(p_dbr_shenax);
            sw_shemos_flg2.setChecked(p_shemos_flg2);
            sw_obieqtis_tipi.setChecked(p_obieqtis_tipi);
            sw_nulid_datv.setChecked(p_nulid_datv);
            sw_invent.setChecked(p_invent);
            sw_print_en.setChecked(p_print_en);
            sw_promo.setChecked(p_promo);
            sw_dz_saqon.setChecked(p_dz_saqon);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A new editor per change; only the key matching the switch id is written before the
            // commit.
            SharedPreferences.Editor m_editor = mActivity.pref.edit();
            switch (buttonView.getId()) {
                case R.id.sw_dabr_knt:
                    m_editor.putBoolean("dabr_knt",isChecked);
                    break;
                case R.id.sw_promo:
                    m_editor.putBoolean("promo",isChecked);
                    break;
                case R.id.sw_dz_saqon:
                    m_editor.putBoolean("db_dz_saqon",isChecked);
                    break;
                case R.id.sw_sh_price:
                    m_editor.putBoolean("db_sh_price",isChecked);
                    break;
                case R.id.sw_dbr_date1:
                    m_editor.putBoolean("dbr_date1",isChecked);
                    break;
                case R.id.sw_shek_tar:
                    m_editor.putBoolean("shek_tar",isChecked);
                    break;
                case R.id.sw_dbr_shenax:
                    m_editor.putBoolean("dbr_shenax",isChecked);
                    break;
                case R.id.sw_shemos_flg2:
                    m_editor.putBoolean("shemos_flg2",isChecked);
                    break;
                case R.id.sw_obieqtis_tipi:
                    m_editor.putBoolean("obieqtis_tipi",isChecked);
                    break;
                case R.id.sw_nulid_datv:
                    m_editor.putBoolean("nulid_datv",isChecked);
                    break;
                case R.id.sw_invent:
                    m_editor.putBoolean("invent",isChecked);
                    break;
                case R.id.sw_print:
                    m_editor.putBoolean("print_en",isChecked);///print
                    break;
                default:
                    break;
            }
            // After the commit, every key this page owns is re-read with the same defaults
            // updateView uses, keeping the statics equal to stored values.
            m_editor.commit();
            p_dabr_knt = mActivity.pref.getBoolean("dabr_knt",false);
            p_dbr_date1 = mActivity.pref.getBoolean("dbr_date1",false);
            p_shek_tar = mActivity.pref.getBoolean("shek_tar",true);
            p_dbr_shenax = mActivity.pref.getBoolean("dbr_shenax",false);
            p_shemos_flg2 = mActivity.pref.getBoolean("shemos_flg2",false);
            p_obieqtis_tipi = mActivity.pref.getBoolean("obieqtis_tipi",false);
            p_nulid_datv    = mActivity.pref.getBoolean("nulid_datv",true);
            p_invent        = mActivity.pref.getBoolean("invent",false);
            p_print_en      = mActivity.pref.getBoolean("print_en",false);
            p_promo         = mActivity.pref.getBoolean("promo",false);
            p_dz_saqon      = mActivity.pref.getBoolean("db_dz_saqon",false);
            p_sh_price      = mActivity.pref.getBoolean("db_sh_price",false);
        }




    }

    /**
     * Page of general on/off options, handled like Fragm_dam: each change writes one key, commits
     * and reloads the statics. Two switches behave specially: one is inverted, and one enables
     * another.
     */
    public static class Fragm_Flags extends Fragment implements CompoundButton.OnCheckedChangeListener {

        public static final String ITEM_ID = "flags";
        Settings_my mActivity;
        Switch sw_gadaxda,sw_dg, sw_jg, sw_srv,sw_sr_WS, sw_prs_cnt8, sw_nulovani, sw_fasdakleba, sw_sn_shem;
        Switch sw_region_add_address, sw_saert_pris;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view                       =  inflater.inflate(R.layout.sett_flags, null);
            mActivity                       = ((Settings_my) getActivity());
            sw_gadaxda                      = (Switch)  view.findViewById(R.id.sw_gadaxda);
            sw_dg                           = (Switch)  view.findViewById(R.id.sw_dg);
            sw_jg                           = (Switch)  view.findViewById(R.id.sw_jg);
            sw_srv                          = (Switch)  view.findViewById(R.id.sw_srv);
            sw_sr_WS                        = (Switch)  view.findViewById(R.id.sw_sr_WS);
            sw_prs_cnt8                     = (Switch)  view.findViewById(R.id.sw_prs_cnt8);
            sw_nulovani                     = (Switch)  view.findViewById(R.id.sw_nulovani);
            sw_fasdakleba                   = (Switch)  view.findViewById(R.id.sw_fasdakleba);
            sw_region_add_address           = (Switch)  view.findViewById(R.id.sw_region_addr);
            sw_saert_pris                   = (Switch)  view.findViewById(R.id.sw_saert_pris);
            sw_sn_shem                      = (Switch)  view.findViewById(R.id.sw_sn_shem);

            sw_gadaxda.setOnCheckedChangeListener(this);
            sw_dg.setOnCheckedChangeListener(this);
            sw_jg.setOnCheckedChangeListener(this);
            sw_srv.setOnCheckedChangeListener(this);
            sw_nulovani.setOnCheckedChangeListener(this);
            sw_fasdakleba.setOnCheckedChangeListener(this);
            sw_region_add_address.setOnCheckedChangeListener(this);
            sw_saert_pris.setOnCheckedChangeListener(this);
            sw_sn_shem.setOnCheckedChangeListener(this);

            sw_sr_WS.setOnCheckedChangeListener(this);
            sw_prs_cnt8.setOnCheckedChangeListener(this);

            set_params();
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            mActivity.setFragmentTitle("სხვა პარამეტრები");
        }

        public void set_params(){
            sw_gadaxda.setChecked(p_sw_gadaxda);
            sw_dg.setChecked(p_sw_dg);
            sw_jg.setChecked(p_sw_jg);
            sw_srv.setChecked(p_sw_srv);
            sw_sr_WS.setChecked(p_sw_srv_ws);
            sw_prs_cnt8.setChecked(p_sw_prs_cnt8);
            // The WS switch is usable only while the server switch is on; onCheckedChanged keeps
            // this in step when the server switch changes.
            sw_sr_WS.setEnabled(p_sw_srv);
            // This switch is shown inverted: a stored false appears checked. Unchecking it stores
            // true under "nulovani".
            sw_nulovani.setChecked(!p_nulovani);
            sw_fasdakleba.setChecked(p_fasdakleba);
            sw_region_add_address.setChecked(p_region_add_address);
            sw_saert_pris.setChecked(p_saert_pris);
            sw_sn_shem.setChecked(p_sn_shem);
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences.Editor m_editor = mActivity.pref.edit();
            switch (buttonView.getId()) {
                case R.id.sw_gadaxda:
                    m_editor.putBoolean("avt_gadaxda",isChecked);
                    break;
                case R.id.sw_dg:
                    m_editor.putBoolean("saq_dg",isChecked);
                    break;
                case R.id.sw_jg:
                    m_editor.putBoolean("saq_jg",isChecked);
                    break;
                case R.id.sw_srv:
                    m_editor.putBoolean("serv",isChecked);
                    sw_sr_WS.setEnabled(isChecked);
                    break;
                case R.id.sw_sr_WS:
                    m_editor.putBoolean("WS_SQL",isChecked);
                    break;
                case R.id.sw_prs_cnt8:
                    m_editor.putBoolean("prs_cnt8",isChecked);
                    break;
                case R.id.sw_nulovani:
                    // Stores the inverse of the switch state, matching the inverted display in
                    // set_params.
                    m_editor.putBoolean("nulovani",!isChecked);
                    break;
                case R.id.sw_fasdakleba:
                    m_editor.putBoolean("fasdakleba",isChecked);
                    break;
                case R.id.sw_region_addr:
                    m_editor.putBoolean("region_add_address",isChecked);
                    break;
                case R.id.sw_saert_pris:
                    m_editor.putBoolean("saert_pris",isChecked);
                    break;
                case R.id.sw_sn_shem:
                    m_editor.putBoolean("sn_shem",isChecked);
                    break;

                default:
                    break;
            }
            m_editor.commit();
            // Re-reads every key this page owns, with the defaults updateView uses, so the statics
            // match the file after the commit.
            p_sw_gadaxda = mActivity.pref.getBoolean("avt_gadaxda",false);
            p_sw_dg = mActivity.pref.getBoolean("saq_dg",false);
            p_sw_jg = mActivity.pref.getBoolean("saq_jg",false);
            p_sw_srv = mActivity.pref.getBoolean("serv",false);
            p_sw_srv_ws = mActivity.pref.getBoolean("WS_SQL",false);
            p_sw_prs_cnt8   = mActivity.pref.getBoolean("prs_cnt8",true);
            p_nulovani      = mActivity.pref.getBoolean("nulovani",false);
            p_fasdakleba    = mActivity.pref.getBoolean("fasdakleba",false);
            p_region_add_address    = mActivity.pref.getBoolean("region_add_address",false);
            p_saert_pris    = mActivity.pref.getBoolean("saert_pris",false);
            p_sn_shem       = mActivity.pref.getBoolean("sn_shem",true);


        }


    }

    /**
     * Account page. Its buttons hand the typed account to the activity, which stores it and runs
     * the remote check or the units request.
     */
    public static class Fragm_Sett_rs extends Fragment implements View.OnClickListener {

        public static final String ITEM_ID = "rsge";
        Settings_my mActivity;

        EditText rs_user1, rs_pass1;
        Button bt_ok1;
        Button bt_rsge_units;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sett_rs_user_fr, null);
            mActivity = ((Settings_my) getActivity());
            rs_user1 = (EditText) view.findViewById(R.id.t_rs_user1);
            rs_pass1 = (EditText) view.findViewById(R.id.t_rs_pass1);
            bt_ok1 = (Button) view.findViewById(R.id.bt_rsge_ok1);
            bt_rsge_units = (Button) view.findViewById(R.id.bt_rsge_units);
            bt_ok1.setOnClickListener(this);
            bt_rsge_units.setOnClickListener(this);
            set_params();
            return view;
        }

        public void set_params(){
            rs_user1.setText(p_rs_us1);
            rs_pass1.setText(p_rs_ps1);
        }

        @Override
        public void onResume() {
            super.onResume();
            mActivity.setFragmentTitle("rs.ge-ს პარამეტრები");
        }

        @Override
        public void onClick(View v) {
            // The trimmed text is copied into the statics before cl_rs runs, because code 0 stores
            // these statics in the file.
            p_rs_us1 = rs_user1.getText().toString().trim();
            p_rs_ps1 = rs_pass1.getText().toString().trim();

            // The units button sends code 2, which updates the statics but does not commit them.
            // Any other button sends code 0, which saves and checks the account.
            if(v.getId() == R.id.bt_rsge_units){
                mActivity.cl_rs(2);
            }
            else{
                mActivity.cl_rs(0);
            }

        }
    }

    /**
     * Driver and vehicle page. When p_rl_type is 1 it inflates a single-driver layout; otherwise
     * the layout includes the second-driver and second-car fields. Switch changes update only the
     * statics; the OK button validates, commits everything and starts the name lookup.
     */
    public static class Fragm_Cars extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public static final String ITEM_ID = "cars";
        Settings_my mActivity;
        EditText mdz_tin, mdz_nm, car,mdz_tin2, mdz_nm2, car2, txt_misam;
        Switch mdz_ucxo, car_ucxo,mdz_ucxo2, car2_ucxo;
        Button bt_click;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view;
            mActivity = ((Settings_my) getActivity());
            // The second-driver views are bound only in the other branch, so set_params and
            // onClick use the same p_rl_type test before touching them.
            if(p_rl_type==1) {
                view = inflater.inflate(R.layout.sett_cars_d_fr, null);
                ImageButton btnSearch = (ImageButton) view.findViewById(R.id.bt_call_rsge);
                btnSearch.setVisibility(View.GONE);
            } else {
                view = inflater.inflate(R.layout.sett_cars_p_fr, null);
                mdz_tin2 = (EditText) view.findViewById(R.id.t_st_mdzg2);
                mdz_nm2 = (EditText) view.findViewById(R.id.tv_st_mdz_name2);
                car2 = (EditText) view.findViewById(R.id.t_st_car2);

                mdz_ucxo2 = (Switch) view.findViewById(R.id.sw_mdz_ucxo2);
                car2_ucxo = (Switch) view.findViewById(R.id.sw_car2_ucxo);
                mdz_ucxo2.setOnCheckedChangeListener(this);
                car2_ucxo.setOnCheckedChangeListener(this);
            }
            txt_misam = (EditText) view.findViewById(R.id.t_st_adress);
            mdz_tin = (EditText) view.findViewById(R.id.t_st_mdzg);
            mdz_nm = (EditText) view.findViewById(R.id.tv_st_mdz_name);
            mdz_ucxo = (Switch) view.findViewById(R.id.sw_mdz_ucxo);
            car_ucxo = (Switch) view.findViewById(R.id.sw_car_ucxo);
            car = (EditText) view.findViewById(R.id.t_st_car);
            bt_click = (Button) view.findViewById(R.id.bt_rsge_ok);
            bt_click.setOnClickListener(this);
            mdz_ucxo.setOnCheckedChangeListener(this);
            car_ucxo.setOnCheckedChangeListener(this);
            set_params();
            return view;
        }

        @Override
        public void onResume(){
            super.onResume();
            mActivity.setFragmentTitle("მძღოლი, მანქანა");
        }

        public void set_params(){

            txt_misam.setText(p_txt_misam);
            mdz_tin.setText(p_mdz_tin);
            mdz_nm.setText(p_mdz_nm);
            car.setText(p_car);
            mdz_ucxo.setChecked(p_mdz_ucxo);
            car_ucxo.setChecked(p_car_ucxo);

            mdz_ucxo.setOnCheckedChangeListener(this);
            car_ucxo.setOnCheckedChangeListener(this);
            // The name field is editable only while its switch is on; otherwise the name comes
            // from the remote lookup.
            mdz_nm.setEnabled(p_mdz_ucxo);

            if(p_rl_type !=1){
                mdz_tin2.setText(p_mdz_tin2);
                mdz_nm2.setText(p_mdz_nm2);
                car2.setText(p_car2);
                mdz_ucxo2.setChecked(p_mdz_ucxo2);
                car2_ucxo.setChecked(p_car2_ucxo);
                mdz_nm2.setEnabled(p_mdz_ucxo2);
            }
        }

        @Override
        public void onClick(View v){

            // The first tax number must be exactly 11 characters unless its switch is on. For
            // example, "1234" with the switch off shows a toast and nothing is saved.
            if(!(mdz_tin.getText().toString().length()==11 || p_mdz_ucxo)){
                Toast.makeText(mActivity, "არასწორი პირადი ნომერი", Toast.LENGTH_LONG).show();
                return;
            }
            if(p_rl_type !=1){
                if(!(mdz_tin2.getText().toString().length()==11 || p_mdz_ucxo2)){
                    Toast.makeText(mActivity, "არასწორი პირადი ნომერი", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            SharedPreferences.Editor m_editor = mActivity.pref.edit();

            if(p_rl_type != 1){
                p_mdz_tin2 = mdz_tin2.getText().toString();
                p_car2 = car2.getText().toString();
                m_editor.putString("mdg_tin2", p_mdz_tin2);
                m_editor.putString("car2", p_car2);
                m_editor.putBoolean("car2_ucxo", p_car2_ucxo);
                m_editor.putBoolean("mdz_ucxo2", p_mdz_ucxo2);
                // A typed second-driver name is saved only while its switch is on; otherwise
                // onRsGeReturn fills mdg_name2 from the lookup.
                if(p_mdz_ucxo2){
                    p_mdz_nm2 = mdz_nm2.getText().toString();
                    m_editor.putString("mdg_name2", p_mdz_nm2);
                }
            }
            if(p_mdz_ucxo){
                p_mdz_nm = mdz_nm.getText().toString();
                m_editor.putString("mdg_name", p_mdz_nm);
            }

            // The statics are updated before cl_rs(1), which passes p_mdz_tin to the lookup, so
            // the lookup uses the number just typed.
            p_txt_misam = txt_misam.getText().toString();
            p_mdz_tin = mdz_tin.getText().toString();
            p_car = car.getText().toString();
            m_editor.putString("misam_st", p_txt_misam);
            m_editor.putString("mdg_tin", p_mdz_tin);
            m_editor.putString("car", p_car);
            m_editor.putBoolean("car_ucxo", p_car_ucxo);
            m_editor.putBoolean("mdz_ucxo", p_mdz_ucxo);
            m_editor.commit();
            // The lookup reply is stored in onRsGeReturn, which then redraws this page when it is
            // still showing.
            mActivity.cl_rs(1);

        }

        /**
         * Only updates the statics and the name field's enabled state; the flags reach the file
         * only when OK is pressed. The setChecked calls in set_params also land here and leave the
         * statics at the values they already had.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.sw_mdz_ucxo:
                    p_mdz_ucxo = isChecked;
                    mdz_nm.setEnabled(p_mdz_ucxo);
                    break;
                case R.id.sw_car_ucxo:
                    p_car_ucxo = isChecked;
                    break;
                case R.id.sw_mdz_ucxo2:
                    p_mdz_ucxo2 = isChecked;
                    mdz_nm2.setEnabled(p_mdz_ucxo2);
                    break;
                case R.id.sw_car2_ucxo:
                    p_car2_ucxo = isChecked;
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Main settings menu. It opens the four sub-pages, starts the database export, saves the work
     * type from the radio group, and stores the code field on every edit.
     */
    public static class Fragm_mtav extends Fragment implements View.OnClickListener {

        public static final String ITEM_ID = "mtavari";
        Button bt_rsge,bt_car,bt_SQL_clear,bt_flag_add, bt_flags;
        EditText  key_rl1;
        RadioButton rb_dis, rb_kombi, rb_pris;
        RadioGroup rg_my;
        Settings_my mActivity;
        SharedPreferences pref;
        Button bt_sv_mt;

        SharedPreferences.Editor m_editor;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sett_mtav_fr,null);
            mActivity = ((Settings_my) getActivity());
            // Keeps the activity's preference object; the watcher and the save button both write
            // through it.
            pref = mActivity.pref;
            key_rl1 = (EditText) view.findViewById(R.id.t_st_dist_kd);
            bt_rsge = (Button) view.findViewById(R.id.bt_rsge);
            bt_car = (Button) view.findViewById(R.id.bt_car);
            bt_flags = (Button) view.findViewById(R.id.bt_flags);
            bt_flag_add = (Button) view.findViewById(R.id.bt_flag_dam);
            bt_SQL_clear = (Button) view.findViewById(R.id.bt_SQL_Clear);

            rg_my=(RadioGroup)view.findViewById(R.id.RG_My);
            rb_dis=(RadioButton)view.findViewById(R.id.rb_distrib);
            rb_pris=(RadioButton)view.findViewById(R.id.rb_priseil);
            rb_kombi=(RadioButton)view.findViewById(R.id.rb_kombi);

            bt_sv_mt = (Button) view.findViewById(R.id.bt_save_stmt);
            bt_rsge.setOnClickListener(this);
            bt_car.setOnClickListener(this);
            bt_flags.setOnClickListener(this);
            bt_flag_add.setOnClickListener(this);
            bt_SQL_clear.setOnClickListener(this);
            bt_sv_mt.setOnClickListener(this);

            // The watcher is added before set_params, so setting the saved text also writes it
            // back once.
            key_rl1.addTextChangedListener(generalTextWatcher);

            set_params();
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            mActivity.setFragmentTitle("პარამეტრები");
        }

        public void set_params(){
            key_rl1.setText(p_key_rl);
            bt_rsge.setText("rs.ge-ს მომხ: "+p_rs_us1);
            bt_car.setText("მანქანის ნომერი: "+p_car);
            bt_flags.setText("სხვა პარამეტრები");
            bt_flag_add.setText("დამატებითი პარამ.");
            bt_SQL_clear.setText("მონაცემთა დაარქივება");
            // Type 1 checks the distribution button and 0 checks the other single-mode button; any
            // other value, such as 2, checks the combined button.
            if(p_rl_type == 1){
                rb_dis.setChecked(true);
                rb_pris.setChecked(false);
                rb_kombi.setChecked(false);
            }
            else{
                if(p_rl_type == 0){
                    rb_pris.setChecked(true);
                    rb_dis.setChecked(false);
                    rb_kombi.setChecked(false);
                }
                else{
                    rb_kombi.setChecked(true);
                    rb_pris.setChecked(false);
                    rb_dis.setChecked(false);
                }
            }
            // While the server switch is on, the type buttons and their save button are disabled,
            // so the stored type cannot change from here.
            rb_pris.setEnabled(!p_sw_srv);
            rb_dis.setEnabled(!p_sw_srv);
            rb_kombi.setEnabled(!p_sw_srv);
            bt_sv_mt.setEnabled(!p_sw_srv);
        }

        @Override
        public void onClick(View v) {


            switch (v.getId()){
                case R.id.bt_rsge:
                    mActivity.setFragmentTitle("rs.ge");
                    mActivity.switchContent(1);
                    break;
                // This button runs exportDB, which copies the database file to external storage;
                // it does not delete records.
                case R.id.bt_SQL_Clear:
                    mActivity.exportDB();
                    break;
                case R.id.bt_car:
                    mActivity.setFragmentTitle("ტრანსპორტი");
                    mActivity.switchContent(2);
                    break;
                case R.id.bt_flags:
                    mActivity.setFragmentTitle("სხვა");
                    mActivity.switchContent(3);
                    break;
                case R.id.bt_flag_dam:
                    mActivity.setFragmentTitle("დამატებითი");
                    mActivity.switchContent(4);
                    break;
                // The checked button maps to a code: distribution gives 1, combined gives 2, and
                // anything else gives 0, including no selection. The code is stored under
                // "rlz_type", which updateView reads.
                case R.id.bt_save_stmt:
                    if(rg_my.getCheckedRadioButtonId()== R.id.rb_distrib){
                        p_rl_type = 1;
                    }
                    else{
                        if(rg_my.getCheckedRadioButtonId()== R.id.rb_kombi){
                            p_rl_type = 2;
                        }
                        else{
                            p_rl_type = 0;
                        }
                    }
                    m_editor = pref.edit();
                    m_editor.putInt("rlz_type",p_rl_type);
                    m_editor.commit();
                    break;
            }
        }

        /**
         * Saves the code field on every text change and commits each time, so the stored value
         * follows each keystroke.
         */
        private final TextWatcher generalTextWatcher = new TextWatcher() {
            final double rd11 = 0;
            @Override
            public void afterTextChanged(Editable s) {
                try{
                    m_editor = pref.edit();
                    m_editor.putString("key_rl",key_rl1.getText().toString());
                    m_editor.commit();
                }catch (Exception e1){e1.printStackTrace();}
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };

    }
}
