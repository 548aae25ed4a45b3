/*
 * Lets the user choose between two stored server addresses (global and local) with radio buttons
 * and start one of three MGS_WS jobs: upload, download or stock update. Each choice writes the
 * chosen address into the "srv_IP" preference before the job starts. Download needs two
 * confirmation dialogs and a DB_zedd check first. Upload is guarded by a different DB_zedd check.
 * flg_ch1 records which job was started, so onMGSReturn can show the matching result message and
 * re-enable the buttons.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.MGS_Listener;

public class Serv_WS extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,MGS_Listener {
    RadioGroup rg_1;
    RadioButton rb_1,rb_2;
    Button bt_cham,bt_atv,bt_nashti_upd;
    TextView tv1;
    /**
     * Static, so it is shared by every instance, but it is only assigned in onCreate, so the other
     * callbacks rely on onCreate having run first.
     */
    static SharedPreferences pref;
    SharedPreferences.Editor m_editor;
    MGS_WS mMGS_ws;
    DB_zedd mDB_zedd;
    String txt_1 ="";
    /**
     * 0 means upload, 1 means download and 2 means stock update; onMGSReturn reads it to choose
     * the result message.
     */
    int flg_ch1 =0;
    /**
     * Step of the two-dialog download confirmation: 0 before the first confirmation, 1 after it.
     */
    int cnt_mn1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.srv_info);
        rg_1 = (RadioGroup) findViewById(R.id.cr_1);
        rb_1 = (RadioButton) findViewById(R.id.rbt_1);
        rb_2 = (RadioButton) findViewById(R.id.rbt_2);
        bt_atv = (Button) findViewById(R.id.bt_atv);
        bt_cham = (Button) findViewById(R.id.bt_cham);
        bt_nashti_upd = (Button) findViewById(R.id.bt_nashti_upd);
        tv1 = (TextView) findViewById(R.id.txt_1);

        bt_cham.setOnClickListener(this);
        bt_nashti_upd.setOnClickListener(this);
        bt_atv.setOnClickListener(this);
        rg_1.setOnCheckedChangeListener(this);
        pref = getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        mDB_zedd = new DB_zedd(this);
        mMGS_ws = new MGS_WS(this);
        // Registers this activity to receive onMGSReturn when a job finishes.
        mMGS_ws.setReturn(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are re-read on every resume, so addresses edited in Srv_WS_Set show up after
        // returning.
        rb_1.setText("გლობალური: " + pref.getString("srv_ws_glb", ""));
        rb_2.setText("ლოკალური: " + pref.getString("srv_ws_loc", ""));
        Integer ii1 = null;
        try {
            // The stored value "1" (the default) selects global; any other number selects local. A
            // non-numeric value throws and is caught, leaving the selection unchanged.
            ii1 = new Integer(pref.getString("srv_ws_rb", "1"));
            if (ii1 == 1) {
                // setChecked fires onCheckedChanged, which writes srv_IP and srv_ws_rb again.
                rb_1.setChecked(true);
            } else {
                rb_2.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mn_serv, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this,Srv_WS_Set.class);

            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Buttons stay disabled until onMGSReturn, a failed check, a negative answer or a dialog
        // cancel re-enables them.
        enbl_my(false);
        m_editor = pref.edit();
        if (rb_1.isChecked()) {
            m_editor.putString("srv_IP", pref.getString("srv_ws_glb", ""));
        } else m_editor.putString("srv_IP", pref.getString("srv_ws_loc", ""));
        m_editor.commit();

        if (v.getId() == R.id.bt_cham) {
             // Resetting here means the first positive answer always opens the second dialog
             // rather than starting the download.
             cnt_mn1 = 0;
            new AlertDialog.Builder(this).setMessage("დაადასტურეთ ჩამოტვირთვა. გაფრთხილებთ ძველი მონაცემები განადგურდება!").setPositiveButton("ჩამოტვირთვა", dialogClickListener)
                    .setNegativeButton("გაუქმება", dialogClickListener).setOnCancelListener(dialogCancelListener).show();
        } else if (v.getId() == R.id.bt_atv) {
            // Upload starts only when this check passes; otherwise the buttons come back at once
            // with an explanatory message.
            if (mDB_zedd.getSrvAtvirtZeddShemocmeba()) {
                flg_ch1 = 0;
                tv1.setText("მიმდინარეობს ატვირთვა");
                mMGS_ws.Save_Data();
            } else {
                enbl_my(true);
                tv1.setText("მონაცემთა ნაწილი ატვირთულია. ჯერ მოამზადეთ ჩანაწერები ხელახლა ატვირთვისთვის");
            }
        } else if (v.getId() == R.id.bt_nashti_upd) {
            flg_ch1 = 2;
            tv1.setText("მიმდინარეობს ნაშთის გაახლება");
            mMGS_ws.Upd_Data();
        }
    }

    /**
     * Runs after the second confirmation. The download starts only if the DB_zedd check passes,
     * and flg_ch1 = 1 is set before the call.
     */
    private void cham_saq() {
        if (mDB_zedd.getSrvAutvZeddShemocmeba()) {
            flg_ch1 = 1;
            tv1.setText("მიმდინარეობს ჩამოტვირთვა");
            mMGS_ws.Get_And_Data();
        } else {
            enbl_my(true);
            tv1.setText("დარჩენილია სერვერზე აუტვირთავი ჩანაწერები!!!");
        }
    }

    /**
     * Only the download and upload buttons are toggled; the stock update button keeps its state.
     */
    private void enbl_my(boolean en_vl5) {
        bt_cham.setEnabled(en_vl5);

        bt_atv.setEnabled(en_vl5);
    }

    @Override
    public void onMGSReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
        // An empty error means success; the message follows the action flg_ch1 recorded.
        enbl_my(true);
        // Any flg_ch1 value other than 0 or 1, here 2, falls to the update message.
        if (error.length() > 0) {
            tv1.setText(error);
        } else if (flg_ch1 == 1) {
            tv1.setText("ჩამოტვირთვა დასრულდა");
        } else if (flg_ch1 == 0) {
            tv1.setText("ატვირთვა დასრულდა");
        } else {
            tv1.setText("განახლება დასრულდა");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // srv_IP and the selected index ("1" or "2") are saved in one commit, so onResume restores
        // the same choice later.
        m_editor = pref.edit();
        if (rb_1.isChecked()) {
            m_editor.putString("srv_IP", pref.getString("srv_ws_glb", ""));
        } else m_editor.putString("srv_IP", pref.getString("srv_ws_loc", ""));

        if (rb_1.isChecked()) {
            m_editor.putString("srv_ws_rb", "1");
        } else m_editor.putString("srv_ws_rb", "2");
        m_editor.commit();
    }


    /**
     * Shared by both confirmation dialogs. Example: at cnt_mn1 0 a positive answer sets it to 1
     * and opens the second dialog; a positive there sets it back to 0 and calls cham_saq.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (cnt_mn1 == 0) {
                        cnt_mn1 = 1;
                        new AlertDialog.Builder(Serv_WS.this).setMessage("დაადასტურეთ ჩამოტვირთვა ხელახლა").setPositiveButton("დადასტურება", dialogClickListener)
                                .setNegativeButton("გაუქმება", dialogClickListener).setOnCancelListener(dialogCancelListener).show();
                    } else if (cnt_mn1 == 1) {
                        cnt_mn1 = 0;

                        cham_saq();

                    }
                    break;

                // Declining at either step ends the flow, so the buttons disabled in onClick are
                // restored.
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    enbl_my(true);
                    break;
            }
        }
    };

    /**
     * Back or an outside tap closes a dialog without calling dialogClickListener, so this handler
     * is the only path that re-enables the buttons in that case.
     */
    DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            enbl_my(true);
        }
    };

}
