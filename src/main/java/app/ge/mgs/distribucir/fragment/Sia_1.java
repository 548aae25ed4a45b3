/*
 * Lists List_2_ob objects passed in the "objeqts" argument and filters them from a search box.
 * Taps go to a ReturnM_listener together with this fragment's ITEM_ID. The context menu's enable
 * and disable choices set the object's Enb1 flag to 1 or 0 and save it through
 * DB_err.update_object. On success the row redraws; on failure a toast is shown. setMreturn must
 * be called before the fragment resumes, because onResume reports to that listener.
 */
package app.ge.mgs.distribucir.fragment;

import android.content.SharedPreferences;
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

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Sia_1_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.interf.ReturnM_listener;
import app.ge.mgs.distribucir.ob.List_2_ob;

import java.util.ArrayList;

public class Sia_1 extends Fragment implements AdapterView.OnItemClickListener,SearchView.OnQueryTextListener{
	   
    ListView lv1; 
    SearchView fnd_txt1;
    private Sia_1_ad adapt1; 
	/**
	 * Mode read from the "par_1" argument; it is passed both to the adapter and to the database
	 * update.
	 */
	private    int par_1;

	private ReturnM_listener mReturnM_listener;	
	ArrayList<List_2_ob> object_list=new ArrayList<List_2_ob>();	
	private List_2_ob crt_ob = new List_2_ob();
	public static final String ITEM_ID = "Sia_1";
	SharedPreferences		pref;
	DB_err 					mDB_err;

	
	
	/**
	 * Must be set before onResume and before any tap, since both call this listener.
	 */
	public void setMreturn(ReturnM_listener mr) {      
		   mReturnM_listener = mr;
	  }
	
		
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long row) {
		 List_2_ob cur1=(List_2_ob) av.getItemAtPosition(pos);
		 // A tap reports code 2 with the tapped object.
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
		  // Resuming reports code -1 with no object, then refreshes the list; the refresh
		  // exception is ignored when no adapter exists.
		  mReturnM_listener.onMReturn(ITEM_ID,0,-1,0,null);	
		   try{			  
			   adapt1.notifyDataSetChanged();
			  }
			catch(Exception e){				
			}	  
	}
	                                                     
	@Override
	 public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {					
					menu.add(0, 3, 0,R.string.S_enable);
					menu.add(0, 6, 0,R.string.S_disable);					
	}	
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo acmi 	= (AdapterContextMenuInfo) item.getMenuInfo();
		// The object is taken from the adapter at the position the context menu was opened on.
		crt_ob =adapt1.getItem(acmi.position);		
		// 3 enabled 6 desable
		if(item.getItemId()==3){
			  crt_ob.setEnb1(1);
		}
		else
		{
				crt_ob.setEnb1(0);
		}
		// A positive result from the update counts as success.
		if(mDB_err.update_object(crt_ob,par_1)>0){			
			  // Puts the updated object back into the list and notifies the adapter so the row
			  // shows the new flag.
			  object_list.set(object_list.indexOf(crt_ob), crt_ob );
              adapt1.notifyDataSetChanged();
		}
		else
		{
		  Toast.makeText(getActivity(), "შეცდომა მონაცემების განახლებისას", Toast.LENGTH_LONG).show();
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
		// The "serv" setting from the "My_settings" preferences, defaulting to false, is handed to
		// the adapter.
		pref        = getActivity().getSharedPreferences("My_settings",android.content.Context.MODE_PRIVATE);		
		
		object_list = bnd1.getParcelableArrayList("objeqts");		
		par_1= bnd1.getInt("par_1", 0);  			
				
		// An adapter is only created when the list has at least one object.
		if (object_list != null && object_list.size() != 0) 
		   {		 
			adapt1  = new Sia_1_ad(getActivity(),object_list,par_1,pref.getBoolean("serv", false));	
			lv1.setAdapter(adapt1);		
		   }				
		
		fnd_txt1 = (SearchView) view.findViewById(R.id.fnd_txt);
		fnd_txt1.setOnQueryTextListener(this);
		lv1.setOnItemClickListener(this);	
		registerForContextMenu(lv1);
		// Created here so onContextItemSelected has a database helper to write through.
		mDB_err =new DB_err(getActivity());
		return view;
	}
			
}
