/*
 * Asks the user for an operation type and a date-time in a non-cancelable dialog, then returns
 * both to the host activity. The three radio buttons map to codes 11, 12 and 13, and the date and
 * time pickers are joined into one text value. The positive button passes the code and the text to
 * the activity's onStNshTypeRetClickListener. The view fields are looked up after the button
 * handlers are registered, but they are only read when a button is clicked, and by then
 * onCreateDialog has filled them. onAttach must succeed first, because it supplies the listener.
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
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import app.ge.mgs.distribucir.R;

public class Satrans_nsht_type_df  extends DialogFragment  
{
 
	public static final String ITEM_ID="Satrans_nsht_type_df";  
    View customDialogView;
    
    TimePicker mTimePicker;
    DatePicker mDatePicker;
    RadioButton rb_01,rb_02,rb_03;
    RadioGroup mRadioGroup;
    
    onStNshTypeRetClickListener mOnStNshTypeRetClickListener;  

    
  	@Override
   	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    
	   	 LayoutInflater inflater=getActivity().getLayoutInflater();
	   	 
	   	    customDialogView =  inflater.inflate (R.layout.dlg_satr_chamotv, null);   
		    builder.setView(customDialogView);   
		    builder.setCancelable(false);
			builder.setPositiveButton(R.string.S_archeva,
		            new Dialog.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) 
		                 { 
		                	
		                	// DatePicker months start at 0, hence the +1. No field is zero-padded,
		                	// so day 5, month index 2, hour 14 and minute 7 give 5.3.<year>
		                	// 14:7:00, and the seconds are always 00.
		                	String dd2=mDatePicker.getDayOfMonth()+"."+(mDatePicker.getMonth()+1 ) 
		                			+"."+mDatePicker.getYear()
		                			+" "+mTimePicker.getCurrentHour()+":"+mTimePicker.getCurrentMinute()+":00";
		                	
		                	// Stays -1 when no radio button is checked.
		                	int rtvl8=-1;
		                	switch(mRadioGroup.getCheckedRadioButtonId())
		                	{
		                	case R.id.rb_1: rtvl8=11;break; 
		                	case R.id.rb_2: rtvl8=12;break;
		                	case R.id.rb_3: rtvl8=13;break;
		                	
		                	}
		                        mOnStNshTypeRetClickListener.return_nsht_type(rtvl8,dd2);  
		                 }
		            }
			);
		
			builder.setNegativeButton(R.string.S_gauqmeba,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                  dialog.cancel();
		            }
		        }
		    );
			
	 
			mRadioGroup=(RadioGroup)customDialogView.findViewById(R.id.rg_0);
			rb_01=(RadioButton)customDialogView.findViewById(R.id.rb_1);
			rb_02=(RadioButton)customDialogView.findViewById(R.id.rb_2);
			rb_03=(RadioButton)customDialogView.findViewById(R.id.rb_3);
			
			mDatePicker=(DatePicker)customDialogView.findViewById(R.id.datePicker);
			mTimePicker=(TimePicker) customDialogView.findViewById(R.id.timePicker);
			// getCurrentHour returns 0 to 23 in either view, so this only changes how the picker
			// shows the hour.
			mTimePicker.setIs24HourView(true);
			
			// The labels are set in code, which overrides any text the layout gives these buttons.
			rb_01.setText("ნაშთის გადმოტანა");
			rb_02.setText("ცარიელი ზედნადები");
			rb_03.setText("ძველის გაგრძელება");
			
 
		    AlertDialog alertDialog = builder.create();  
		    
		 
		   	    
		   return alertDialog;     
				   
    }

    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try 
        {
        	mOnStNshTypeRetClickListener = (onStNshTypeRetClickListener) activity;   
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity + " must implement onStNshTypeRetClickListener");
        }
    }

    /* The activity that creates an instance of this dialog fragment must
    * implement this interface in order to receive event callbacks. */
       public interface onStNshTypeRetClickListener 
       {
    		      void return_nsht_type(int rz01, String rz02);
       }

}
