/*
 * Screen for building or editing one goods document for a client, saving it locally and optionally
 * uploading it. onCreate takes the document id, client id and a mode value from the intent or from
 * saved state, then starts two background loads: one for clients and one for the document's goods.
 * Each load that returns rows calls sack_sia, which picks the client and fills the list from
 * goods_List_all. Tapping a row opens an edit dialog that answers in dialog_goods_ret, and the
 * client picker answers in KlientsSiaClick. Save and send write through DB_zedd, and the upload
 * result arrives later in onRsGeReturn.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.adapter.Goods_db_ad;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.dialog.Goods_db_df;
import app.ge.mgs.distribucir.dialog.Goods_pj_df;
import app.ge.mgs.distribucir.dialog.Klients_df;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class New_Dabrun extends FragmentActivity implements Goods_pj_df.onpr_jg_SiaClickListener,RsGe_Listener,
							Klients_df.onK_SiaClickListener, View.OnClickListener, SearchView.OnQueryTextListener,AdapterView.OnItemClickListener{

	SearchView txt_sq_fnd;
	ImageButton btn_pay;
	ImageButton btn_goods_all,  btn_goods_sherch, btn_group, btn_send,btn_save;
	ImageButton btn_fasd,btn_promo,btn_call_clients;
	TextView txt_ob;
	DB_zedd mDB_zedd; 
	RsGe_my mRsGe_my;
	private Goods1 cur_goods;
	/**
	 * zd_id2 is the stored document id and stays 0 until the document is first saved; key_m2 is
	 * the chosen client's id, 0 when none is chosen.
	 */
	private long zd_id2;private long key_m2;
	private ProgressBar prog_bar1;
	ArrayList<Klient_ob> klients_list= new ArrayList<Klient_ob>();
	ArrayList<Goods1> goods_List= new ArrayList<Goods1>();
	ArrayList<Goods1> goods_List_all= new ArrayList<Goods1>();
	ListView lv10;Goods_db_ad cur_Adapter;
	/**
	 * flg_dg1 comes from the "key_dg" extra (-1 when absent) and is passed unchanged to every
	 * load, save, debt and client update.
	 */
	boolean flg_dist1;int flg_dg1=-1;
	/**
	 * Group part of the list filter key; 0 means the filter runs with group 0.
	 */
	int grp_vl12 = 0;
	private final int prg_vl1 = 1;
	/**
	 * cur_tnx1 is the tapped item's amount before editing, sum_tnx is the running total shown in
	 * the title, and sum_tnx_strt is the total from the first load, handed to the debt and client
	 * updates.
	 */
	double cur_tnx1=0,sum_tnx=0,sum_tnx_strt=0;
	SharedPreferences pref;
	private Klient_ob cur_client=null;
	private int cur_goods_ind=0;
	/**
	 * Set after recreation so that the goods reload does not overwrite the sum_tnx_strt restored
	 * from the bundle.
	 */
	private boolean strt_kept=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_qvezd);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mDB_zedd=new DB_zedd(this);
		mRsGe_my=new RsGe_my(this);
		mRsGe_my.setReturn(this);
		
		pref = getApplication().getSharedPreferences("My_settings", MODE_PRIVATE);
		getSupportFragmentManager();
		// Extras are read only on first creation; after recreation the saved state is used and
		// loading starts again. A missing extras bundle
		// makes each getter throw, and the catch leaves the defaults: 0 for both ids and -1 for
		// key_dg.
		if (savedInstanceState == null) {
			zd_id2=0;key_m2=0;
			Bundle b = getIntent().getExtras();
			try {zd_id2 = b.getLong("key_zd",0);} catch (Exception e) {e.printStackTrace();}
			try {key_m2 = b.getLong("key_m",0);} catch (Exception e) {e.printStackTrace();}
			try {flg_dg1 = b.getInt("key_dg",-1);} catch (Exception e) {e.printStackTrace();}
			
			sack1();
		} else {
			zd_id2 = savedInstanceState.getLong("key_zd",0);
			key_m2 = savedInstanceState.getLong("key_m",0);
			flg_dg1 = savedInstanceState.getInt("key_dg",-1);
			sum_tnx_strt = savedInstanceState.getDouble("sum_strt",0);
			strt_kept = true;
			sack1();
		}
		prog_bar1 = (ProgressBar) this.findViewById(R.id.prog_bar1);
        prog_bar1.setVisibility(View.GONE);
        txt_ob= (TextView)findViewById(R.id.txt_ob);
        
        btn_goods_all   = (ImageButton) findViewById(R.id.nq_btn_saq);
		btn_goods_sherch   = (ImageButton) findViewById(R.id.nq_btn_mimd);
		btn_save   = (ImageButton) findViewById(R.id.nq_btn_save);
		btn_send   = (ImageButton) findViewById(R.id.nq_btn_send);
		btn_group   = (ImageButton) findViewById(R.id.nq_btn_grp);
		btn_pay= (ImageButton) findViewById(R.id.nq_pay);
        txt_sq_fnd = (SearchView) findViewById(R.id.fnd_txt);
        txt_sq_fnd.setOnQueryTextListener(this);
        btn_goods_all.setOnClickListener(this);
        btn_goods_sherch.setOnClickListener(this);
        btn_group.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_pay.setVisibility(View.GONE);
        btn_fasd   = (ImageButton) findViewById(R.id.btn_fasd);
        btn_promo   = (ImageButton) findViewById(R.id.btn_promo);
        btn_fasd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    }
	    });
		
		btn_call_clients   = (ImageButton) findViewById(R.id.btn_call_clients);
		btn_call_clients.setEnabled(false);
		btn_call_clients.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
			    args.putParcelable("klient", cur_client);
			    args.putParcelableArrayList("klients", klients_list);
			    Klients_df alert = new Klients_df();
			    alert.setArguments(args);
			    alert.show(getSupportFragmentManager(), "Klients_df");
			}
		});
		lv10 = (ListView) findViewById(R.id.list_x);
		lv10.setOnItemClickListener(this);
		
		flg_dist1=true;
		
		btn_group.setEnabled(pref.getBoolean("saq_jg", false));
		btn_promo.setVisibility(View.GONE);
		btn_fasd.setVisibility(View.GONE);
	}
	/**
	 * Linear search by id. If no client matches, cur_client and the label keep their previous
	 * values.
	 */
	private void fnd_klient(long kl_ids1){
		Iterator<Klient_ob> it = klients_list.iterator();
		Klient_ob cur_kl;
		while(it.hasNext()){
			cur_kl = it.next();
			if(cur_kl.getID()==kl_ids1){
				cur_client=cur_kl;
				txt_ob.setText(cur_client.getName_ob() +" (" + cur_client.getSn() + ")\n" + cur_client.getAdrress());
				break;
			}
		}
	}
	/**
	 * Both background loads call this, in either order. If clients finish first, the list shows a
	 * copy of the still-empty goods_List_all until the goods load calls again.
	 */
	private void sack_sia(){
		if(zd_id2>0){
			fnd_klient(key_m2); 
		}else if(key_m2>0){
			fnd_klient(key_m2);
		}
		// Enabled only here, once klients_list is available for the picker dialog.
		btn_call_clients.setEnabled(true);
		    	
		// A copy, not the same list, because the "mimd" button clears goods_List and that must not
		// empty goods_List_all.
		goods_List = new ArrayList<Goods1>(goods_List_all);
		cur_Adapter = new Goods_db_ad(this, goods_List);
		lv10.setAdapter(cur_Adapter);
	}
	private void sack1(){
		// The two tasks run independently; neither waits for the other.
		new call_db_kl_list(this).execute("");
		new call_db_prod_list(this).execute("");
	}
	public class call_db_kl_list extends AsyncTask<String, Void, ArrayList<Klient_ob>> {
        private final WeakReference<Activity> activityWeakRef;
        public call_db_kl_list(Activity context) {
        	 activityWeakRef = new WeakReference<Activity>(context);
        }
        @Override
        protected ArrayList<Klient_ob> doInBackground(String... params) {        	
        	return mDB_zedd.getKlients(0);
        }
        @Override
        protected void onPostExecute(ArrayList<Klient_ob> Klient_obs) {
        	// Results are dropped if the activity is gone or finishing, so no views of a dead
        	// screen are touched.
        	if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
                return;
            }
        	// The field is replaced even by a null or empty result. Only a non-empty result goes
        	// on to sack_sia.
        	klients_list=Klient_obs;
        	if(Klient_obs!=null){
    			if(Klient_obs.size()==0){
    				Toast.makeText(New_Dabrun.this, "ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();
    			}else{
    				sack_sia();
    			}
        	}
        }
    }
	@Override
    protected void onResume() {
        super.onResume();
        if(cur_client!=null){
	        txt_ob.setText(cur_client.getName_ob() +" (" + cur_client.getSn() + ")\n" + cur_client.getAdrress());
	        // Keeps key_m2 in step with a client picked in the dialog while the screen was in the
	        // background.
	        key_m2=cur_client.getID();
        }
    }
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("key_zd", zd_id2);
		outState.putLong("key_m", key_m2);
		outState.putInt("key_dg", flg_dg1);
		// Only these four values survive recreation. The lists are reloaded by sack1, and
		// cur_client is found again from key_m2.
		outState.putDouble("sum_strt", sum_tnx_strt);
	}
	/** Save, send, the goods list and the client picker, locked together while a save or upload runs. */
	private void enbl_edit(boolean enabled) {
		btn_save.setEnabled(enabled);btn_send.setEnabled(enabled);
		lv10.setEnabled(enabled);btn_call_clients.setEnabled(enabled);
	}
	@Override
	public void onClick(View view) {
		ImageButton btn = (ImageButton)findViewById(view.getId());
		
		switch (view.getId()) {
		case R.id.nq_btn_grp:
			// The group is reset before the dialog opens. If the dialog returns no positive group,
			// later filtering uses group 0.
			grp_vl12 = 0;
			Goods_pj_df dialog = new Goods_pj_df();
			dialog.show(getSupportFragmentManager(), "Goods_pj_df");
			break;
		case R.id.nq_btn_mimd:
			txt_sq_fnd.setIconified(true);
			goods_List.clear();
			Iterator<Goods1> od_it = goods_List_all.iterator();
			Goods1 cr_gd3;
            while(od_it.hasNext()){
                cr_gd3 = od_it.next();
                // Shows only goods whose getRaod() is non-zero. For example, values 0, 2 and 0
                // leave a single row.
                if (cr_gd3.getRaod()!=0) {
                    goods_List.add(cr_gd3);
                }
            }
			cur_Adapter = new Goods_db_ad(this, goods_List);
			lv10.setAdapter(cur_Adapter);
			break;
		case R.id.nq_btn_saq:
			txt_sq_fnd.setIconified(true);
			// A fresh full copy, which also drops any search or group filter applied to the old
			// adapter.
			goods_List = new ArrayList<Goods1>(goods_List_all);
			cur_Adapter = new Goods_db_ad(this, goods_List);
			lv10.setAdapter(cur_Adapter);
			break;
		case R.id.nq_btn_send:
		case R.id.nq_btn_save:
			// Both save and send need a chosen client. Without one, nothing is written.
			if(key_m2==0){
				Toast.makeText(this, "აირჩიეთ კლიენტი", Toast.LENGTH_LONG).show();
				break;
			}
			// Stops when saq_chan_arseb_shemocm reports no goods records for this document.
			if(!mDB_zedd.saq_chan_arseb_shemocm(zd_id2, "db")){
				Toast.makeText(this, "საქონლის ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
				break;
			}
			long zd_if1=zd_id2;
			
			// Blocks a second save or send. Only a failed save or upload enables save, send and
			// the list again.
			enbl_edit(false);
			// New document: it is built from the temporary records and the current client, saved
			// to get its id, and then has its date updated. sum_tnx_strt is zeroed so that the
			// debt update below gets 0 as the earlier total.
			if(zd_id2==0){
				Cur_zedd_ob cr_zedd=mDB_zedd.load_tmp_qvzedd_SQL(cur_client, 
		    			flg_dg1, "db");
	    		sum_tnx_strt=0;
		    	// save to db
				zd_if1 = mDB_zedd.Save_zedd_SQL(cr_zedd, flg_dg1, 
						"db", 1);
	    		mDB_zedd.dabr_upd_date_post_wb_save(zd_if1);
	    		
			} 
			// A non-positive id means the save did not produce a document.
			if(zd_if1>0){
				if(!mDB_zedd.upd_sum_tanxa_zedd(zd_if1,"db")){
					Toast.makeText(this, "ჯამური თანხა ვერ განახლდა", Toast.LENGTH_LONG).show();
				}
				if(!mDB_zedd.upd_vali_zedd_save(zd_if1,key_m2,sum_tnx_strt, 
	    				flg_dg1,"db")){
	    			Toast.makeText(this, "კლიენტის ვალი ვერ გაახლდა", Toast.LENGTH_LONG).show();
				}
				// Later saves then take the existing-document path, and onRsGeReturn reads this
				// document's number.
				zd_id2=zd_if1;
				// The upload finishes asynchronously. Editing stays locked until onRsGeReturn
				// reports an error.
				if(view.getId()==R.id.nq_btn_send)
					mRsGe_my.save_waybill(zd_if1, 5);
			}else{
				Toast.makeText(this, "ზედნადების შენახვა ვერ მოხერხდა", Toast.LENGTH_LONG).show();
				enbl_edit(true);
			}
			break;
		}
	}
	/**
	 * Writes the edited item to the database, then updates the total, both lists and the title. On
	 * a failed write, the lists and the total are left unchanged.
	 */
	public void dialog_goods_ret(Goods1 cur_goods) {
		if (cur_goods != null) {
			if(mDB_zedd.cur_goods_add_upd(cur_goods, zd_id2,
					"db")){
				try {
					// Adds the change in amount. For example, a row that was 12.5 and is now 20
					// raises sum_tnx by 7.5.
					sum_tnx+= cur_goods.getTanxit() - cur_tnx1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The tapped item is looked up in the full list, since a search shifts positions.
				goods_List.set(goods_List.indexOf(this.cur_goods), cur_goods);
				goods_List_all.set(goods_List_all.indexOf(this.cur_goods), cur_goods);
				this.cur_goods = cur_goods;
				cur_Adapter.notifyDataSetChanged();
				// The title here shows sum_tnx without the two-decimal rounding used after
				// loading.
				setFragmentTitle("სულ თანხით: " + sum_tnx);
			}else{
				Toast.makeText(this, "შეცდომა მონაცემების შენახვისას", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * getItemAtPosition reads through the adapter, so the tapped row is the right one even in a
	 * filtered list.
	 */
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        cur_goods_ind = position;
		cur_goods=(Goods1) parent.getItemAtPosition(position);
		Bundle arguments = new Bundle();
		arguments.putParcelable("goods", cur_goods);
		arguments.putBoolean("nsht_cont", false);
		// Captured before the dialog opens so that dialog_goods_ret can work out the change in
		// amount.
		cur_tnx1=cur_goods.getTanxit();
		Goods_db_df dialog = new Goods_db_df();
		dialog.setArguments(arguments);
		dialog.show(getSupportFragmentManager(), "Goods_df");
    }
	protected void setFragmentTitle(String txt) {
		setTitle(txt);
		getActionBar().setTitle(txt);
	}
	
	public class call_db_prod_list extends AsyncTask<String, Void, ArrayList<Goods1>> {
        private final WeakReference<Activity> activityWeakRef;
        public call_db_prod_list(Activity context) { 
             activityWeakRef = new WeakReference<Activity>(context);
        }
                
        @Override
        protected ArrayList<Goods1> doInBackground(String... params) {        	
        	// Loads the goods for the current document id and mode; with id 0, the document is not
        	// saved yet.
        	return mDB_zedd.get_dabr_Saqon(zd_id2,flg_dg1);
        }
        @Override
        protected void onPostExecute(ArrayList<Goods1> Goods1_s) { 
        	if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) { 
                  return;
            }
        	goods_List_all=Goods1_s;
        	if(Goods1_s!=null){
    			if(Goods1_s.size()==0){
    				Toast.makeText(New_Dabrun.this, "ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();
    			}else{
    				// The total counts only goods with a non-zero quantity. sum_tnx_strt keeps the
    				// first loaded total for the later debt and client updates.
    				sum_tnx=0;
    				Iterator<Goods1> it_gd = goods_List_all.iterator();
    				Goods1 crr;
    				while(it_gd.hasNext()){
    					crr=it_gd.next();
    					if(crr.getRaod()!=0){
    						sum_tnx+=crr.getTanxit();
    					}
    				}
    				if(!strt_kept) sum_tnx_strt=sum_tnx;
    				// Rounds to two decimals, e.g. 12.3456 becomes 1234.56, rounds to 1235, then
    				// 12.35. The double cast keeps the division from dropping the fraction.
    				setFragmentTitle("სულ თანხით: " + (double)Math.round(sum_tnx*100)/100);
    				sack_sia();
    			}
        	}
        }
   }
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		// filter key: "<group>|<search text>"
		if(cur_Adapter!=null) cur_Adapter.getFilter().filter(grp_vl12 + "|" + newText);
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}
	@Override
	public void KlientsSiaClick(Klient_ob new_klient,int contMenuItem,int vrt1) {
		if(new_klient!=null){
		    if(key_m2!=new_klient.getID()){
		    	txt_ob.setText(new_klient.getName_ob() +" (" + new_klient.getSn() + ")\n" + new_klient.getAdrress());
		    	// An unsaved document keeps the new client id in preferences under "tmp_key_m_db".
		    	// A saved one is updated in the database with the new and old client ids and the
		    	// start total.
		    	if(zd_id2==0){
		    		SharedPreferences.Editor m_editor = pref.edit();
		    		m_editor.putLong("tmp_key_m_db", new_klient.getID());
		    		m_editor.commit();
		    	}else{
		    		mDB_zedd.upd_klient_zedd(zd_id2, new_klient.getID(),key_m2,sum_tnx_strt,flg_dg1,"db");
		    	}
		    	key_m2=new_klient.getID();
		    }
		}
			// Runs for every callback, so a null result also clears cur_client.
			cur_client=new_klient;
	}
	@Override
	public void dialog_goods_pj_ret(int k_pj) {
		// A zero or negative group is ignored and the current filter stays.
		if (k_pj>0) {
			grp_vl12 = k_pj;
			// Re-filters with the new group and the text already typed in the search box.
			cur_Adapter.getFilter().filter(grp_vl12 + "|" + txt_sq_fnd.getQuery());
		}
		
	}
	@Override
	public void onRsGeReturn(String funq_nm1, int cr_vrt1,String error, Object object) {
		// An upload error unlocks editing so that save or send can be tried again.
		if (error.length() > 0) {
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			enbl_edit(true);
		} else {
			// On success, the document number stored for zd_id2 is read back. An empty number is
			// reported as not found.
			String zd_nom=mDB_zedd.load_zedd_nom(zd_id2, "db");
			if(zd_nom.length()>0){
				Toast.makeText(this, "ზედნადები აიტვირთა", Toast.LENGTH_LONG).show();
				setFragmentTitle(zd_nom);
			}else{
				Toast.makeText(this, "ზედნადები ვერ მოინახა!!!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
