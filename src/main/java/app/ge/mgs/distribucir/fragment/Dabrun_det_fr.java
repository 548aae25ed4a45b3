/*
 * Shows one record passed in the arguments under "zedd": its date, buyer name and tin, address,
 * and goods list with a footer total. The host activity must implement onZ_ButtonClickListener.
 * Pressing the button reports the record with code 1 and sets a flag. On the next onResume the
 * record is reloaded from DB_zedd by its id and reported again with code -5, so the activity gets
 * the stored version after the edit round trip.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Goods_ad;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Dabrun_det_fr extends Fragment implements View.OnClickListener {
	public static final String ITEM_ID="Dabrun_det_fr";
	TextView tv0, tv1, tv2,tv3;
	Cur_zedd_ob cur_zedd;
	ListView lv1;
	Button bt1;
	/**
	 * Set in onClick and cleared in onResume; true only between the edit request and the following
	 * resume.
	 */
	boolean fl_ret=false;
	DecimalFormat twoDForm; 
	DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
	Goods_ad curSatrSaqAd; 
	ArrayList<Goods1> cur_goods = new ArrayList<Goods1> ();
	Cur_zedd_ob ret_zedd;
	DB_zedd mDB_zedd;
	/**
	 * Formats the record date as day.month.year.
	 */
	private static final SimpleDateFormat dt_Format_ge = new SimpleDateFormat("dd.MM.yyyy",Locale.ENGLISH);
	
	public interface onZ_ButtonClickListener  {
		public void ButtonClick(Cur_zedd_ob cr_zdd, int btn_id);		
	}

	onZ_ButtonClickListener mOnZ_buttonClickListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the cast fails and is rethrown with a
			// readable message.
			mOnZ_buttonClickListener = (onZ_ButtonClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement onZ_ButtonClickListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for onResume, where the record is reloaded after editing.
		mDB_zedd=new DB_zedd(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_cur_zedd, container,false);
		Bundle bnd1 = getArguments();
		// The arguments bundle must exist; only the record inside it may be null, which the else
		// branch handles.
		cur_zedd = bnd1.getParcelable("zedd");
		tv0 = (TextView) rootView.findViewById(R.id.text0);
		tv1 = (TextView) rootView.findViewById(R.id.text1);
		tv2 = (TextView) rootView.findViewById(R.id.text2);
		tv3 = (TextView) rootView.findViewById(R.id.text3);
		symbols.setDecimalSeparator('.');
		// The separator is forced to '.' whatever the locale, and "0.##" prints at most two
		// decimals with trailing zeros dropped: 7.0 gives "7", 12.5 gives "12.5", 1.239 gives
		// "1.24".
		twoDForm = new DecimalFormat("0.##",symbols);
		lv1 = (ListView) rootView.findViewById(R.id.content_frame_fr);
		bt1 = (Button) rootView.findViewById(R.id.bt1);
		
		if (cur_zedd !=null){
			cur_goods = cur_zedd.getGoods_list();
			tv0.setText("საქონლის სია");
			tv1.setText( String.format("თარიღი: "+dt_Format_ge.format(cur_zedd.getDate1())));
			tv2.setText(cur_zedd.getBuyer_nm()+" ("+cur_zedd.getBuyer_tin()+")");
			tv3.setText(cur_zedd.getAddress());
			//footer
			View footer = inflater.inflate(R.layout.footer, null);	
			TextView tv_ft =(TextView) footer.findViewById(R.id.txt_ft);
			tv_ft.setText("სულ თანხით: "+twoDForm.format(cur_zedd.getTanxit1()));
			// The footer is added before setAdapter below, the order older ListView versions
			// require.
			lv1.addFooterView(footer);
		}else{
			tv0.setText("");
			tv1.setText("");
			tv2.setText("");
			tv3.setText("");
		}
		// With no record, cur_goods is still the empty list from its initializer, so the list
		// shows no rows.
		curSatrSaqAd = new Goods_ad(this.getActivity(), cur_goods,
				R.layout.lst_2);
		lv1.setAdapter(curSatrSaqAd);
		bt1.setText(R.string.S_redaqt);bt1.setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// back from editing: reload the waybill and hand it to the activity
		if (fl_ret){
			// Reloads by the id of the record first shown, not from the edited copy.
			ret_zedd = mDB_zedd.getZedd(cur_zedd.getId1(), "db");	
			// Cleared before the callback so a later resume does not report the record again.
			fl_ret = false;
			mOnZ_buttonClickListener.ButtonClick(ret_zedd, -5);
		}
	}

	@Override public void onClick(View v) {
		// The flag is set before calling the host, since the host may open an editor that pauses
		// this fragment before the call returns.
		fl_ret = true;
		mOnZ_buttonClickListener.ButtonClick(cur_zedd, 1);				
	} 
}
