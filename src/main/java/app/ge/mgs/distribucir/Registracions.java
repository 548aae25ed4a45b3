/*
 * Menu screen whose six buttons each open a registration screen. The first four start Registrac_1
 * with par_1 set to 1 through 4. The last two start Registrac_4 with par_1 5 or 6, and that screen
 * uses the value to choose its records and title.
 */
package app.ge.mgs.distribucir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

public class Registracions extends FragmentActivity implements View.OnClickListener {

	Button bt_reg_regioni, bt_momc_kt2, bt_pr_jg, bt_pr_dg, bt_saqon, bt_saqon_Sh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrac);

		bt_reg_regioni = (Button) findViewById(R.id.bt_rg_region);
		bt_momc_kt2 = (Button) findViewById(R.id.bt_rg_momc_kt2);
		bt_pr_jg = (Button) findViewById(R.id.bt_rg_pr_jg);
		bt_pr_dg = (Button) findViewById(R.id.bt_rg_pr_dg);
		bt_saqon = (Button) findViewById(R.id.bt_rg_saqon);
		bt_saqon_Sh = (Button) findViewById(R.id.bt_rg_saqon_sh);

		bt_reg_regioni.setOnClickListener(this);
		bt_momc_kt2.setOnClickListener(this);
		bt_pr_jg.setOnClickListener(this);
		bt_pr_dg.setOnClickListener(this);
		bt_saqon.setOnClickListener(this);
		bt_saqon_Sh.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void setFragmentTitle(String txt) {
		this.setTitle(txt);
		getActionBar().setTitle(txt);
	}

	@Override
	public void onClick(View v) {
		Class<?> cur_cl = null;
		// The par_1 extra is the only data passed, and each target reads it from the intent extras
		// to decide what to show.
		switch (v.getId()) {
		case R.id.bt_rg_region:
			cur_cl = Registrac_1.class;
			Intent intent = new Intent(this, cur_cl);
			intent.putExtra("par_1", 1);
			startActivity(intent);
			break;
		case R.id.bt_rg_momc_kt2:
			cur_cl = Registrac_1.class;
			intent = new Intent(this, cur_cl);
			intent.putExtra("par_1", 2);
			startActivity(intent);
			break;
		case R.id.bt_rg_pr_jg:
			cur_cl = Registrac_1.class;
			intent = new Intent(this, cur_cl);
			intent.putExtra("par_1", 3);
			startActivity(intent);
			break;
		case R.id.bt_rg_pr_dg:
			cur_cl = Registrac_1.class;
			intent = new Intent(this, cur_cl);
			intent.putExtra("par_1", 4);
			startActivity(intent);
			break;
		case R.id.bt_rg_saqon:
			// For value 6, the next case, Registrac_4 also shows its barcode download action;
			// value 5 does not.
			cur_cl = Registrac_4.class;
			intent = new Intent(this, cur_cl);
			intent.putExtra("par_1", 5);
			startActivity(intent);
			break;
		case R.id.bt_rg_saqon_sh:
			cur_cl = Registrac_4.class;
			intent = new Intent(this, cur_cl);
			intent.putExtra("par_1", 6);
			startActivity(intent);
			break;
		default:
		}
	}

}
