/*
 * Shows the regions read from DB_err in a searchable list inside a non-cancelable alert dialog,
 * then hands the chosen region to the host activity. Text typed into the SearchView feeds the
 * Region_ad filter. Tapping a row stores that row's Region_ob in cur_reg, and the positive button
 * passes cur_reg to the activity's onReg_SiaClickListener. onAttach binds that listener before any
 * button can be pressed, and a host that does not implement the interface fails when the fragment
 * attaches.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Region_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.ob.Region_ob;

import java.util.ArrayList;

public class Region_df  extends DialogFragment implements OnItemClickListener, OnQueryTextListener   {

 	DB_err mDB_err;
 	SearchView fnd_txt1;
 	ArrayList<Region_ob> regs_list=new ArrayList<Region_ob>(); 
 	ListView lv1;
 	View customDialogView;
	onReg_SiaClickListener monReg_SiaClickListener;
	Region_ad adapt1;

	public static final String ITEM_ID="Momc_kt2_df";
	
	/**
	 * Holds the last row tapped in the list. It stays null until a row is clicked, and the
	 * positive button sends whatever it holds.
	 */
	private Region_ob cur_reg; 
	
	public boolean onQueryTextChange(String newText) 
	{
		// no adapter is set when there are no regions
		if(adapt1!=null)
			adapt1.getFilter().filter(newText);
		// Returning false leaves the SearchView to its default handling of the change.
		return false;
	}
 
	public boolean onQueryTextSubmit(String query) 
	{
		return false;
	}
		
  	public Dialog onCreateDialog(Bundle savedInstanceState)
   {

   				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
   			
		   	    LayoutInflater inflater=getActivity().getLayoutInflater();
			    customDialogView = inflater.inflate (R.layout.fr_sia_find, null);   
			    builder.setView(customDialogView);               
  	                
			    fnd_txt1=(SearchView)customDialogView.findViewById(R.id.fnd_txt);
			    fnd_txt1.setOnQueryTextListener(this);
			    
				mDB_err=new DB_err(getActivity());
				lv1 = (ListView) customDialogView.findViewById(R.id.list_x); 
				lv1.setOnItemClickListener(this);

			    // Replaces the empty initial list. When the query returns null or no rows, no
			    // adapter is set and the list stays empty.
			    regs_list=mDB_err.get_regions();

			    if(regs_list!=null && regs_list.size()!=0)
			    {					 
					adapt1 = new Region_ad(getActivity(),regs_list);
					lv1.setAdapter(adapt1);
			    }

		builder.setTitle(R.string.S_regioni);
		builder.setCancelable(false);
			    
		builder.setPositiveButton(R.string.S_archeva,
	            new Dialog.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) 
	                 {
	                	// Sends the region tapped last, with 0 for both numeric arguments.
	                	monReg_SiaClickListener .siaRegClick (cur_reg,0,0);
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
    	   // The host activity is the callback target, and a failed cast is rethrown with a
    	   // message naming the required interface.
    	   monReg_SiaClickListener = (onReg_SiaClickListener) activity;
       } 
       catch (ClassCastException e) 
       {
           throw new ClassCastException(activity + " must implement Region_df.onReg_SiaClickListener");
       }
   }

   
   public interface onReg_SiaClickListener 
   {
	      void siaRegClick(Region_ob rg1,int ccnt2, long ccnt3);
   }

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) 
	{
		v.setSelected(true);
		// Reads the item from the list's adapter at the tapped position rather than indexing
		// regs_list directly.
		cur_reg=(Region_ob)l.getItemAtPosition(position);
	}

	

}
