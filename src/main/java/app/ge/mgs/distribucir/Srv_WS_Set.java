/*
 * Edits the web service settings: a global address, a local address and a port, kept in the
 * "My_settings" preferences under "srv_ws_*" keys. Fields are refilled from preferences on every
 * resume, and the save button writes all three back, then confirms in the title and a toast. The
 * layout's database, user and password fields and a text label are hidden.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Srv_WS_Set extends Activity implements View.OnClickListener {

	SharedPreferences pref;
	SharedPreferences.Editor m_editor;

	EditText gl_ip1, lc_ip1, port1, baza1, user1, pass1;
	TextView txt_1;

	Button bt_save;

	public void updateView() {
		try {

			gl_ip1.setText(pref.getString("srv_ws_glb", ""));

			lc_ip1.setText(pref.getString("srv_ws_loc", "192.168.1.111"));

			port1.setText(pref.getString("srv_ws_port", "1222"));

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.srv_sett);

		// Same preference file name as Sevr_Info, so both screens read and write one store.
		pref = getApplication().getSharedPreferences("My_settings",
				MODE_PRIVATE);

		gl_ip1 = (EditText) findViewById(R.id.t_srv_gl_IP);
		lc_ip1 = (EditText) findViewById(R.id.t_srv_loc_IP);
		baza1 = (EditText) findViewById(R.id.t_baza);
		port1 = (EditText) findViewById(R.id.t_loc_port);
		user1 = (EditText) findViewById(R.id.t_user1);
		pass1 = (EditText) findViewById(R.id.t_pass1);

		bt_save = (Button) findViewById(R.id.bt_save);

		txt_1 = (TextView) findViewById(R.id.txt_1);

		baza1.setVisibility(View.GONE);
		user1.setVisibility(View.GONE);
		pass1.setVisibility(View.GONE);

		txt_1.setVisibility(View.GONE);

		bt_save.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Field text is saved exactly as typed; commit writes synchronously before the
		// confirmation is shown.
		m_editor = pref.edit();

		m_editor.putString("srv_ws_glb", gl_ip1.getText().toString());

		m_editor.putString("srv_ws_loc", lc_ip1.getText().toString());

		m_editor.putString("srv_ws_port", port1.getText().toString());

		m_editor.commit();

		setFragmentTitle("მონაცემები შეინახა");

		Toast.makeText(this, "მონაცემები შეინახა", Toast.LENGTH_LONG).show();
	}

	protected void setFragmentTitle(String txt) {

		setTitle(txt);
		getActionBar().setTitle(txt);

	}

}
