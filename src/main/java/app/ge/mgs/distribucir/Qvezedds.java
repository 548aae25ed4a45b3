/*
 * Loads waybill records from DB_zedd on a background task and shows them in one content frame,
 * either as a list fragment or as a detail fragment for one record. On first creation sack1 runs
 * call_db, whose result replaces zedd_list and, when it holds at least one record, builds the list
 * fragment. A click in the list opens the detail fragment and remembers the index that ButtonClick
 * later writes to. The download menu item appears only while the list is current; after
 * confirmation it calls MGS_WS, and a successful reply in onMGSReturn reloads from the database.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.fragment.Qvez_det_fr;
import app.ge.mgs.distribucir.fragment.Qvez_sia_fr;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Qvezedds extends FragmentActivity implements
		Qvez_sia_fr.onZ_SiaClickListener, Qvez_det_fr.onZ_ButtonClickListener,MGS_Listener{

	DB_zedd mDB_zedd;
	ArrayList<Cur_zedd_ob> zedd_list=new ArrayList<Cur_zedd_ob>();

	private Fragment cur_Fragment;
	private Qvez_sia_fr mQvez_sia_fr;
	private Qvez_det_fr mQvez_det_fr;

	MGS_WS mMGS_ws;

	private int pozz11=-1;
	
	@Override
	public void siaClick(Cur_zedd_ob cur_zddd, int contMenuItem, int vrt1,int pozz1) {
		Bundle bnd1 = new Bundle();
		bnd1.putParcelable("zedd", cur_zddd);
		mQvez_det_fr = new Qvez_det_fr();
		mQvez_det_fr.setArguments(bnd1);
		setFragmentTitle("ზედნ. №"+cur_zddd.getZd_nom1());
         switchContent(mQvez_det_fr, "Qvez_det_fr");
         
         // This is the only place pozz11 is set. ButtonClick with -5 writes to this index of
         // zedd_list, so a list click must come first; from the initial -1, or with an index
         // outside the list, the write is skipped.
         pozz11=pozz1;
	}
	@Override
	public void ButtonClick(Cur_zedd_ob cur_zd, int vrt1) {
		// 1 opens the waybill for editing, -5 stores the changed waybill back into the list
		if (vrt1 == 1) {
			// get_sabit_fl decides whether the buyer TIN travels as key_kl: only a result of 1
			// passes it, and any other value sends an empty string.
			int sb_kl1=mDB_zedd.get_sabit_fl(cur_zd.getKey_m());
			Intent intent = new Intent(this, New_Qvezd.class);
			intent.putExtra("key_zd", cur_zd.getId1());
			intent.putExtra("key_m", cur_zd.getKey_m());
			intent.putExtra("key_dg", cur_zd.getKey_dg());
			
			if(sb_kl1==1)
				{intent.putExtra("key_kl", cur_zd.getBuyer_tin());}
			else
				{intent.putExtra("key_kl", "");}
			startActivity(intent);
		}
		else if (vrt1 == -5) 
		{
		if (pozz11 >= 0 && pozz11 < zedd_list.size())
			zedd_list.set(pozz11, cur_zd);
		}
	}
	/**
	 * The positive button starts the server download, whose result comes back through onMGSReturn;
	 * the negative button only closes the dialog.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				{
				mMGS_ws.Get_tmps_zedds();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				//No button clicked
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fr_mtavari);

		mDB_zedd = new DB_zedd(this);
		
		mMGS_ws = new MGS_WS(this);
		// MGS_WS reports results through this listener, so it is set before any download can be
		// started from the menu.
		mMGS_ws.setReturn((MGS_Listener) this);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// On recreation the FragmentManager has already restored the fragments, so they are looked
		// up by tag, and no database load runs.
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("content")) 
			{
				String content = savedInstanceState.getString("content");
				if (content.equals("Qvez_det_fr")) 
				{
				if (fragmentManager.findFragmentByTag("Qvez_det_fr") != null) 
				{
					setFragmentTitle(R.string.satr_zedds);
					cur_Fragment = fragmentManager.findFragmentByTag("Qvez_det_fr"); 
				}
				}
			}
		if (fragmentManager.findFragmentByTag("Qvez_sia_fr") != null) 
		{
			mQvez_sia_fr = (Qvez_sia_fr) fragmentManager.findFragmentByTag("Qvez_sia_fr");
			// The list fragment can still be found by tag while a detail fragment covers it, so it
			// counts as current only when it occupies content_frame.
			if (fragmentManager.findFragmentById(R.id.content_frame) == mQvez_sia_fr)
				cur_Fragment = mQvez_sia_fr;
		}
		}
		else {
			sack1();
		}
		
	}
	private void sack_sia()
	{
		Bundle bnd1=new Bundle();
		bnd1.putParcelableArrayList("zedds", zedd_list);
		mQvez_sia_fr = new Qvez_sia_fr();
		mQvez_sia_fr.setArguments(bnd1);
		setFragmentTitle(R.string.app_name);
		switchContent(mQvez_sia_fr, "Qvez_sia_fr");
	}
	public class call_db extends AsyncTask<String, Void, ArrayList<Cur_zedd_ob>> {
		private final WeakReference<Activity> activityWeakRef;

		public call_db(Activity context) {
			this.activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected ArrayList<Cur_zedd_ob> doInBackground(String... params) {
			// Always loads with argument 0; the strings passed to execute are not read.
			return mDB_zedd.getZedds(0);
		}

		@Override
		protected void onPostExecute(ArrayList<Cur_zedd_ob> zedds) {
			if (activityWeakRef.get() != null
					&& !activityWeakRef.get().isFinishing()) 
			{
				// zedd_list is replaced even by a null or empty result: null shows nothing, an
				// empty list shows a toast, and one or more records rebuild the list fragment.
				zedd_list=zedds;
				if(zedds!=null)
				{
					if(zedds.size()==0)
					{
						Toast.makeText(Qvezedds.this, "ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();
					}
					else
						{
						sack_sia();
						}
				}
			}
		}
		}
	private void sack1()
	{
		call_db mTask=new call_db(Qvezedds.this);            
		String[] par11=new String[1];
		par11[0]="";
		mTask.execute(par11);
	}
	public void switchContent(Fragment fragment, String tag) 
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		while (fragmentManager.popBackStackImmediate());
		if (fragment != null) 
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, fragment, tag);

			// The list is the root and stays off the back stack, so Back from a detail returns to
			// it. For example, list then detail leaves one entry; opening another detail pops it
			// first.
			if (!(fragment instanceof Qvez_sia_fr))
				transaction.addToBackStack(tag);
			transaction.commit();
			cur_Fragment = fragment;
		}
	}
	protected void setFragmentTitle(int resourseId) {
		setTitle(resourseId);
		getActionBar().setTitle(resourseId);
	}
	protected void setFragmentTitle(String txt) {
		setTitle(txt);
		getActionBar().setTitle(txt);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.qvezeds_menu, menu);
		// Menu is rebuilt each time it is shown, so the download item tracks whichever fragment
		// switchContent or onCreate last recorded.
		menu.findItem(R.id.action_cham).setVisible(cur_Fragment == mQvez_sia_fr);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_cham:
		{
			satr_dialog("დაადასტურეთ სერვერიდან ზედნადებების ჩამოტვირთვის ბრძანება",
		    "დადასტურება", 
			"გაუქმება");
		}
		break;
		}
		// True is returned for every item, including ones not handled above.
		return true;
	}
	@Override
	public void onMGSReturn(String funq_nm1, int cr_vrt1, String error,Object object) 
	{
		// A non-empty error is only shown as a toast and nothing is reloaded.
		if (error.length() > 0) 
		{
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		} 
		else 
		{
			switch (funq_nm1)
			{
			case "Get_tmps_zedds":
			{
				Toast.makeText(this, "ჩამოტვირთვა დასრულდა", Toast.LENGTH_LONG).show();
				// After a successful download the database is read again, which replaces the
				// current fragment with a fresh list.
				sack1();
			}
			break;
			}
		}
	}
	public void satr_dialog(String txt_msg, String poz_txt, String neg_txt) 
	  {
	      AlertDialog.Builder builder = new AlertDialog.Builder(Qvezedds.this);
	      builder.setMessage(txt_msg).setPositiveButton(poz_txt, dialogClickListener)
	          .setNegativeButton(neg_txt, dialogClickListener).show();
	  }
	

}
