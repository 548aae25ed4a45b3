/*
 * Shows a list of goods records loaded from a local database, and opens an add/edit form fragment
 * for one record, in a single content frame. The launching intent's par_1 chooses the record set
 * and the title, and only value 6 shows the barcode download menu item. Loading is a chain of
 * background tasks: call_db fetches the list, then for par_1 5 or 6 call_elements fetches three
 * element lists in turn (index 1, 2, 3) through sack_1_sia, and only after that does sack_sia show
 * the list fragment. Fragments report back through onMReturn, and the barcode download reports
 * through onRsGeReturn; both can restart the whole load.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.fragment.Goods_add_fr;
import app.ge.mgs.distribucir.fragment.Sia_4_fr;
import app.ge.mgs.distribucir.interf.ReturnM_listener;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.List_1_ob;
import app.ge.mgs.distribucir.ob.List_4_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Registrac_4 extends FragmentActivity implements ReturnM_listener,	RsGe_Listener {

	/**
	 * The fragment last placed in the content frame; the options menu and the saved state are
	 * chosen from it.
	 */
	private Fragment cur_Fragment;
	private SharedPreferences pref;
	/**
	 * rt_vrt1 holds the index (1 to 3) of the element list being fetched, and is shared between
	 * call_elements and sack_1_sia.
	 */
	private int par_1, rt_vrt1;
	private String title1;
	private boolean vz_cham;
	/**
	 * Set in onDestroy so that tasks finishing later skip their UI work.
	 */
	private boolean mDestroyed;

	Sia_4_fr mSia_4_fr;
	private DB_err mDB_err;
	private RsGe_my mRsGe_my;
	/**
	 * mobjects is handed to the list fragment; the three element lists are passed to each form and
	 * saved across recreation under the keys units, pr_jg and pr_dg.
	 */
	ArrayList<List_4_ob> mobjects = new ArrayList<List_4_ob>();
    ArrayList<List_1_ob> mList_1_obs1 = new ArrayList<List_1_ob>();
    ArrayList<List_1_ob> mList_1_obs2 = new ArrayList<List_1_ob>();
    ArrayList<List_1_ob> mList_1_obs3 = new ArrayList<List_1_ob>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fr_mtavari);
		// getExtras() must be non-null, so the intent has to carry extras; Registracions supplies
		// par_1 5 or 6, and for any other value title1 stays null.
		par_1 = getIntent().getExtras().getInt("par_1", 0);
		pref = this.getSharedPreferences("My_settings", MODE_PRIVATE);
		switch (par_1) {
		case 5:
			title1 = "საქონელი";
			break;
		case 6:
			title1 = "შიგა გადაზ. საქონელი";
			break;
		}
		// The barcode download item is shown only for par_1 6.
		vz_cham = 6 == par_1;
		mDB_err = new DB_err(this);
		mRsGe_my = new RsGe_my(this);
		// Registers this activity to receive onRsGeReturn results from the barcode download.
		mRsGe_my.setReturn(this);
		FragmentManager fm = this.getSupportFragmentManager();

		// On recreation the database is queried again only when the list was not built yet.
		// Fragments kept by the FragmentManager are found again by tag.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("units")) {
				mList_1_obs1 = savedInstanceState.getParcelableArrayList("units");
				mList_1_obs2 = savedInstanceState.getParcelableArrayList("pr_jg");
				mList_1_obs3 = savedInstanceState.getParcelableArrayList("pr_dg");
			}
			if (savedInstanceState.containsKey("content")) {
				String content = savedInstanceState.getString("content");
				switch (par_1) {
				case 5:
				case 6:
					if (content.equals("Goods_add_fr")) {
						if (fm.findFragmentByTag("Goods_add_fr") != null) {
							setFragmentTitle(title1);
							cur_Fragment = fm.findFragmentByTag("Goods_add_fr");
						}
					}
					break;
				}
			}
			// This runs after the Goods_add_fr check, so when both tags are present cur_Fragment
			// stays the form.
			if (fm.findFragmentByTag("Sia_4_fr") != null) {
				mSia_4_fr = (Sia_4_fr) fm.findFragmentByTag("Sia_4_fr");
				if (cur_Fragment == null) {
					cur_Fragment = mSia_4_fr;
				}
			} else {
				// The list fragment was not kept, so the full load chain runs again to rebuild it.
				new call_db(this).execute(par_1);
			}
		} else {
			new call_db(this).execute(par_1);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the form is recorded, because the list fragment is found again by its tag and needs
		// no marker.
		if (cur_Fragment instanceof Goods_add_fr) {
			outState.putString("content", "Goods_add_fr");
		}
		outState.putParcelableArrayList("units", mList_1_obs1);
		outState.putParcelableArrayList("pr_jg", mList_1_obs2);
		outState.putParcelableArrayList("pr_dg", mList_1_obs3);
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch on each call, so visibility depends only on which
		// fragment is current when invalidateOptionsMenu is called.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_1, menu);
		if (cur_Fragment == mSia_4_fr) {
			menu.findItem(R.id.action_add).setVisible(true);
			menu.findItem(R.id.action_chamotvirtva).setVisible(vz_cham);
		} else {
			menu.findItem(R.id.action_add).setVisible(false);
			menu.findItem(R.id.action_chamotvirtva).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle bnd1;
		switch (item.getItemId()) {
		case R.id.action_chamotvirtva:
			mRsGe_my.get_bar_codes();
			break;
		case R.id.action_add:
			bnd1 = new Bundle();
			switch (par_1) {
			case 5:
			case 6:
                // goods_id -1 opens the form for a new record, while the list path passes the
                // selected record's ID.
                bnd1.putLong("goods_id", -1);
                bnd1.putInt("par_1", par_1);
                bnd1.putParcelableArrayList("units", mList_1_obs1);
                bnd1.putParcelableArrayList("pr_jg", mList_1_obs2);
                bnd1.putParcelableArrayList("pr_dg", mList_1_obs3);
                Goods_add_fr mGoods_add_fr = new Goods_add_fr();
                mGoods_add_fr.setArguments(bnd1);
                mGoods_add_fr.setMreturn(Registrac_4.this);
                setFragmentTitle("ახალი საქონელი");
                switchContent(mGoods_add_fr, "Goods_add_fr");

	            break;
			}

			break;

		default:
		}
		return true;
	}

	protected void setFragmentTitle(String txt) {
		this.setTitle(txt);
		getActionBar().setTitle(txt);
	}

	public void switchContent(Fragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		while (fragmentManager.popBackStackImmediate());
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, fragment, tag);
			// The list is the base screen and is not added to the back stack, so Back from it
			// leaves the activity.
			if (!(fragment instanceof Sia_4_fr)) {
				transaction.addToBackStack(tag);
			}
			transaction.commit();
			// Set right after commit, which runs later, so cur_Fragment can name a fragment that
			// is not yet attached.
			cur_Fragment = fragment;
		}
	}

	/**
	 * Builds a new list fragment from mobjects and makes it the base content, dropping any form on
	 * top.
	 */
	private void sack_sia() {
		Bundle bnd1 = new Bundle();
		bnd1.putParcelableArrayList("objeqts", mobjects);
		bnd1.putInt("par_1", par_1);
		mSia_4_fr = new Sia_4_fr();
		mSia_4_fr.setArguments(bnd1);
		mSia_4_fr.setMreturn(this);
		setFragmentTitle(title1);
		switchContent(mSia_4_fr, "Sia_4_fr");
	}

	@Override
	public void onMReturn(String item_id, int contMenuItem, int vrt1, int pozz,
			Object object) {
		// Calls from the list: vrt1 -1 marks the list current again and refreshes the menu, and
		// vrt1 2 opens the form for the record passed as object, titled with its ID.
		if (item_id == "Sia_4_fr") {
			switch (vrt1) {
			case -1:
				cur_Fragment = mSia_4_fr;
				invalidateOptionsMenu();
				break;
			case 2:
				List_4_ob cr_ob1 = (List_4_ob) object;
				Bundle bnd1 = new Bundle();
                bnd1.putLong("goods_id", cr_ob1.getID());
                bnd1.putInt("par_1", par_1);
                bnd1.putParcelableArrayList("units", mList_1_obs1);
                bnd1.putParcelableArrayList("pr_jg", mList_1_obs2);
                bnd1.putParcelableArrayList("pr_dg", mList_1_obs3);
                Goods_add_fr mGoods_add_fr = new Goods_add_fr();
                mGoods_add_fr.setArguments(bnd1);
                mGoods_add_fr.setMreturn(Registrac_4.this);
                setFragmentTitle("" + cr_ob1.getID());
                switchContent(mGoods_add_fr, "Goods_add_fr");

                break;
			default:
			}
		} else if (item_id == "Goods_add_fr") {
			// -1 refreshes the menu once the form is current. Any other value reloads everything
			// from the database, rebuilding the list.
			if (vrt1 == -1) {
				if (cur_Fragment instanceof Goods_add_fr) {
					invalidateOptionsMenu();
				}
			} else {
				new call_db(this).execute(par_1);
			}
		}
	}

	private void sack_1_sia(ArrayList<List_1_ob> objects, int rt_vrt2) {
		// rt_vrt1 is set to the next index before the list is stored; for example, rt_vrt2 1
		// stores mList_1_obs1 and fetches index 2, and rt_vrt2 3 stores mList_1_obs3 and goes on
		// to sack_sia.
		rt_vrt1 = rt_vrt2 + 1;
		switch (rt_vrt2) {
		case 1:
			mList_1_obs1 = objects;
			break;
		case 2:
			mList_1_obs2 = objects;
			break;
		case 3:
			mList_1_obs3 = objects;
			break;
		}
		// Indices outside 1 to 3 store nothing, and any value of 3 or more ends the chain.
		if (rt_vrt2 < 3) {
			new call_elements(this).execute(rt_vrt1);
		} else {
			sack_sia();
		}
	}

	private class call_db extends
	AsyncTask<Integer, Void, ArrayList<List_4_ob>> {

		private final WeakReference<Activity> activityWeakRef;

		public call_db(Activity context) {
			this.activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected ArrayList<List_4_ob> doInBackground(Integer... params) {
			return mDB_err.get_4_objeqts(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<List_4_ob> objects) {
			// Results that arrive after destruction are dropped, so no fragment transaction is
			// made on a destroyed activity.
			if (mDestroyed) {
				return;
			}
			mobjects = objects;
            switch (par_1) {
            case 5:
            case 6:
            	// goods need the element lists loaded first
            	rt_vrt1 = 1;
            	// Index 1 starts the element chain, which calls sack_1_sia once for each list.
            	new call_elements(Registrac_4.this).execute(1);
                break;
			default:
				sack_sia();
                break;
            }
		}
	}

	private class call_elements extends
			AsyncTask<Integer, Void, ArrayList<List_1_ob>> {

		private final WeakReference<Activity> activityWeakRef;

		public call_elements(Activity context) {
			this.activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected ArrayList<List_1_ob> doInBackground(Integer... params) {
			return mDB_err.get_elements(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<List_1_ob> objects) {
			if (mDestroyed) {
				return;
			}
			// rt_vrt1 tells sack_1_sia which of the three lists these results fill.
			sack_1_sia(objects, rt_vrt1);
		}
	}

	@Override
	public void onRsGeReturn(String funq_nm1, int cr_vrt1, String error,
			Object object) {
		switch (funq_nm1) {
		case "get_bar_codes":
			// An empty error string means success: object is shown as the message and the list is
			// reloaded.
			if (error.length() == 0) {
				Toast.makeText(this, (String) object, Toast.LENGTH_LONG).show();
				new call_db(this).execute(par_1);
			} else {
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			}
			break;
		default:
		}

	}
}
