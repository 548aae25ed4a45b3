/*
 * Collects a percentage with one decimal place through three digit pickers and returns it to the
 * host activity as an integer count of tenths of a percent. The starting value comes from the
 * "cur_value" argument, or 30 when absent, and is split across the tens, units and decimal
 * pickers. onValueChange keeps the whole-percent part above zero and rebuilds the label. On
 * confirm, the digits are recombined and passed to the host through Spinner_df's listener
 * interface, which onAttach requires the activity to implement.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.R;

public class Procent_df extends DialogFragment implements NumberPicker.OnValueChangeListener {
    public final static String ITEM_ID="Procent";
	private NumberPicker spn10,spn01,spn1;
	/**
	 * Starting value in tenths of a percent. For example, 125 splits into tens 1, units 2 and
	 * decimal 5, shown as 12.5%, and the default 30 shows as 03.0%.
	 */
	private int cur_sp1;
	private TextView txt_1;
		private TextView txt_mdz;
		private TextView txt_prc;
		Spinner_df.Spinner_DialogFragmentListener spinnerDialogFragmentListener;
	// the value is kept in tenths of a percent: tens, units and one decimal digit
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
       int vl_t1= spn10.getValue();
	   int vl_t2= spn1.getValue();
	   // When both the tens and units pickers read 0, the units picker is pushed to 1 and a toast
	   // is shown, so after this check the whole-percent part is at least 1.
	   if ((vl_t1 == 0) && (vl_t2 == 0)) {
		  Toast.makeText(getActivity(),"არ შეიძლება 0.1-ზე ნაკლები მნიშვნელობის არჩევა" , Toast.LENGTH_LONG).show();
		  spn1.setValue(1);
		}
		// The label joins the three digits with a dot, so tens 0, units 3 and decimal 0 read as
		// 03.0.
		txt_1.setText("მიუთითეთ პროცენტი"+spn10.getValue()+spn1.getValue()+"."+spn01.getValue());
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bnd1= getArguments();
		cur_sp1 =bnd1.getInt("cur_value",30);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 LayoutInflater inflater =getActivity().getLayoutInflater();
	     View customDialogView = inflater.inflate(R.layout.numb_picker, null);
	     builder.setView(customDialogView);
	     txt_1= (TextView) customDialogView.findViewById(R.id.txt_1);	
	      txt_mdz= (TextView) customDialogView.findViewById(R.id.txt_p);
	      txt_prc= (TextView) customDialogView.findViewById(R.id.textView2);
	      txt_mdz.setText(".");
	      txt_prc.setText("%");
	     spn10 = (NumberPicker) customDialogView.findViewById(R.id.numberPicker10);
	     spn1 = (NumberPicker) customDialogView.findViewById(R.id.numberPicker0);
	     spn01 = (NumberPicker) customDialogView.findViewById(R.id.numberPicker01);
	    spn1.setMinValue(0);
		spn1.setMaxValue(9);
		spn01.setMinValue(0);
		spn01.setMaxValue(9);
		spn10.setMinValue(0);
		spn10.setMaxValue(9);
		// The modulo drops the hundreds and the division drops the last digit, leaving the units
		// digit: 125 % 100 = 25, and 25 / 10 = 2.
		spn1.setValue(new Integer((cur_sp1%100)/10));
		spn01.setValue(cur_sp1%10);
		// Integer division by 100 gives the tens digit, so 125 gives 1 and 30 gives 0.
		spn10.setValue((new Integer(cur_sp1/100)));
		spn1.setOnValueChangedListener(this);
		spn10.setOnValueChangedListener(this);
		txt_1.setText("მიუთითეთ პროცენტი"+spn10.getValue()+spn1.getValue()+"."+spn01.getValue());
	     builder.setCancelable(false);
	     builder.setPositiveButton(R.string.S_archeva,new DialogInterface.OnClickListener() {
	    	 public void onClick(DialogInterface dialog, int id) {
	    		 int t10 = spn10.getValue();
	    		 int t0 = spn1.getValue();
	    		 int t01 = spn01.getValue();
	    		 // The inverse of the split in onCreateDialog: digits 1, 2 and 5 give 1*100 + 2*10
	    		 // + 5 = 125.
	    		 int rt_vl= t10*100+t0*10+t01;
	    		 spinnerDialogFragmentListener.onFinishNumb_Picker(rt_vl);
	    	 		}
	     	});
	     builder.setNegativeButton(R.string.S_gauqmeba,new DialogInterface.OnClickListener(){
	             @Override
	             public void onClick(DialogInterface dialog, int id) {
	                     dialog.cancel();
	             }});
	    
	      AlertDialog alertDialog = builder.create();
		 return alertDialog;  
	   }

	@Override
	public void onAttach(Activity activity) {
	super.onAttach(activity);
	try {
		// The host activity must implement Spinner_df.Spinner_DialogFragmentListener; otherwise
		// the cast fails and a ClassCastException naming the activity is thrown.
		spinnerDialogFragmentListener = (Spinner_df.Spinner_DialogFragmentListener) activity;
	} catch (ClassCastException e) {
	throw new ClassCastException(activity
	+ " must implement Spinner_df.Spinner_DialogFragmentListener");
	}
	}
    public interface Spinner_DialogFragmentListener {
    	 void onFinishNumb_Picker(int rt_vl);
    }
	
	 
}
