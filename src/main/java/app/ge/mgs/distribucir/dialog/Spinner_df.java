/*
 * Lets the user pick a small number digit by digit with NumberPickers in a non-cancelable dialog,
 * then returns it to the host activity as an int. The "par11" argument picks the mode. Mode 1
 * shows two pickers for a count from 0 to 99. Mode 2 adds a third picker after a comma, for a
 * value with one decimal stored as tenths from 0 to 999. The "cur_value" argument is split into
 * digits to preset the pickers, and onValueChange keeps the value from reaching zero and refreshes
 * the label. The positive button joins the digits back together and calls the
 * Spinner_DialogFragmentListener bound in onAttach.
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

public class Spinner_df  extends DialogFragment implements NumberPicker.OnValueChangeListener 
{
 
	public static final String ITEM_ID="Spinner";  
    private NumberPicker spn10,spn1,spn01;
    private TextView txt_1,txt_md,txt_end;
    
    /**
     * The initial value from the arguments, in the same units as the result: days in mode 1,
     * tenths in mode 2.
     */
    int cur_sp1;

    private final int mamr1=1;
    
    private int par_11;   // 1 = days, 2 = percent with one decimal
   
   
  	@Override
     public void onValueChange(NumberPicker spinner, int oldVal, int newVal) 
    {
  
  	 int vl_t1=spn10.getValue();
  	 int vl_t2=spn1.getValue();
  	 int vl_t01=spn01.getValue();

  	// In mode 1 the decimal picker is hidden and held at 0, so only the two visible digits decide
  	// this check.
  	if( vl_t1==0 && vl_t2==0 && vl_t01==0  )
      {
  		 Toast.makeText(getActivity(), "არ შეიძლება 1-ზე ნაკლები მნიშნველობის არჩევა", Toast.LENGTH_LONG).show();
  		 // Setting the units digit to 1 makes the value 1 in mode 1 and 1.0 (10 tenths) in mode 2,
  		 // which shows the lowest value allowed.
  		 spn1.setValue(1);
      }
  	
  	  if( par_11==1)
        txt_1.setText("დღეების რაოდენობა: "+spn10.getValue()+spn1.getValue()+" დღე.");
  	  else
  		if(par_11==2)
  	    txt_1.setText("მიმდინარე პროცენტი: "+spn10.getValue()+spn1.getValue()+"."+spn01.getValue()+" %");
       else
    	  txt_1.setText("გაურკვეველი ოპერაცია:");  
    }
   
  	public interface Spinner_DialogFragmentListener 
  	{
  	       public void onFinishNumb_Picker(int ptr_nn1);
  	}
  	Spinner_DialogFragmentListener spinnerDialogFragmentListener;
 
  	@Override
   	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
	    Bundle bundle = this.getArguments();
	    // Defaults to 1 when the key is absent.
	    cur_sp1=bundle.getInt("cur_value", 1);
	    
	  // getInt falls back to 1 for a missing key, and the catch also sets 1 if reading fails.
	  try { par_11=bundle.getInt("par11", 1); } catch (Exception e) 
	  {
		  par_11=1;
	  }
	  
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    
	   	 LayoutInflater inflater=getActivity().getLayoutInflater();
			 
	   	 View customDialogView =  inflater.inflate (R.layout.numb_picker, null);   
		    builder.setView(customDialogView);  
		    
		    txt_1=(TextView)customDialogView.findViewById(R.id.txt_1);
		    txt_md=(TextView)customDialogView.findViewById(R.id.txt_p);
		    txt_end=(TextView)customDialogView.findViewById(R.id.textView2);

		    
		    spn10=(NumberPicker)customDialogView.findViewById(R.id.numberPicker10);
		    spn01=(NumberPicker)customDialogView.findViewById(R.id.numberPicker01); 
		    spn1=(NumberPicker)customDialogView.findViewById(R.id.numberPicker0);
		     
		    if(par_11==1)
		    {
		    	spn01.setVisibility(View.GONE);
		    	txt_md.setVisibility(View.GONE);
		    }  
		    else
			txt_md.setText(",");
		    
		    spn1.setMinValue(0);
		    spn1.setMaxValue(9);
		    spn01.setMinValue(0);
		    spn01.setMaxValue(9);
		    spn10.setMinValue(0);
		    spn10.setMaxValue(9);
		   
		    if(par_11==1)
		    {
		    	 // Mode 1 split: 37 gives units 7 and tens 3.
		    	 spn1.setValue(cur_sp1%10);
				 spn10.setValue(new Integer(cur_sp1/10));
				 spn01.setValue(0);
		    	
				 spn1.setOnValueChangedListener(this);
				 spn10.setOnValueChangedListener(this);
				 
				 txt_1.setText("დღეების რაოდენობა: "+cur_sp1+" დღე.");			    	
		    } else
		    if(par_11==2)
			{
				  
				 // Mode 2 split: 125 tenths gives 1 on spn10, 2 on spn1 and 5 on spn01, shown as
				 // 12,5.
				 spn1.setValue(new Integer(cur_sp1%100/10));
				 spn01.setValue(cur_sp1%10);
				 spn10.setValue(new Integer(cur_sp1/100 ));
  			    	
				 spn1.setOnValueChangedListener(this);
				 spn10.setOnValueChangedListener(this);
				 spn01.setOnValueChangedListener(this);
				 
			     // Integer division drops the decimal, so 125 shows as 12 here until a picker
			     // changes.
			     txt_1.setText("მიმდინარე პროცენტი: "+new Integer(cur_sp1/10 )+" %");
			   	 txt_end.setText(" %");
 			    	
			}	  
 			    
		    builder.setCancelable(false);
			builder.setPositiveButton(R.string.S_archeva,
		            new Dialog.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) 
		                 { 
		                	 // Only modes 1 and 2 call the listener, so any other mode closes the
		                	 // dialog with no callback.
		                	 int rt_vl=1;
		                	 if(par_11==1)
		                	 {
		                	 int t10=spn10.getValue();
		                	 int t0=spn1.getValue();
		                	 // For example, tens 3 and units 7 return 37.
		                	 rt_vl=t10*10+t0;
		                     spinnerDialogFragmentListener.onFinishNumb_Picker(rt_vl);
		                	 } else
		                		 if(par_11==2)
		                		 {
		                	 int t10=spn10.getValue();
		                	 int t0=spn1.getValue();
		                	 int t01=spn01.getValue();
		                	 
		                	 // For example, digits 1, 2 and 5 return 125, meaning 12.5.
		                	 rt_vl=t10*100+t0*10+t01;
		                     spinnerDialogFragmentListener.onFinishNumb_Picker(rt_vl);
		                		 }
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
			
		    AlertDialog alertDialog = builder.create();  
		    
		    
		   return alertDialog;     
				   
    }

    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try 
        {
        	spinnerDialogFragmentListener = (Spinner_DialogFragmentListener) activity;
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity + " must implement Spinner_DialogFragmentListener");
        }
    }

}
