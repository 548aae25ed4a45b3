/*
 * Edits one kind of lookup record chosen by the par_1 extra, where 1 to 4 each have their own
 * title. Records are loaded from DB_err on a background task and shown in Sia_1, with Det_1 for
 * viewing, editing or adding one record. Both fragments report back through onMReturn. That
 * callback switches fragments, refreshes the menu or reloads the list. A finished load is applied
 * only while the activity is resumed; otherwise mPendingSia defers it to onPostResume, because
 * fragment transactions cannot be committed after the state is saved.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.fragment.Det_1;
import app.ge.mgs.distribucir.fragment.Sia_1;
import app.ge.mgs.distribucir.interf.ReturnM_listener;
import app.ge.mgs.distribucir.ob.List_2_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Registrac_1 extends FragmentActivity implements
ReturnM_listener
{

	ArrayList<List_2_ob> mobjects = new ArrayList<List_2_ob>();

	private Fragment cur_Fragment;
	private Sia_1 mSia_1;
	private Det_1 mDet_1;
	private int par_1;
	private String title1;
	private DB_err mDB_err;
	private boolean mResumedState;
	private boolean mPendingSia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fr_mtavari);

		// Defaults to 0 when the extra is absent; for any value outside 1 to 4, title1 stays null.
		par_1 = getIntent().getExtras().getInt("par_1", 0);

		switch (par_1) {
		case 1:
			title1 = "რეგიონი";
			break;
		case 2:
			title1 = "ობიექტის ტიპი";
			break;
		case 3:
			title1 = "საქონლის ჯგუფი";
			break;
		case 4:
			title1 = "საქონლის დაჯგუფება";
			break;
		}
		mDB_err = new DB_err(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("content")) {
				String content = savedInstanceState.getString("content");
				if (content.equals("Det_1")) {
					if (fragmentManager.findFragmentByTag("Det_1") != null) {
						setFragmentTitle(title1);
						cur_Fragment = fragmentManager.findFragmentByTag("Det_1");
					}
				}
			}
			if (fragmentManager.findFragmentByTag("Sia_1") != null) {
				// A restored list fragment becomes current, and because mSia_1 is then set, no
				// reload runs below.
				cur_Fragment = mSia_1 = (Sia_1) fragmentManager.findFragmentByTag("Sia_1");
			}
		}
		if (mSia_1 == null) {
			// A fresh start, or a recreation before the list was shown, loads the records for
			// this par_1.
			call_db mTask = new call_db(Registrac_1.this);
			Integer[] par11 = new Integer[1];
			par11[0] = par_1;
			mTask.execute(par11);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Fragment transactions are allowed from here on, so a load that finished while paused is
		// shown now.
		mResumedState = true;
		if (mPendingSia) {
			mPendingSia = false;
			sack_sia();
		}
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so that a load finishing during or after pause is deferred
		// rather than committed.
		mResumedState = false;
		super.onPause();
	}

	protected void setFragmentTitle(String txt) {
		setTitle(txt);
		getActionBar().setTitle(txt);
	}

	private void sack_sia() {
		Bundle bnd1 = new Bundle();
		bnd1.putParcelableArrayList("objeqts", mobjects);
		bnd1.putInt("par_1", par_1);
		mSia_1 = new Sia_1();
		mSia_1.setArguments(bnd1);
		// The fragment calls back through onMReturn, so the listener must be set before it is
		// shown.
		mSia_1.setMreturn(this);
		setFragmentTitle(title1);
		switchContent(mSia_1, "Sia_1");
	}

	public void switchContent(Fragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		while (fragmentManager.popBackStackImmediate())
			;
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, fragment, tag);

			// Only the list is kept off the back stack, so Back from Det_1 returns to Sia_1.
			if (!(fragment instanceof Sia_1))
				transaction.addToBackStack(tag);
			transaction.commit();
			cur_Fragment = fragment;
		}
	}

	@Override
	public void onMReturn(String item_id, int contMenuItem, int vrt1, int pozz, Object object) {
		if (item_id == "Sia_1") {
			switch (vrt1) {
			// -1 from either fragment marks it as current and rebuilds the menu so that the add
			// item matches.
			case -1: {
				cur_Fragment = mSia_1;
				invalidateOptionsMenu();
			}
				break;
			// 2 opens the detail for the clicked record, titled with its ID; any other code from
			// Sia_1 is ignored.
			case 2: {
				List_2_ob cr_ob1 = (List_2_ob) object;
				Bundle bnd1 = new Bundle();
				bnd1.putInt("objectID", cr_ob1.getID());
				bnd1.putInt("par_1", par_1);
				mDet_1 = new Det_1();
				mDet_1.setArguments(bnd1);
				mDet_1.setMreturn(this);
				setFragmentTitle("" + cr_ob1.getID());
				switchContent(mDet_1, "Det_1");
			}
				break;
			}
		} else if (item_id == "Det_1") {
			if (vrt1 == -1) {
				cur_Fragment = mDet_1;
				invalidateOptionsMenu();
			} else {

				// Any code other than -1 from Det_1 reloads the records, and the finished load
				// replaces the detail with a new list.
				call_db mTask = new call_db(Registrac_1.this);
				Integer[] par11 = new Integer[1];
				par11[0] = par_1;
				mTask.execute(par11);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_1, menu);
		// Add is offered only while the list is current; the download item stays hidden in both
		// cases.
		if (cur_Fragment == mSia_1) {
			menu.findItem(R.id.action_add).setVisible(true);
			menu.findItem(R.id.action_chamotvirtva).setVisible(false);
		} else {
			menu.findItem(R.id.action_add).setVisible(false);
			menu.findItem(R.id.action_chamotvirtva).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add: {
			Bundle bnd1 = new Bundle();
			// An objectID of -1 tells Det_1 to create a new record rather than load one.
			bnd1.putInt("objectID", -1);
			bnd1.putInt("par_1", par_1);
			mDet_1 = new Det_1();
			mDet_1.setArguments(bnd1);
			mDet_1.setMreturn(this);
			setFragmentTitle("ახალი");
			switchContent(mDet_1, "Det_1");
		}
			break;
		}
		return true;
	}

	private class call_db extends AsyncTask<Integer, Void, ArrayList<List_2_ob>> {
		private final WeakReference<Activity> activityWeakRef;

		public call_db(Activity context) {
			this.activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected ArrayList<List_2_ob> doInBackground(Integer... params) {
			// Loads the records for the par_1 passed to execute; the second argument is always
			// false here.
			return mDB_err.get_objeqts(params[0], false);
		}

		@Override
		protected void onPostExecute(ArrayList<List_2_ob> objects) {
			// The list is replaced and shown only while the activity is alive and resumed.
			Activity activity = activityWeakRef.get();
			if (activity == null || activity.isFinishing())
				return;
			mobjects = objects;
			if (!mResumedState) {
				mPendingSia = true;
				return;
			}
			sack_sia();
		}
	}
}
