/*
 * Shows a searchable list of groups loaded from DB_err.get_dgs() and, once the user taps a row and
 * presses the positive button, hands the chosen group's key on according to the "key_vrt"
 * argument. With 1 it opens New_Qvezd and with 2 it opens New_Dabrun, each time forwarding the
 * caller's arguments plus "key_dg". With 3 it passes the key back to the hosting Klients activity.
 * The tapped row is kept in cur_Goods_dg between the list click and the button press, and typing
 * in the SearchView filters the adapter on every change.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.Klients;
import app.ge.mgs.distribucir.New_Dabrun;
import app.ge.mgs.distribucir.New_Qvezd;
import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Goods_dg_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.ob.Goods_dg_ob;

import java.util.ArrayList;

public class Goods_dg_df extends DialogFragment implements ListView.OnItemClickListener, SearchView.OnQueryTextListener {
	
	public static final String ITEM_ID = "Goods_dg";
	/**
	 * Stays null until a row is tapped; the positive button relies on that to detect that nothing
	 * was chosen.
	 */
	private Goods_dg_ob cur_Goods_dg;
	
	View customDialogView;
	TextView txt_nm;
	SearchView fnd_txt1;
	DB_err mDB_err;
	ArrayList<Goods_dg_ob> goods_dg_list = new ArrayList<Goods_dg_ob>();
	
	Goods_dg_ad adapt1;
	ListView lv1;
	
	/**
	 * Filled from the fragment arguments in onCreateDialog and passed on unchanged as intent
	 * extras.
	 */
	long zd_id2, key_m2; String key_kl2; int key_vrt2; 
	
	int type8 = 6;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

		v.setSelected(true);
		
		// Takes the item from the adapter, so after filtering it is the visible row that was
		// tapped.
		cur_Goods_dg =(Goods_dg_ob) parent.getItemAtPosition(i);
        
	}

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

      Bundle b = getArguments();
      
      zd_id2 = 0; key_m2 = 0; 
      
      // Each read has its own try, so a failure leaves that field at its earlier value. If
      // getArguments() returned null, every read would throw and be caught, leaving key_vrt2 at 0,
      // so no branch of the positive button would fire.
      try { zd_id2  = b.getLong("key_zd", 0);} catch (Exception w){ w.printStackTrace();}
      try { key_m2  = b.getLong("key_m", 0);} catch (Exception w){ w.printStackTrace();}
      try { key_vrt2  = b.getInt("key_vrt", 1);} catch (Exception w){ w.printStackTrace();}
      try { key_kl2  = b.getString("key_kl", "");} catch (Exception w){ w.printStackTrace();}   
      try { type8  = b.getInt("type", 6);} catch (Exception w){ w.printStackTrace();} 
      

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      builder.setView(customDialogView = getActivity().getLayoutInflater().inflate(R.layout.fr_sia_find,
              null));

      fnd_txt1 = (SearchView)customDialogView.findViewById(R.id.fnd_txt);
      fnd_txt1.setOnQueryTextListener(this);
      
      mDB_err = new DB_err(getActivity());
      
      //Fill  List from  DB
      lv1 =  (ListView) customDialogView.findViewById(R.id.list_x);
      lv1.setOnItemClickListener(this);
      
      // The adapter is created only for a non-null, non-empty result; otherwise the list stays
      // without an adapter and searching does nothing.
      goods_dg_list = mDB_err.get_dgs() ;
      if( goods_dg_list != null)
      if( goods_dg_list.size() != 0 ){

       adapt1 = new Goods_dg_ad(getActivity(), goods_dg_list);

       lv1.setAdapter(adapt1);

      }
     
      
              builder.setTitle(R.string.S_dajgufeba);
              // Not cancelable, so only the two buttons close the dialog.
              builder.setCancelable(false);
              builder.setPositiveButton(R.string.S_archeva, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                             
                 int vrt1 = -1;
                       
                 // With no selection cur_Goods_dg is null, the call throws and is swallowed, and
                 // vrt1 stays -1, which triggers the toast. A real key of -1 would be treated the
                 // same way.
                 try{ vrt1 = cur_Goods_dg.getKey_dg();} catch (Exception e){};
                       
                 if (vrt1 == -1) { Toast.makeText(getActivity(), "აირჩიეთ დაჯგუფება", Toast.LENGTH_LONG).show();  }
                       
                 else    if (key_vrt2 == 1){                         	  
                                                
                    Intent intent = new Intent(getActivity(), New_Qvezd.class);
                    
                    intent.putExtra("key_zd",  zd_id2 );
                    
                    intent.putExtra("key_m", key_m2);
                    
                    intent.putExtra("key_dg",  cur_Goods_dg.getKey_dg() );
                    
                    intent.putExtra("key_kl", key_kl2);
                    
                    intent.putExtra("type", type8);
                  
                    startActivity(intent);
                           
                            } 
                 else    if (key_vrt2 == 2){                         	  
                     
                     // Unlike the New_Qvezd branch, no "type" extra is sent here.
                     Intent intent = new Intent(getActivity(), New_Dabrun.class);
                     
                     intent.putExtra("key_zd",  zd_id2 );
                     
                     intent.putExtra("key_m", key_m2);
                     
                     intent.putExtra("key_dg",  cur_Goods_dg.getKey_dg() );
                     
                     intent.putExtra("key_kl", key_kl2);
                   
                     startActivity(intent);
                            
                 } 
                 else    if (key_vrt2 == 3){   		            
                     
                     // Requires the host to be a Klients activity; any other host makes this cast
                     // throw ClassCastException.
                     Klients callingActivity = (Klients) getActivity();
                     
                     callingActivity.dialog_goods_dg_ret(cur_Goods_dg.getKey_dg());
                 } 

             }
         });
              builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                  }
              });

              AlertDialog siaDialog = builder.create();
  
      return siaDialog;
      
  }

  
  public boolean onQueryTextSubmit(String query) {

    // Returning false leaves submit to the default handling; filtering already happens in
    // onQueryTextChange.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // the adapter only exists when the list was not empty
    if (adapt1 != null) adapt1.getFilter().filter(newText);
    
    return false;
  }

    
    onGdg_SiaClickListener mOnGdg_siaClickListener;

    public interface onGdg_SiaClickListener {
        public void siaGdgClick(Goods_dg_ob spv, int par_1, int par_2);
    }


}
