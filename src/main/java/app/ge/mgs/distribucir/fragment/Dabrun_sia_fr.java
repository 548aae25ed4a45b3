/*
 * Lists the records passed under "zedds", with a footer summing two amounts. A tap forwards the
 * record and its position to the host through onZ_SiaClickListener. A long press opens a context
 * menu. Upload, close and cancel are checked against the row, then sent through RsGe_my, whose
 * reply arrives in onRsGeReturn. Delete and clear act on DB_zedd and the list directly. Between
 * request and reply, the target id is held in mcur_zd4_id. A successful reply reloads that record
 * from the database and swaps it into its row.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.RsGe_my;
import app.ge.mgs.distribucir.adapter.Dabrun_s_ad;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class Dabrun_sia_fr extends Fragment implements RsGe_Listener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
  public static final String ITEM_ID="Dabrun_sia_fr";
  Activity mActivity;
  ListView lv1;
  SearchView fnd_txt1;
  public Dabrun_s_ad adapt1;
  ArrayList<Cur_zedd_ob> satr_list=new ArrayList<Cur_zedd_ob>();
  DB_zedd mDB_zedd;
  RsGe_my mRsGe_my;
  Cur_zedd_ob cur_zedd4;
  /**
   * Only one pending request is tracked: starting another before the reply overwrites this id, and
   * the reply then updates that later row.
   */
  private long mcur_zd4_id;
  DecimalFormat twoDForm; View footer1;
  int ch_poz = -1; DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
  LayoutInflater inflater;
  
  public interface onZ_SiaClickListener  {
		public void siaClick(Cur_zedd_ob cr_zdd, int szdx, int onclick, int poz_b);		
	}

	onZ_SiaClickListener mOnZ_siaClickListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mOnZ_siaClickListener = (onZ_SiaClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement onZ_SiaClickListener");
		}
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_sia, container,	false);
		Bundle bnd1 = getArguments(); 
		mActivity = getActivity(); this.inflater= inflater;
		mDB_zedd=new DB_zedd(mActivity);
		
		mRsGe_my=new RsGe_my(mActivity);
		// Registers this fragment to receive RsGe_my results in onRsGeReturn.
		mRsGe_my.setReturn(this);		
		
		lv1= (ListView) rootView.findViewById(R.id.list_x);
		// The listener returns false, so a long press falls through to the context menu registered
		// below.
		lv1.setOnItemLongClickListener(this);
		registerForContextMenu(lv1);
		symbols.setDecimalSeparator('.');
		twoDForm = new DecimalFormat("0.##",symbols);
		satr_list = bnd1.getParcelableArrayList("zedds");
		
		fnd_txt1=(SearchView) rootView.findViewById(R.id.fnd_txt);
		
		fnd_txt1.setVisibility(View.GONE);
		
		// Adapter and footer exist only for a non-empty list; otherwise adapt1 stays null, which
		// onResume checks.
		if (satr_list!=null && satr_list.size()!=0){
			adapt1 = new Dabrun_s_ad(mActivity,	satr_list,R.layout.lst_4);
			// On first creation footer1 is still null; any exception from the removal is ignored.
			try{lv1.removeFooterView(footer1);}catch(Exception ex){}
			footer1 = createFooter("");
			updateFooter();
			// The footer is added as not selectable and before setAdapter, so taps on it do not
			// reach onItemClick.
			lv1.addFooterView(footer1, null, false);	
			lv1.setAdapter(adapt1);
		}
		lv1.setOnItemClickListener(this);	
		return rootView;
	}
  
    View createFooter(String text){
 		   View v = inflater.inflate(R.layout.footer, null);		               
 		  ((TextView) v.findViewById(R.id.txt_ft)).setText(text);
 		  return v;
 	  }

    /**
     * Recomputes both sums over every row. Rows with getTanxit1 of 2 and 3.5 and getTanxa1 of 10
     * and 4.25 show 5.5 and 14.25. footer1 must already exist.
     */
    private void updateFooter(){
 		  double jm_tnx_2 = 0, jm_tnx = 0;
 		  for(Cur_zedd_ob cr_qvez: satr_list) {
 			  jm_tnx_2+=cr_qvez.getTanxit1();
 			  jm_tnx+=cr_qvez.getTanxa1();
 		  }
 		  ((TextView) footer1.findViewById(R.id.txt_ft)).setText("სულ საქონელი: "+twoDForm.format(jm_tnx_2)+" თანხა: "+twoDForm.format(jm_tnx));
 	  }

    /** Puts the reloaded waybill into the row holding id, only while that row is still in the list. */
    private void replaceRow(long id, Cur_zedd_ob zd){
 		  // Matches by id rather than position, so a row deleted or moved while the request was
 		  // pending is not overwritten. With no match, nothing changes.
 		  for(int i=0;i<satr_list.size();i++){
 			  if(satr_list.get(i).getId1()==id){satr_list.set(i, zd); adapt1.notifyDataSetChanged(); return;}
 		  }
 	  }
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		 // Ids 3 upload, 7 close, 4 cancel, 5 delete and 6 clear are handled in
		 // onContextItemSelected; the add order sets the menu order.
		 menu.add(0, 3, 0, R.string.S_atvirtva);
		 menu.add(0, 7, 0, R.string.S_dasruleba);
		 menu.add(0, 4, 0, R.string.S_gauqmeba);
		 menu.add(0, 5, 0, R.string.S_delete);
		 menu.add(0, 6, 0, R.string.S_gasuftaveba);
		
	}
	
	 @Override
		public void onResume() {
			super.onResume();
			if(adapt1!=null){adapt1.notifyDataSetChanged();}
		}
	 
	 @Override
		public boolean onContextItemSelected(MenuItem item) {
		  AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		  ch_poz =acmi.position;
		  // The id is kept in a field because upload, close and cancel finish later in
		  // onRsGeReturn, which updates the row holding that id.
		  if(item.getItemId()==3){
			  // Upload is refused if getRsge() is already positive or the goods list is empty;
			  // otherwise it is sent with code 5.
			  if(satr_list.get(ch_poz).getRsge()>0){
				  Toast.makeText(mActivity, "ზედნადები უკვე ატვირთულია",	Toast.LENGTH_LONG).show();
			  }else if (satr_list.get(ch_poz).getGoods_list().size()==0){
				  Toast.makeText(mActivity, "გადახდის ატვირთვა შეუძლებელია",	Toast.LENGTH_LONG).show();
			  }else{ mcur_zd4_id = satr_list.get(ch_poz).getId1(); mRsGe_my.save_waybill(mcur_zd4_id, 5);}
		  }else if(item.getItemId()==4){
			  // Cancel needs a non-zero getRsge() and a status other than -2; the getRsge() value
			  // is what is sent.
			  if(satr_list.get(ch_poz).getRsge()==0){
					Toast.makeText(mActivity, "აუტვირთავი ზედნადები ვერ გაუქმდება",	Toast.LENGTH_LONG).show();
				}else if(satr_list.get(ch_poz).getStatus1()==-2){
					Toast.makeText(mActivity, "ზედნადები უკვე გაუმებულია",	Toast.LENGTH_LONG).show();
				}else{mcur_zd4_id = satr_list.get(ch_poz).getId1(); mRsGe_my.ref_waybill(satr_list.get(ch_poz).getRsge());} 
		  }else if(item.getItemId()==5){
			  // Deletion is refused only for rows with a positive getRsge() and a status of zero
			  // or more; other rows are removed from the database, then from the list, and the
			  // footer is recomputed.
			  if(satr_list.get(ch_poz).getRsge()>0 && satr_list.get(ch_poz).getStatus1()>=0){
					Toast.makeText(mActivity, "ატვირთული ზედნადების წაშლა არ შეიძლება. ზედნადები ვერ წაიშლება",	Toast.LENGTH_LONG).show();
				}else{
					mDB_zedd.delete_zedd(satr_list.get(ch_poz).getId1(), "db");
					satr_list.remove(ch_poz); adapt1.notifyDataSetChanged(); updateFooter();
			    }
		  }else if(item.getItemId()==6){
			  // Clear ignores the pressed row and empties both the database set and the list.
			  mDB_zedd.dabr_zedss_clear(); satr_list.clear(); adapt1.notifyDataSetChanged(); updateFooter();
		  }else if(item.getItemId()==7){
			  // Close needs a non-zero getRsge() and status exactly 1; on success rt_wb_dasruleba
			  // sets status 2.
			  if(satr_list.get(ch_poz).getRsge()==0){
					Toast.makeText(mActivity, "აუტვირთავი ზედნადები ვერ დასრულდება",	Toast.LENGTH_LONG).show();
				}else if(satr_list.get(ch_poz).getStatus1()!=1){
					Toast.makeText(mActivity, "მხოლოდ აქტიური ზედნადებებისათვის",	Toast.LENGTH_LONG).show();
				}else{mcur_zd4_id = satr_list.get(ch_poz).getId1(); mRsGe_my.close_waybill(satr_list.get(ch_poz).getRsge());} 
		  }
		return super.onContextItemSelected(item);
		}	
	 
	 
	@Override 	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mOnZ_siaClickListener.siaClick((Cur_zedd_ob)parent.getItemAtPosition(position), 0, 2, position);
				
	}	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {		
		return false;
	}

	
	public void rt_wb_gauq(){
		// On a false result the row is left as shown and an error toast appears.
		if(mDB_zedd.zedd_gauq(mcur_zd4_id, "db")){
			cur_zedd4 = mDB_zedd.getZedd(mcur_zd4_id, "db");
			replaceRow(mcur_zd4_id, cur_zedd4);
		}else{
			Toast.makeText(mActivity, "შეცდომა მონაცემთა შენახვისას",	Toast.LENGTH_LONG).show();
		}
	}
	public void rt_wb_dasruleba(){
		if(mDB_zedd.zedd_st_update(mcur_zd4_id, 2,"db")){
			cur_zedd4 = mDB_zedd.getZedd(mcur_zd4_id, "db");
			replaceRow(mcur_zd4_id, cur_zedd4);
		}else{
			Toast.makeText(mActivity, "შეცდომა მონაცემთა შენახვისას",	Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onRsGeReturn(String wb_nm_rer, int cod, String err_msg, Object obj) {
	 switch (wb_nm_rer){
	  case "save_waybill":		
		  
	   	    // For upload, a non-empty err_msg means failure. Otherwise the reloaded getRsge()
	   	    // decides which toast appears, and the row is replaced either way.
	   	    if (err_msg.length()>0){Toast.makeText(mActivity, err_msg, Toast.LENGTH_LONG).show();
	   	    }else{
	   	    	cur_zedd4 = mDB_zedd.getZedd(mcur_zd4_id, "db");
	   	    	if(cur_zedd4.getRsge()>0){
	   	    				Toast.makeText(mActivity, "ზედნადები აიტვირთა", Toast.LENGTH_LONG).show();
	   	    	}else{		   	    				
	   	    				Toast.makeText(mActivity, "ზედნადები არ აიტვირთა!!!", Toast.LENGTH_LONG).show();
	   	    	}
	   	    	replaceRow(mcur_zd4_id, cur_zedd4);
	   	   }
	     break;
	  case "close_waybill":
		  Toast.makeText(mActivity, err_msg, Toast.LENGTH_LONG).show();
		  // For close and cancel, err_msg is always shown, and obj must be a non-null Boolean.
		  // True triggers the local database update.
		  boolean res_aa = (Boolean)obj;
		  if(res_aa){rt_wb_dasruleba();}		  
		  break;
	  case "ref_waybill":
		  Toast.makeText(mActivity, err_msg, Toast.LENGTH_LONG).show();
		  res_aa = (Boolean)obj;
		  if(res_aa){rt_wb_gauq();}
		  break;		  
	   }
	}

	
	
}
