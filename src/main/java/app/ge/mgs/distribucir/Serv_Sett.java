/*
 * Settings screen for server connection values kept in the shared preferences file My_settings.
 * Each time the screen resumes, updateView copies the stored values, or defaults, into the text
 * fields. The save button writes every field back under the same keys. Because onResume runs after
 * onCreate, the fields are filled only after the views are bound.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Serv_Sett extends Activity implements View.OnClickListener {

	Button bt_save;
	EditText port1, port2, port_ws1, gl_ip1, lc_ip1, baza1, user1, pass1;
	SharedPreferences pref;
	SharedPreferences.Editor m_editor;

	/**
	 * Both port fields fall back first to the shared srv_port key and then to 1433, so a value
	 * stored only under srv_port still shows up.
	 */
	public void updateView() {
		try {
			gl_ip1.setText(pref.getString("srv_glb", ""));
			lc_ip1.setText(pref.getString("srv_loc", "192.168.1.111"));

			port1.setText(pref.getString("srv_loc_port",
														pref.getString("srv_port", "1433")));
			port2.setText(pref.getString("srv_gl_port",
														pref.getString("srv_port", "1433")));
			port_ws1.setText(pref.getString("srv_ws_port",	"1222"));
			baza1.setText(pref.getString("srv_baza", "MGS_AND"));
			user1.setText(pref.getString("srv_user", ""));
			pass1.setText(pref.getString("srv_pass", ""));
		} catch (Exception ex1) {
			ex1.printStackTrace();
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

		// Uses the application context and the same file name that Registrac_4 opens, so both read
		// the same stored settings.
		pref = getApplication().getSharedPreferences("My_settings",
				Context.MODE_PRIVATE);
		gl_ip1 = (EditText) findViewById(R.id.t_srv_gl_IP);
		lc_ip1 = (EditText) findViewById(R.id.t_srv_loc_IP);
		baza1 = (EditText) findViewById(R.id.t_baza);
		port1 = (EditText) findViewById(R.id.t_loc_port);
		port2 = (EditText) findViewById(R.id.t_gl_port);
		port_ws1 = (EditText) findViewById(R.id.t_ws_port);
		user1 = (EditText) findViewById(R.id.t_user1);
		pass1 = (EditText) findViewById(R.id.t_pass1);


		bt_save = (Button) findViewById(R.id.bt_save);

		bt_save.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Every field is saved, including empty ones, so clearing a field stores an empty string
		// and updateView then shows that instead of the default.
		m_editor = pref.edit();
		m_editor.putString("srv_glb", gl_ip1.getText().toString());
		m_editor.putString("srv_loc", lc_ip1.getText().toString());

		m_editor.putString("srv_loc_port", port1.getText().toString());
		m_editor.putString("srv_gl_port", port2.getText().toString());
		
		m_editor.putString("srv_ws_port", port_ws1.getText().toString());

		m_editor.putString("srv_baza", baza1.getText().toString());
		m_editor.putString("srv_user", user1.getText().toString());
		m_editor.putString("srv_pass", pass1.getText().toString());
		// commit() writes on the calling thread, so the values are stored before the confirmation
		// appears.
		m_editor.commit();
		setFragmentTitle("მონაცემები შეინახა");
		Toast.makeText(this, "მონაცემები შეინახა", Toast.LENGTH_LONG).show();
	}

	protected void setFragmentTitle(String txt) {
		this.setTitle(txt);
		getActionBar().setTitle(txt);
	}

}
