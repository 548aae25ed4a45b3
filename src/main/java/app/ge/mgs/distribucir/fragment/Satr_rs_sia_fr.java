/*
 * Shows a list of Satransp1 items passed in through the fragment arguments, with a footer that
 * totals a quantity field, and a search box that filters the list. The host activity receives
 * every tap and every context-menu choice through onSiaClickListener. A tap sends operation 0 with
 * variant 2. A menu choice sends the menu item id as the operation with variant 1. onAttach must
 * bind the activity before any click arrives, and the menu offered depends on the "type_zd"
 * argument.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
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
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Satr_zd_ad;
import app.ge.mgs.distribucir.ob.Satransp1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class Satr_rs_sia_fr  extends Fragment implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, OnQueryTextListener {
	ListView lv1;
	Satr_zd_ad adapt1;
	ArrayList<Satransp1> satr_list=new ArrayList<Satransp1>();	
	/**
	 * Variant read from the "type_zd" argument, defaulting to 0; it is passed to the adapter and
	 * decides which context-menu items appear.
	 */
	private int crt_vrt45=0;
	LayoutInflater	inflater;	
	SearchView fnd_txt1;
	View rootView;
	View  footer1;
	DecimalFormatSymbols	symbols			= DecimalFormatSymbols.getInstance();
	DecimalFormat 			twoDForm;
	public static final String ITEM_ID = "rs_satr_sia_rs";	
    public static int ch_vrt1=0;

    /**
     * Callback to the host: zz is the chosen item, opr_id is 0 for a plain tap or the context-menu
     * item id, and variant is 2 for a tap or 1 for a menu choice.
     */
    public interface onSiaClickListener {
    	public void siaClick(Satransp1 zz,int opr_id,int variant);
    }//public interface onSiaClickListener
    
    onSiaClickListener mOnSiaClickListener;    
		
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long row) {
		Satransp1 cur1=(Satransp1) av.getItemAtPosition(pos);
		mOnSiaClickListener.siaClick(cur1,0,2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Expects an arguments bundle holding a "zedds" parcelable list and an optional "type_zd"
		// int.
		rootView  	= inflater.inflate(R.layout.fr_sia, container, false);		
		Bundle bnd1 = this.getArguments();	
		// Kept so createFooter can inflate the footer layout later.
		this.inflater=inflater;		
		lv1 			= (ListView) rootView.findViewById(R.id.list_x);
		lv1.setOnItemLongClickListener(this);
		registerForContextMenu(lv1);
		
		
		satr_list = bnd1.getParcelableArrayList("zedds");
		crt_vrt45 = bnd1.getInt("type_zd", 0);
		
		
		twoDForm  = new DecimalFormat("0.##",symbols);		
		fnd_txt1 = (SearchView) rootView.findViewById(R.id.fnd_txt);
		fnd_txt1.setOnQueryTextListener(this);
		fnd_txt1.setQueryHint("ს/ნ ან დასახელება");
		
		
		// The adapter and footer are only created for a non-empty list; otherwise the ListView
		// gets no adapter.
		if (satr_list != null && satr_list.size() != 0) {		
			adapt1 = new Satr_zd_ad(this.getActivity(),satr_list,R.layout.lst_4,crt_vrt45);	
			try{
				// Drops any earlier footer; an exception, such as when no footer exists yet, is
				// swallowed.
				lv1.removeFooterView(footer1);
			}
			catch(Exception e){}
			
			double	jm_tnx 		= 0;	
			
			// total of items whose status is not negative
			for (Satransp1 cr_qvez : satr_list) {
				// Example: statuses 1, -1 and 0 with quantities 2.5, 4 and 1 give 3.5. The "0.##"
				// pattern prints at most two decimals, so 3.456 shows as "3.46" and 3.0 as "3".
				if(cr_qvez.getStatus1()>=0){
					jm_tnx 		+= cr_qvez.getTanxit1();
				  }

			}
			
			footer1			= createFooter( "სულ საქონელი: "  + twoDForm.format(jm_tnx));
			// The footer is added before setAdapter, which older ListView versions require;
			// passing false makes the footer row unselectable.
			lv1.addFooterView(footer1, null, false);
			lv1.setAdapter(adapt1);			
		}	
			
		lv1.setOnItemClickListener(this);		
		return rootView;
	}
	
	/**
	 * Relies on the inflater stored in onCreateView, so it can only run after the view exists.
	 */
	View createFooter(String footerText) {
		View footer1 = inflater.inflate(R.layout.footer, null);
		TextView txt_ft 	= (TextView) footer1.findViewById(R.id.txt_ft);		
		txt_ft.setText(footerText);
	    return footer1;
	  }	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {		
		// Variant 10 offers ids 8, 6 and 7, variant 114 adds nothing so no menu appears, and any
		// other variant offers ids 1 to 5.
		switch (crt_vrt45){
			case 10:		
				menu.add(0, 8, 0,R.string.S_vali);
				menu.add(0, 6, 0,R.string.S_dadastureba);
				menu.add(0, 7, 0,R.string.S_uaryofa);
			 break;
			
			case 114:					
			 break;
			 
			default:	
				menu.add(0, 1, 0,R.string.S_chamotvirtva);
				menu.add(0, 2, 0,R.string.S_gaaqtiureba);
				menu.add(0, 3, 0,R.string.S_dasruleba);
				menu.add(0, 4, 0,R.string.S_gauqmeba);			
				menu.add(0, 5, 0,R.string.S_delete);	
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	// The host activity must implement onSiaClickListener; if it does not, the cast
	    	// failure is rethrown with a clearer message.
	    	mOnSiaClickListener = (onSiaClickListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity + " must implement onSiaClickListener");
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo acmi 	= (AdapterContextMenuInfo) item.getMenuInfo();		
		int poz1						=acmi.position;
		mOnSiaClickListener.siaClick(adapt1.getItem(poz1),item.getItemId(),1);
		return super.onContextItemSelected(item);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> av, View v, int pp, long row) {
			// Returning false leaves the long press unconsumed, so the context menu registered on
			// the list still opens.
			Satransp1 object_satr=(Satransp1) av.getItemAtPosition(pp);
			
		return false;
	}


	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}


	@Override
	public boolean onQueryTextChange(String newText) {
		// Text changes go to the adapter's filter; any exception, such as when no adapter was
		// created for an empty list, is ignored.
		try{
			Filter phoneFilter 		= adapt1.getFilter();
			phoneFilter.filter(newText);
		}
		catch(Exception e){				
		}
		return false;
	}
	
}
