/*
 * Shows stock goods loaded from DB_err in a ListView with a footer of totals. The user can switch
 * between all goods and those with a nonzero quantity, filter by group, and request data for a
 * single item. onCreate wires the buttons and starts call_db_prod_list, whose result fills
 * goods_List_all. goods_List holds the subset currently shown, and adap1 rebuilds the adapter and
 * footer from it. The group dialog answers through retLst2Click, which filters the adapter; the
 * context menu calls MGS_WS, whose reply comes back through onMGSReturn to open Ob_Brunva.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.adapter.Sia_3_goods_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.dialog.List_1_df;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.List_mk_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Nashti extends FragmentActivity  implements  
														View.OnClickListener,
														List_1_df.onlst2_SiaClickListener,
														MGS_Listener 
	{
	LayoutInflater inflater;
	ListView lv10;
	/**
	 * Subset currently shown and summed in the footer. It is always a separate list from
	 * goods_List_all, so clearing it leaves the full set intact.
	 */
	ArrayList<Goods1> goods_List = new ArrayList<>();
	/**
	 * Full result of the last load, used as the source for both the all-goods and the
	 * nonzero-quantity views.
	 */
	ArrayList<Goods1> goods_List_all =new ArrayList<>();
	LinearLayout lyt1;
	View footer1;
	private final  Context context = null;
   	TextView txt_ob;
	ImageButton btn_goods_all;
	ImageButton btn_goods_sherch;
	ImageButton btn_group;
	ImageButton btn_call_clients;
	ImageButton btn_send;    
    ImageButton btn_clr;    
	Sia_3_goods_ad cur_Adapter;
	SearchView txt_sq_fnd;
	/**
	 * Group id chosen in the dialog; it is reset to 0 each time the dialog opens.
	 */
	int grp_vl12;
	boolean flg_dist1;
	DB_err mDB_err;
	private MGS_WS mMGS_WS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_zednadebi);

		 mDB_err =  new DB_err(this);	 
		 inflater = getLayoutInflater();
		 lv10 = (ListView) findViewById(R.id.list_x);		
		lyt1 = (LinearLayout) findViewById(R.id.lt_klient1);

		btn_call_clients = (ImageButton) findViewById(R.id.btn_call_clients);
		btn_goods_all = (ImageButton) findViewById(R.id.nq_btn_saq);
		btn_goods_sherch = (ImageButton) findViewById(R.id.nq_btn_mimd);
		btn_send = (ImageButton) findViewById(R.id.nq_btn_send);   
		btn_group = (ImageButton) findViewById(R.id.nq_btn_grp);   
		btn_clr = (ImageButton) findViewById(R.id.nq_btn_clr);   
		txt_sq_fnd = (SearchView) findViewById(R.id.fnd_txt);  
		          mMGS_WS  =  new MGS_WS(this);
		          // Registers this activity as the receiver, so MGS_WS replies reach onMGSReturn.
		          mMGS_WS.setReturn(this);

		  // A long press on a row opens the menu built in onCreateContextMenu.
		  registerForContextMenu(lv10);   
		   btn_clr.setVisibility(View.GONE);
		   btn_send.setVisibility(View.GONE); 
		 lyt1.setVisibility(View.GONE);
	
		
		 btn_goods_all.setOnClickListener(this);
		 btn_goods_sherch.setOnClickListener(this);
		 btn_group.setOnClickListener(this); 
	
		// The load runs only on a fresh start; no reload is started after recreation.
		if( savedInstanceState == null)
		{
			new call_db_prod_list(this).execute("");
	    }
		
     
	} //onCreate
	
	@Override
	public void onClick(View v) {

	     switch (v.getId()) {
	      case R.id.nq_btn_grp:     
	    	   // The group is reset before the dialog opens, and the dialog's choice arrives in
	    	   // retLst2Click.
	    	   grp_vl12 = 0;
	    	   List_1_df mList_1_df = new List_1_df();
	    	   Bundle bn = new Bundle();
	    	    bn.putInt("par_1", 3);
	    		mList_1_df.setArguments(bn);
	    	   mList_1_df.show(getSupportFragmentManager(), "List_1_df");
	   break;
	        case R.id.nq_btn_mimd:
	        	  txt_sq_fnd.setIconified(true);
			       goods_List.clear();
	        	   for (Goods1 cr_gd3 : goods_List_all) 
	        	   {						 
	        		   // Keeps only goods whose getRaod quantity is nonzero.
	        		   if(cr_gd3.getRaod() != 0.00)
	        		     {	goods_List.add( cr_gd3);	     }
	        	   }							 	  
			          cur_Adapter = new Sia_3_goods_ad(this, goods_List, R.layout.lst_2_1,20);							   
			          lv10.setAdapter(cur_Adapter);
			          adap1();
	      
	       break;
	        case R.id.nq_btn_saq:
	        	  txt_sq_fnd.setIconified(true);
	     
	        	  // Makes a fresh copy, so that the clear() in the other branch cannot empty
	        	  // goods_List_all.
	        	  goods_List = new ArrayList<>(goods_List_all);
    	          cur_Adapter = new Sia_3_goods_ad(this, goods_List, R.layout.lst_2_1,20);							   
		          lv10.setAdapter(cur_Adapter);
		          adap1();

	       break;	 
	      }//switch id

	}//onClick
	/**
	 * A positive id becomes the group filter and is sent with the current search text as
	 * group|query; for example, group 12 with query milk gives 12|milk. Zero or negative ids only
	 * show a toast, and nothing is filtered before an adapter exists.
	 */
	@Override
	public void retLst2Click(int rt_id1)
	{
		if (rt_id1 > 0) 
		{
                    grp_vl12 = rt_id1;
                    if (cur_Adapter != null)
                    cur_Adapter.getFilter().filter(grp_vl12+"|" +txt_sq_fnd.getQuery());
		}else{Toast.makeText(this,	"ჩანაწერი არჩეული არ არის", Toast.LENGTH_LONG).show();}		
	}//retLst2Click	
	/**
	 * Recomputes the footer totals over goods_List, then installs a fresh adapter together with
	 * the new footer.
	 */
	private void adap1() 
	{ 
		// Removes the previous footer so that repeated calls do not stack footers; any exception
		// here is ignored.
		try{
			lv10.removeFooterView(footer1);
		}catch(Exception ex){}
		
			double tnx_nashti  = 0;
			double tnx_gw_raod = 0;
			double tnx_gawerili = 0;
			double tnx_ax_nashti = 0;
			double tnx_fasd = 0;
			double jm_cona = 0;

			// For each item it adds the stock value nashti*price and, for every item, the
			// remaining value price*(nashti-raod). When raod is nonzero it also adds the quantity,
			// tanxit and the weight raod*cona. Each block has its own try, so a failing getter
			// skips only that part.
			for (Goods1 crr: goods_List) 
			{
			  try{
		       	 if(crr.getRaod() != 0.00)
		       	  {
		       		tnx_gw_raod += crr.getRaod();
		       		tnx_gawerili += crr.getTanxit();		       				       		
				}
			   }catch(Exception exx){}
			  
				  try{
		       	      tnx_ax_nashti += crr.getPrice() * (crr.getNashti() - crr.getRaod());

				     }catch(Exception exx){}
					 try{
						 if(crr.getRaod() != 0.00 )
						 {
							 if(crr.getCona() != 0)
							 {
								 jm_cona += crr.getRaod() * crr.getCona();
							 }
						 }
					 }catch(Exception exx){}

				tnx_nashti += crr.getNashti() * crr.getPrice();
				// This is recomputed on every pass from the running sums, so after the loop it
				// equals stock value minus remaining value minus tanxit. For one item with price
				// 2, nashti 10, raod 4 and tanxit 7, that gives 20 - 12 - 7 = 1.
				tnx_fasd = tnx_nashti - tnx_ax_nashti - tnx_gawerili;
			}
			     
		 	    cur_Adapter = new Sia_3_goods_ad(this, goods_List, R.layout.lst_2_1,20);
		 	   // The weight is jm_cona divided by 1000 and labelled in tons; for example, raod 4
		 	   // and cona 250 give 1000, which becomes 1.
		 	   footer1 = createFooter("ნაშთი: "+   mDB_err.my_Dec(tnx_nashti) 
									   +"; გაწერილი: "+  mDB_err.my_Dec(tnx_gawerili)
									   +"; რაოდენობა: "+tnx_gw_raod
									   +"; წონით: "+  mDB_err.my_Dec((jm_cona / 1000.00),3) +" ტონა"
					                   +"; დარჩა: "+   mDB_err.my_Dec(tnx_ax_nashti)
									   +"; ფასდაკლება: "+ mDB_err.my_Dec(tnx_fasd));

 	   	    // The footer is added before setAdapter and is marked not selectable.
 	   	    lv10.addFooterView(footer1, null, false);
 	   	    
	 	 	   lv10.setAdapter(cur_Adapter);

	}//adap1
	
	View createFooter(String text) 
	{

		    View v = inflater.inflate(R.layout.footer, null, false);
		    TextView tv1 = (TextView) v.findViewById(R.id.txt_ft);
		    tv1.setText(text);
		    return v;
	}

     @Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  

		        // Id 7 is the only item that onContextItemSelected acts on.
		        menu.add(0, 7, 0, R.string.S_brunva); 

	 }//onCreateContextMenu
	 
  @Override
	 public boolean onContextItemSelected(MenuItem item) {
		 
		 AdapterView.AdapterContextMenuInfo acmi = null;
		 acmi = (AdapterView.AdapterContextMenuInfo) item	.getMenuInfo();
		 
	     Goods1 crt_gd;		 
		 // The position from the menu info indexes cur_Adapter, so that adapter must be the one
		 // currently shown by the list.
		 crt_gd =  cur_Adapter.getItem(acmi.position);
		
	     switch (item.getItemId()) { 	   
	     case 7: //"ბრუნვა"
	    	  // Requests data for the item's key_p; the reply arrives in onMGSReturn under the
	    	  // name Get_Brunva_sq_srl.
	    	  mMGS_WS.Get_Brunva_sq_srl( (int) crt_gd.getKey_p());
	       break;
	     }//sw	     
	   	    return super.onContextItemSelected(item);      

	 }//onContextItemSelected
@Override
public void onMGSReturn(String funq_nm1, int cr_vrt1, String error, Object object) 
{
	// A non-empty error only shows a toast. An empty string signals success, so error must never
	// be null.
	if(error.length() > 0)
	{
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();		
	}else{
          switch (funq_nm1)
		    {case "Get_Brunva_sq_srl":
          	    ArrayList<List_mk_ob> list_mk_obs =	(ArrayList<List_mk_ob>) object;
          	    if(list_mk_obs.size() > 0)
          	    { 
      			  // A non-empty result opens Ob_Brunva with the list and variant 3.
      			  Intent intent = new Intent(this, Ob_Brunva.class);
          	    	 intent.putParcelableArrayListExtra("List", list_mk_obs);
                      intent.putExtra("variant", 3); 
  					  
  					 startActivity(intent);
              	}else{	Toast.makeText(this, "ჩანაწერები არ არის", Toast.LENGTH_LONG).show();}
      	 break;
    	}	
    	}
}//onMGSReturn
	 
	/**
	 * Calls get_nashti on a background thread and applies the result only if the activity is still
	 * present and not finishing.
	 */
	public class  call_db_prod_list  extends AsyncTask<String, Void, ArrayList<Goods1>>
	{	 private final WeakReference<Activity> activityWeakRef;
	   	 public  call_db_prod_list  (Activity context) 
	    {   activityWeakRef = new WeakReference<Activity>(context);}
		@Override
		protected ArrayList<Goods1> doInBackground(String... params) {
			return mDB_err.get_nashti();
		 }//doInBackground

		@Override
		protected void onPostExecute(ArrayList<Goods1> Goods1_s)  
		{
			if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) 
			{
				// goods_List_all takes the result even when it is null. Only a non-empty result
				// fills goods_List and draws the list and footer.
				goods_List_all = Goods1_s;
					if (Goods1_s != null) 
					{	if(Goods1_s.size() == 0)
						{	Toast.makeText(Nashti.this, "საქონლის ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();}else
						{	goods_List = new ArrayList<>(goods_List_all);
						    adap1();
						}

					}else{}
			} 			//activityWeakRef.get() != null
		
		}//onPostExecute
	}
	}//class Nashti
