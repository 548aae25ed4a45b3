/*
 * Edits one named record and its enabled flag. The argument par_1 selects the kind of record and
 * the hint shown, and objectID selects the record, with a negative value meaning a new one.
 * onCreateView reads the arguments and prepares an empty List_2_ob for a new record. onResume
 * loads an existing record through DB_err on a background task and fills the form. The button
 * checks the name, then adds or updates through DB_err and reports the outcome to the listener
 * given to setMreturn.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.interf.ReturnM_listener;
import app.ge.mgs.distribucir.ob.List_2_ob;

import java.lang.ref.WeakReference;

public class Det_1 extends Fragment implements View.OnClickListener {
	
	/**
	 * Tag passed as the first argument of every onMReturn call, so the listener can tell which
	 * fragment reported.
	 */
	public static final String ITEM_ID = "Det_1";
	private ReturnM_listener mReturnM_listener;
	
	/**
	 * Must be called before the fragment resumes, because onResume calls the listener without
	 * checking it for null.
	 */
	public void setMreturn(ReturnM_listener m_return) {
		mReturnM_listener = m_return;
	}
	
	private DB_err 				mDB_err;
	private List_2_ob cr_object;

	EditText ed_txt1,ed_txt2;
	Button btrd;
	Switch 	sw_enbl;
	View rootView;
	SharedPreferences pref;
	private int par_1;
	/**
	 * Record ID from the arguments, where negative means not yet stored; after an add it takes the
	 * returned ID, so later clicks update instead of adding again.
	 */
	public int crt_id;
	
	public Det_1() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fr_det_1,container, false);
		// The arguments bundle must be set; a missing key reads as 0 through getInt, which counts
		// as an existing record ID for objectID and matches no hint case for par_1.
		Bundle bnd1=getArguments();
		this.crt_id=bnd1.getInt("objectID");
		this.par_1 = bnd1.getInt("par_1");

		pref = getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
		mDB_err 	= new DB_err(getActivity());
		ed_txt1		= (EditText) rootView.findViewById(R.id.txt_1);
		ed_txt2		= (EditText) rootView.findViewById(R.id.txt_2);

		btrd		= (Button) rootView.findViewById(R.id.bt_red);
		sw_enbl 	= (Switch) rootView.findViewById(R.id.sw_enable);

		btrd.setOnClickListener(this);
		ed_txt2.setVisibility(View.INVISIBLE);

		// Values outside 1 to 4 leave the field without a hint.
		switch (par_1){
			case 1:{
				ed_txt1.setHint("რეგიონი");
				break;
			}
			case 2:{
				ed_txt1.setHint("ობიექტის ტიპი (GE)");
				break;
			}
			case 3:{
				ed_txt1.setHint("საქონლის ჯგუფი");
				break;
			}
			case 4:{
				ed_txt1.setHint("საქონლის დაჯგუფება");
				break;
			}
		}
		
		// For an existing record cr_object stays null until the background load finishes, and
		// onClick ignores clicks until then.
		if(crt_id<0){
			cr_object= new List_2_ob();
			ed_txt1.setText("");
			
			}
		return rootView;
	}
	
	
	public void onResume() {
		super.onResume();
		// The record is fetched again on every resume, so unsaved text is replaced by the stored
		// values when the load completes.
		if(crt_id>=0){
			new call_db(getActivity()).execute();
		}
		// Code -1 with null data tells the listener the fragment is showing; onClick sends 1 after
		// an add and 2 after an update.
		mReturnM_listener.onMReturn(ITEM_ID,0,-1, 0, null);
	}
	

	
	/**
	 * Returns false and shows a toast when the trimmed name is empty, so a name of only spaces
	 * counts as empty.
	 */
	private boolean shemoc(){
		boolean ret=true;
		if(ed_txt1.getText().toString().trim().length()==0){
			ret=false;
			Toast.makeText(getActivity(),"შეიყვანეთ დასახელება",Toast.LENGTH_LONG).show();
		}
		
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		if(cr_object==null) return;
		if(shemoc()){
			cr_object.setName(ed_txt1.getText().toString().trim());
			cr_object.setEnb1(sw_enbl.isChecked()?1:0);
			
			if(crt_id<0){ // ახალი ობიექტის დამატება 
				// New records are always stored enabled, whatever the switch shows.
				cr_object.setEnb1(1);
				// The result of add_object is cast to int and used as the new ID; a value of 0 or
				// less is treated as failure.
				cr_object.setID((int)mDB_err.add_object(cr_object, par_1));
				crt_id=cr_object.getID();
				if (cr_object.getID()>0) { // წარმატება
					mReturnM_listener.onMReturn(ITEM_ID, 0 ,1, 0, cr_object);
					Toast.makeText(getActivity(),"მონაცემები დაემატა",Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(),"შეცდომა! ჩანაწერი არ დაემატა",Toast.LENGTH_LONG).show();
				}
			}else{  // ძველი ობიექტის რედაქტირება
				if(mDB_err.update_object(cr_object, par_1)>0){ // წარმატება
					mReturnM_listener.onMReturn(ITEM_ID, 0,2, 0, cr_object);
					Toast.makeText(getActivity(),"მონაცემები შეინახა",Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getActivity(),"შეცდომა! ჩანაწერი არ განახლდა",Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Loads the record off the main thread; the result is dropped if the activity is gone or
	 * finishing, and a null result leaves the form unchanged.
	 */
	public class call_db extends AsyncTask<String, Void, List_2_ob> {
      private final WeakReference<Activity> activityWeakRef;
      public call_db(Activity context) {
            activityWeakRef = new WeakReference<Activity>(context);
      }
      @Override
      protected List_2_ob doInBackground(String... params) {
		 return mDB_err.get_objeqt(crt_id,par_1);
      }
      @Override
      protected void onPostExecute(List_2_ob mobject) {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && mobject!=null) {
				cr_object=mobject;
				sack_idt();
            }
      }
 }
 
 private void sack_idt(){
	 ed_txt1.setText(cr_object.getName());
	 sw_enbl.setChecked(cr_object.getEnb1()==1);
 }
 
	
}
