/*
 * Lists List_4_ob objects from the "objeqts" argument and filters them from a search box. Taps are
 * reported to a ReturnM_listener and remember the tapped item's ID. The context menu toggles Enb1
 * through DB_err.update_Enb1 and restores the old value if the write fails. When par_1 is 5, it
 * also offers a lookup that calls MGS_WS.Get_Brunva_sq_srl with the item's ID. The result comes
 * back through onMGSReturn, which opens Ob_Brunva with the returned list, or shows a toast when
 * the list is empty.
 */
package app.ge.mgs.distribucir.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import app.ge.mgs.distribucir.MGS_WS;
import app.ge.mgs.distribucir.Ob_Brunva;
import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Sia_4_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.interf.ReturnM_listener;
import app.ge.mgs.distribucir.ob.List_4_ob;
import app.ge.mgs.distribucir.ob.List_mk_ob;

import java.util.ArrayList;

public class Sia_4_fr extends Fragment implements AdapterView.OnItemClickListener,SearchView.OnQueryTextListener,MGS_Listener{
	   
    ListView lv1; 
    SearchView fnd_txt1;
    private Sia_4_ad adapt1; 
	private    int par_1;
	 
	private ReturnM_listener mReturnM_listener;
	private MGS_WS		 	mMGS_WS;
	ArrayList<List_4_ob> object_list=new ArrayList<List_4_ob>();	
	private List_4_ob crt_ob;
	public static final String ITEM_ID = "Sia_4_fr";
	DB_err 					mDB_err;	

	/**
	 * ID of the most recently tapped item, set in onItemClick.
	 */
	public int cur_id1;
	
	public void setMreturn(ReturnM_listener mr) {      
		   mReturnM_listener = mr;
	  }
	
		
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long row) {
		 List_4_ob cur1=(List_4_ob) av.getItemAtPosition(pos);
		 cur_id1=cur1.getID();
		 mReturnM_listener.onMReturn(ITEM_ID,0,2,0,cur1);	
	}
	 
	@Override
	 public boolean onQueryTextSubmit(String query) {
	    return false;
	 }
		 
	 
	 @Override
	 public boolean onQueryTextChange(String newText) {
		 try{
			 Filter phoneFilter = adapt1.getFilter();
			 phoneFilter.filter(newText);
		 }
		 catch(Exception e){				
		 }		 
	  return false;
	 }	
	
	@Override
	 public void onResume() {
		  super.onResume();		 
		  mReturnM_listener.onMReturn(ITEM_ID,0,-1,0,null);	
		   try{			  
			   adapt1.notifyDataSetChanged();
			  }
			catch(Exception e){				
			}	  
	}
	                                                     
	@Override
	 public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		// The extra menu item, id 7, is only offered when par_1 is 5.
		if (par_1==5) {
			menu.add(0, 7, 0,R.string.S_brunva);
		}									
					menu.add(0, 3, 0,R.string.S_enable);
					menu.add(0, 6, 0,R.string.S_disable);					
	}	
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo acmi 	= (AdapterContextMenuInfo) item.getMenuInfo();
		crt_ob =adapt1.getItem(acmi.position);
		// 3 enabled 6 desable
		if(item.getItemId()==3 || (item.getItemId()==6)){
			// Saved so a failed database write can put the in-memory flag back, keeping the row in
			// step with the stored value.
			int old_enb1 = crt_ob.getEnb1();
			if(item.getItemId()==3){
					crt_ob.setEnb1(1);
			}
			else if(item.getItemId()==6){
				crt_ob.setEnb1(0);
		    }
			
		if(mDB_err.update_Enb1(crt_ob,par_1)>0){			
			  object_list.set(object_list.indexOf(crt_ob), crt_ob );
              adapt1.notifyDataSetChanged();
		}
		else
		{
		  crt_ob.setEnb1(old_enb1);
		  Toast.makeText(getActivity(), "შეცდომა მონაცემების განახლებისას", Toast.LENGTH_LONG).show();
		}
		  }
		else
		{
			// The answer arrives in onMGSReturn, because onCreateView registered this fragment
			// with setReturn.
			mMGS_WS.Get_Brunva_sq_srl(crt_ob.getID());			
		}		
		return super.onContextItemSelected(item);
	}				
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	}


	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view;		
		Bundle bnd1= getArguments();		
		view =inflater.inflate(R.layout.fr_sia_find, container, false);		
		lv1 =  (ListView) view.findViewById(R.id.list_x);
			
		object_list = bnd1.getParcelableArrayList("objeqts");		
		par_1= bnd1.getInt("par_1", 0);  			
				
		if (object_list != null && object_list.size() != 0) 
		   {		 
			adapt1  = new Sia_4_ad(getActivity(),object_list);	
			lv1.setAdapter(adapt1);		
		   }						
		fnd_txt1 = (SearchView) view.findViewById(R.id.fnd_txt);
		fnd_txt1.setOnQueryTextListener(this);
		lv1.setOnItemClickListener(this);	
		registerForContextMenu(lv1);
		mDB_err =new DB_err(getActivity());
		// Created per view and given this fragment as its return listener.
		mMGS_WS =new MGS_WS(getActivity());		 
		mMGS_WS.setReturn(this);		
		return view;
	}

	   	@Override 
	   	public void onMGSReturn(String funq_nm1, int cr_vrt1, String error,Object object) {		
			// A non-empty error message is shown as a toast and the payload is skipped.
			if(error.length()>0)
			   {
			    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
			   }
		    else
		     {
		    	  // The call is dispatched on the function name; names other than
		    	  // "Get_Brunva_sq_srl" are ignored.
		    	  switch (funq_nm1){ 
		    	  	case "Get_Brunva_sq_srl":			    		 	 
						 // For this function the payload is cast to a list of List_mk_ob.
						 ArrayList<List_mk_ob> qq1= (ArrayList<List_mk_ob>) object;
					if (qq1.size()>0) {
							  Intent mk_lst = new Intent(getActivity(), Ob_Brunva.class);
							  mk_lst.putParcelableArrayListExtra("List", qq1);
							  // The list is passed as the "List" extra, and "variant" 3 tells
							  // Ob_Brunva which mode to open in.
							  mk_lst.putExtra("variant", 3);
							  startActivity(mk_lst);		
						}
						else
						{
						   Toast.makeText(getActivity(), "ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
						}	  		  		
			          break;		    		 		    	  
		    	  }//switch
		     }
		}
	
}
