/*
 * Shows List_mk_ob records passed in the intent, with a header built from the first record, a date
 * range and two or three totals. The "variant" extra picks the totals format and is handed to
 * Sia_2_br_ad for the rows.
 */
package app.ge.mgs.distribucir;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import app.ge.mgs.distribucir.adapter.Sia_2_br_ad;
import app.ge.mgs.distribucir.ob.List_mk_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class Ob_Brunva extends FragmentActivity{
	ListView lv1;
	Sia_2_br_ad     cur_Adapter;
	TextView tv1,tv2,tv0;
	ArrayList<List_mk_ob> list_mk_obs;
	DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
	DecimalFormat twoDForm;
	int Par_1;
	protected void setFragmentTitle(String txt) {
		setTitle(txt);
		getActionBar().setTitle(txt);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brunva);
		lv1 = (ListView) findViewById(R.id.content_frame_fr);
		tv0 = (TextView)findViewById(R.id.text0);
		tv1 = (TextView)findViewById(R.id.text1);
		tv2 = (TextView)findViewById(R.id.text2);
		
		// Needs extras with a non-empty "List"; an empty list makes get(0) throw below.
		Bundle b = getIntent().getExtras();
		list_mk_obs = b.getParcelableArrayList("List");
		Par_1 = b.getInt("variant");
		
		double sup1=0,sub1=0,sq1=0;
		// "0.##" prints at most two decimals and drops trailing zeros, e.g. 12.5 gives "12.5" and
		// 3.0 gives "3". The decimal separator comes from the default locale's symbols.
		twoDForm = new DecimalFormat("0.##",symbols);
		
		tv1.setText(list_mk_obs.get(0).toString());
		// The date range runs from the last record's date to the first record's.
		tv2.setText(list_mk_obs.get(list_mk_obs.size()-1).getDate1() + "..." + list_mk_obs.get(0).getDate1());
		
		for (List_mk_ob kr1 : list_mk_obs) {
			sup1+=kr1.getTanxit();
			sub1+=kr1.getTanxa();
		}
		// For example, getTanxit values 100 and 50 and getTanxa values 30 and 0 give 150, 30 and a
		// difference of 120.
		sq1=sup1-sub1;
		// Variant 1 shows the two sums and their difference; any other value shows only the two
		// sums.
		if(Par_1==1)
			tv0.setText("შემ. " + twoDForm.format(sup1) + "; გად. " + twoDForm.format(sub1) + "; ვალი " + twoDForm.format(sq1));
		else
			tv0.setText("რაოდ. " + twoDForm.format(sup1) + "; თანხით " + twoDForm.format(sub1));
		
		cur_Adapter = new Sia_2_br_ad(this, list_mk_obs,Par_1);
		lv1.setAdapter(cur_Adapter);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
