/*
 * Edits four text settings and stores them in the private "My_settings" preferences under the keys
 * mdg_tin, mdg_name, car and misam_st. When the dialog is built, the fields are filled from the
 * saved values. The positive button writes all four back with commit and then notifies the host
 * activity through onSatrRetClickListener. An image button asks RsGe_my to look up a name for the
 * entered ID. This fragment registers itself as the RsGe_Listener, so results come back through
 * onRsGeReturn. Cancel drops any edits.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.RsGe_my;
import app.ge.mgs.distribucir.interf.RsGe_Listener;

public class Satransp_mis_df  extends DialogFragment implements RsGe_Listener
{
 
	public static final String ITEM_ID="Satransp_mis_df";  
    View customDialogView;
    TextView txt_mgz_nm;
    EditText etxt_car , etxt_mdzgoli_id, etxt_misam;
    Button bt_1;
    ImageButton bt_call_rsge; 
    onSatrRetClickListener mOnSatrRetClickListener;
 	SharedPreferences.Editor m_editor;
	
    SharedPreferences pref; 
	RsGe_my mRsGe_my;
    
     
 
  	@Override
   	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    
	   	 LayoutInflater inflater=getActivity().getLayoutInflater();
	   	    customDialogView =  inflater.inflate (R.layout.sett_cars_d_fr, null);  
	   	    // The same preferences object serves both the load further down and the save in the
	   	    // positive button.
	   	    pref=getActivity().getSharedPreferences("My_settings",Context.MODE_PRIVATE); 
	   	    mRsGe_my= new RsGe_my(getActivity());
		   	// Registers this fragment as the callback target, so lookup results reach
		   	// onRsGeReturn.
		   	mRsGe_my.setReturn(this);
		    builder.setView(customDialogView);   
		    builder.setCancelable(false);
			
			builder.setPositiveButton(R.string.S_save,
		            	
		            	new Dialog.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id)
		                {
		                	
		                	m_editor=pref.edit();
		                	m_editor.putString("mdg_tin",etxt_mdzgoli_id.getText().toString());
		                	// Saves whatever the name label shows at that moment, which the lookup
		                	// callback may have set rather than the user.
		                	m_editor.putString("mdg_name",  txt_mgz_nm.getText().toString());
		                	m_editor.putString("car", etxt_car.getText().toString());
		                	m_editor.putString("misam_st", etxt_misam.getText().toString());
		                	
		                	// commit writes synchronously, so the values are stored before the
		                	// host is notified on the next line.
		                	m_editor.commit();
		 	              
		                	 // The array is empty, so the new values travel only through the
		                	 // preferences just written.
		                	 mOnSatrRetClickListener.return_mis(new String[0]); 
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
			
			bt_call_rsge=(ImageButton)customDialogView.findViewById(R.id.bt_call_rsge);
			bt_call_rsge.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v)    
		    	{
		    		// Passes 0 as the first argument, together with the ID text exactly as typed.
		    		mRsGe_my.get_name_from_tin(0,etxt_mdzgoli_id.getText().toString());
		    	}
		    });
			
			bt_1=(Button)customDialogView.findViewById(R.id.bt_rsge_ok);
			// The layout's own button is hidden, so saving happens only through the dialog's
			// positive button.
			bt_1.setVisibility(View.GONE);

			txt_mgz_nm=(TextView)customDialogView.findViewById(R.id.tv_st_mdz_name);
			
			etxt_car=(EditText)customDialogView.findViewById(R.id.t_st_car);
			etxt_mdzgoli_id=(EditText)customDialogView.findViewById(R.id.t_st_mdzg);
			etxt_misam=(EditText)customDialogView.findViewById(R.id.t_st_adress);
			
			// getString returns "" for a missing key, so the first run shows empty fields.
			etxt_mdzgoli_id.setText(pref.getString("mdg_tin","").toString());
			txt_mgz_nm.setText(pref.getString("mdg_name","").toString());
			etxt_misam.setText(pref.getString("misam_st","").toString());
			etxt_car.setText(pref.getString("car","").toString());
  
		    AlertDialog alertDialog = builder.create();  
		    
  		   	    
		   return alertDialog;     
				   
    }

    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try 
        {
        	mOnSatrRetClickListener = (onSatrRetClickListener) activity;
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity + " must implement onSatrRetClickListener");
        }
    }

    /* The activity that creates an instance of this dialog fragment must
    * implement this interface in order to receive event callbacks. */
       public interface onSatrRetClickListener 
       {
    		      void return_mis(String[] misam_st); 
       }

	@Override
	public void onRsGeReturn(String funq_nm1, int cr_vrt1, String error, Object obj_name) {
		// Only a non-empty error changes the view, and its text then replaces the name label.
		if(error.length()>0) 
		{ 
		  txt_mgz_nm.setText(error)  ;
			
		}
	}


}
