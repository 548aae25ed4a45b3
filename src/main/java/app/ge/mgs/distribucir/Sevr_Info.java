/*
 * Shows a screen where the user picks a global or a local server, stored in the "My_settings"
 * preferences, and runs data operations against it: upload, download, balance update, preparing
 * records for re-upload, and clearing pending upload data. Each button press first copies the
 * chosen server's address and port into "srv_IP" and "srv_port", so the tasks started afterwards
 * connect to that server. Asynchronous tasks report back through Return_SQL_s_req, where flg_ch1
 * picks the completion message. Main buttons stay disabled from the press until a task ends, a
 * precondition fails, or a dialog is declined or dismissed.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.interf.Ret_SQL_s_req;
import app.ge.mgs.distribucir.mssql.AsyncInsert;
import app.ge.mgs.distribucir.mssql.AsyncRequest;
import app.ge.mgs.distribucir.mssql.MsSQL_nashti;

public class Sevr_Info extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, Ret_SQL_s_req, MGS_Listener {

	/**
	 * Static, so every instance shares it; onCreate reassigns it before any other method reads it.
	 */
	static SharedPreferences pref;
	SharedPreferences.Editor m_editor;
	/**
	 * Counts download confirmations: 0 before the first dialog is accepted, 1 while the second one
	 * is open.
	 */
	int cnt_mn1;

	AsyncRequest srv_req;
	MsSQL_nashti srv_upd;
	AsyncInsert srv_ins;

	MGS_WS mMGS_ws;
	
	DB_zedd mDB_zedd;

	Button bt_cham, bt_nashti_upd;
	ImageButton bt_re, bt_clear;
	Button bt_atv;

	TextView tv1;

	RadioGroup rg_1;

	RadioButton rb_1, rb_2;

	String txt_1 = "";

	// 0 - upload, 1 - download, 2 - balance update
	int flg_ch1 = 0;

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

		bt_re = (ImageButton) findViewById(R.id.bt_re);
		bt_clear = (ImageButton) findViewById(R.id.bt_cleat);

		tv1 = (TextView) findViewById(R.id.txt_1);

		bt_cham.setOnClickListener(this);
		bt_nashti_upd.setOnClickListener(this);
		bt_re.setOnClickListener(this);
		bt_clear.setOnClickListener(this);
		bt_atv.setOnClickListener(this);

		rg_1.setOnCheckedChangeListener(this);

		pref = getSharedPreferences("My_settings", MODE_PRIVATE);
		
		mDB_zedd=new DB_zedd(this);
		mMGS_ws = new MGS_WS(this);
		mMGS_ws.setReturn(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		rb_1.setText("გლობალური: " + pref.getString("srv_glb", "") + ", "
				+ pref.getString("srv_gl_port", pref.getString("srv_port", "")));
		rb_2.setText("ლოკალური: " + pref.getString("srv_loc", "") + ", "
				+ pref.getString("srv_loc_port", pref.getString("srv_port", "")));

		try {
			// A non-numeric "srv_rb" makes new Integer throw; the catch then leaves both radio
			// buttons as they were and txt_1 unchanged.
			int rb_def = new Integer(pref.getString("srv_rb", "1"));

			if (rb_def == 1) {
				// Checking a button changes the group's selection, which can run onCheckedChanged
				// and rewrite the stored server.
				rb_1.setChecked(true);
				txt_1 = pref.getString("srv_glb", "");
			} else {
				rb_2.setChecked(true);
				txt_1 = pref.getString("srv_loc", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		txt_1 = txt_1 + ":" + pref.getString("srv_port", "1433") + "/"
				+ pref.getString("srv_baza", "MGS_AND");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mn_serv, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {

			Intent mnts = new Intent(this, Serv_Sett.class);
			startActivity(mnts);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		// Buttons are disabled before any branch runs; each synchronous branch re-enables them
		// itself, while task branches wait for Return_SQL_s_req.
		enbl_my(false);

		m_editor = pref.edit();

		if (rb_1.isChecked()) {
			m_editor.putString("srv_IP", pref.getString("srv_glb", ""));
			// If "srv_gl_port" was never saved, the current "srv_port" is kept, and "1433" is used
			// when neither exists.
			m_editor.putString("srv_port",
					pref.getString("srv_gl_port", pref.getString("srv_port", "1433")));
		} else {
			m_editor.putString("srv_IP", pref.getString("srv_loc", ""));
			m_editor.putString("srv_port",
					pref.getString("srv_loc_port", pref.getString("srv_port", "1433")));
		}

		m_editor.commit();

		int id = v.getId();

		if (id == R.id.bt_cham) {
			cnt_mn1 = 0;

			new AlertDialog.Builder(this)
					.setMessage(
							"დაადასტურეთ ჩამოტვირთვა. გაფრთხილებთ ძველი მონაცემები განადგურდება!")
					.setPositiveButton("ჩამოტვირთვა", dialogClickListener)
					.setNegativeButton("გაუქმება", dialogClickListener)
					.setOnCancelListener(dialogCancelListener).show();

		} else if (id == R.id.bt_atv) {

			// Upload runs only when the database check returns true; otherwise the buttons come
			// back at once and no task is started.
			if (mDB_zedd.getSrvAtvirtZeddShemocmeba()) {

				flg_ch1 = 0;
				tv1.setText("მიმდინარეობს ატვირთვა");

				srv_ins = new AsyncInsert(Sevr_Info.this);
				srv_ins.ret_proc = Sevr_Info.this;
				srv_ins.execute();

			} else {

				enbl_my(true);
				tv1.setText("მონაცემთა ნაწილი ატვირთულია. ჯერ მოამზადეთ ჩანაწერები ხელახლა ატვირთვისთვის");
			}
		} else if (id == R.id.bt_nashti_upd) {

			flg_ch1 = 2;
			tv1.setText("მიმდინარეობს ნაშთის გაახლება");

			srv_upd = new MsSQL_nashti(Sevr_Info.this);

			// When "ws_nsht_cham" is true no task starts, so only the buttons are re-enabled and
			// the status text cleared.
			if (!pref.getBoolean("ws_nsht_cham", false)) {

				srv_upd.ret_proc = Sevr_Info.this;
				srv_upd.execute();

			} else {

				enbl_my(true);
				tv1.setText("");
			}

		} else if (id == R.id.bt_re) {

			tv1.setText("ხელახლა ატვირტვისთვის მომზადება");

			// Runs on the UI thread, so the status text set just before may not show until this
			// call returns.
			if (mDB_zedd.xelax_atvrtva()) {

				tv1.setText("მონაცემები მზადაა ხელახლა ატვირთისთვის");
			} else {

				tv1.setText("ხელახლა ატვირთვისთვის მომზადება ვერ მოხერხდა");
			}
			enbl_my(true);

		} else if (id == R.id.bt_cleat) {

			tv1.setText("ასატვირთი მონაცემების გასუფთავება");

			if (mDB_zedd.gasufTaveba()) {

				tv1.setText("ასატვირთი მონაცემები არ არის");

			} else {

				tv1.setText("ასატვირთი მონაცემების გასუფთავება ვერ მოხერხდა");
			}
			enbl_my(true);

		}

	}

	private void cham_saq() {

		// download only when nothing is left to upload
		if (mDB_zedd.getSrvAutvZeddShemocmeba()) {

			// Set before execute so the completion callback reports this operation as a download.
			flg_ch1 = 1;
			tv1.setText("მიმდინარეობს ჩამოტვირთვა");

			srv_req = new AsyncRequest(Sevr_Info.this);
			srv_req.ret_proc = Sevr_Info.this;
			srv_req.execute();

		} else {

			enbl_my(true);
			tv1.setText("დარჩენილია სერვერზე აუტვირთავი ჩანაწერები!!!");

		}

	}

	// the download is started only after a second confirmation
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// First positive press (cnt_mn1 0) sets 1 and opens a second dialog using this same
			// listener; the second positive press resets to 0 and starts cham_saq, so two accepts
			// are needed per download.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:

				if (cnt_mn1 == 0) {

					cnt_mn1 = 1;
					new AlertDialog.Builder(Sevr_Info.this)
							.setMessage(
									"დაადასტურეთ ჩამოტვირთვა ხელახლა")
							.setPositiveButton("დადასტურება",
									dialogClickListener)
							.setNegativeButton("გაუქმება", dialogClickListener)
							.setOnCancelListener(dialogCancelListener)
							.show();
				} else if (cnt_mn1 == 1) {

					cnt_mn1 = 0;
					cham_saq();
				}

				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// No button clicked
				enbl_my(true);
				break;
			}
		}
	};

	// a dismissed confirmation dialog enables the main buttons again
	DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			enbl_my(true);
		}
	};

	/**
	 * Enables or disables the download, upload, re-upload and clear buttons together.
	 */
	private void enbl_my(boolean en_vl5) {

		bt_cham.setEnabled(en_vl5);
		bt_atv.setEnabled(en_vl5);

		bt_re.setEnabled(en_vl5);
		bt_clear.setEnabled(en_vl5);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		m_editor = pref.edit();

		// Same server copy as in onClick, so a radio change alone also updates "srv_IP" and
		// "srv_port".
		if (rb_1.isChecked()) {
			m_editor.putString("srv_IP", pref.getString("srv_glb", ""));
			m_editor.putString("srv_port",
					pref.getString("srv_gl_port", pref.getString("srv_port", "1433")));
		} else {
			m_editor.putString("srv_IP", pref.getString("srv_loc", ""));
			m_editor.putString("srv_port",
					pref.getString("srv_loc_port", pref.getString("srv_port", "1433")));
		}

		// Stores "1" for global and "2" for local, the values onResume reads to restore the
		// selection.
		if (rb_1.isChecked()) {
			m_editor.putString("srv_rb", "1");
		} else {
			m_editor.putString("srv_rb", "2");
		}

		m_editor.commit();
	}

	@Override
	public void Return_SQL_s_req(String rt_err) {

		enbl_my(true);

		// A non-empty rt_err is treated as failure and shown as is; an empty one means success,
		// e.g. flg_ch1 2 shows the update-finished message.
		if (rt_err.length() > 0) {
			tv1.setText(rt_err);
		} else {

			if (flg_ch1 == 1) {
				tv1.setText("ჩამოტვირთვა დასრულდა");
			} else if (flg_ch1 == 0) {
				tv1.setText("ატვირთვა დასრულდა");
			} else if (flg_ch1 == 2) {
				tv1.setText("განახლება დასრულდა");
			}
		}
	}

	@Override
	public void onMGSReturn(String funq_nm1, int cr_vrt1, String error,
			Object object) {
	}

}
