/*
 * Hosts a two-level screen over records loaded from DB_zedd, with a list fragment and a detail
 * fragment swapped in R.id.content_frame. On a fresh start sack1 runs call_db, which loads the
 * records off the main thread; if any come back, sack_sia shows them in Dabrun_sia_fr. Picking an
 * item calls siaClick, which remembers its position in pozz11 and puts Dabrun_det_fr on the back
 * stack. The detail fragment calls back through ButtonClick, either to open New_Dabrun or to write
 * an edited record back into zedd_list at that position. zedd_list and pozz11 survive recreation
 * through the instance-state Bundle.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.fragment.Dabrun_det_fr;
import app.ge.mgs.distribucir.fragment.Dabrun_sia_fr;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Dabruneba extends FragmentActivity implements Dabrun_sia_fr.onZ_SiaClickListener,
													   Dabrun_det_fr.onZ_ButtonClickListener{
    DB_zedd mDB_zedd;
	/**
	 * Shared record list: it is replaced by each load and by the saved Bundle, and ButtonClick
	 * updates it in place.
	 */
	ArrayList<Cur_zedd_ob> zedd_list = new ArrayList<>();
	 private Fragment cur_Fragment;
     private Dabrun_sia_fr mDabrun_sia_fr;
     private Dabrun_det_fr mDabrun_det_fr;
     /**
      * Position of the item last opened through siaClick; it stays -1 until an item is picked.
      */
     private  int pozz11 = -1;
	 private final static String D_NM_sia = "Dabrun_sia_fr";
     private final static String D_NM_det = "Dabrun_det_fr";
	   public Dabruneba() {
		}
	   /**
	    * Gives the detail fragment the picked record as a Parcelable argument and titles the
	    * screen with its number. It also stores pozz1, so that a later ButtonClick with -5 writes
	    * back into the same slot.
	    */
	   @Override
	public void siaClick(Cur_zedd_ob cur_zddd, int contMenuItem, int vrt1, int pozz1) {
	    Bundle bnd1 = new Bundle();
		bnd1.putParcelable("zedd", cur_zddd);
		mDabrun_det_fr = new Dabrun_det_fr();
		mDabrun_det_fr.setArguments(bnd1);
		
		setFragmentTitle("ზედნ. №"+cur_zddd.getZd_nom1());
		switchContent(mDabrun_det_fr, D_NM_det);
		pozz11 = pozz1;

	  }//siaClick
	   
    /**
     * vrt1 selects the action. A value of 1 opens New_Dabrun with the record's id and key_m. A
     * value of -5 replaces zedd_list at pozz11 with cur_zd, which needs a prior siaClick, because
     * set(-1, ...) throws IndexOutOfBoundsException. Other values are ignored.
     */
    @Override
	public void ButtonClick(Cur_zedd_ob cur_zd, int vrt1) {
		if(vrt1 == 1)
		{
					  	 Intent intent = new Intent(this, New_Dabrun.class);	
						 intent.putExtra("key_zd", cur_zd.getId1());						
						 intent.putExtra("key_m", cur_zd.getKey_m());
						 startActivity(intent);
	
		} else if(vrt1 ==  -5){			 	zedd_list.set(pozz11, cur_zd);		}
	}//ButtonClick
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fr_mtavari);	 
		
	    mDB_zedd = new DB_zedd(this);
	    FragmentManager fragmentManager = getSupportFragmentManager();
			// After recreation the FragmentManager restores the fragments itself, so references are
			// reattached and the saved list and selection are restored. Data is reloaded only when
			// no fragment was restored.
			if (savedInstanceState != null) 
			{	
				ArrayList<Cur_zedd_ob> savedList = savedInstanceState.getParcelableArrayList("zedds");
				if (savedList != null) zedd_list = savedList;
				pozz11 = savedInstanceState.getInt("pozz11", -1);
				if (savedInstanceState.containsKey("content")) 
				{
					String content = savedInstanceState.getString("content");
					if (content.equals(D_NM_det)) 
					{
						if (fragmentManager.findFragmentByTag(D_NM_det) != null) 
						{
							setFragmentTitle(R.string.S_dabrun_zedds);
							cur_Fragment = (Dabrun_det_fr) fragmentManager.findFragmentByTag(D_NM_det);
						}
					}
				}
					// This check runs after the detail branch, so when the list fragment was also
					// restored, cur_Fragment ends up pointing to the list.
					if (fragmentManager.findFragmentByTag(D_NM_sia) != null) 
					{
						cur_Fragment = mDabrun_sia_fr = (Dabrun_sia_fr) fragmentManager.findFragmentByTag(D_NM_sia);
					}
					// The data is loaded again only when neither tagged fragment was found.
					if (cur_Fragment == null) sack1();
			}else{	sack1();}
	}//onCreate
	/**
	 * Stores the list and the selected position; the FragmentManager saves the fragments
	 * themselves.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("zedds", zedd_list);
		outState.putInt("pozz11", pozz11);
	}//onSaveInstanceState
	/**
	 * Hands the current zedd_list to a new list fragment and makes it the base content, resetting
	 * the title to the app name.
	 */
	private  void sack_sia()
    {		 
	     Bundle bnd1 = new Bundle();
		 bnd1.putParcelableArrayList("zedds", zedd_list);
		 mDabrun_sia_fr = new Dabrun_sia_fr();
		 mDabrun_sia_fr.setArguments(bnd1) ;	
		 setFragmentTitle(R.string.app_name);
		 switchContent(mDabrun_sia_fr,D_NM_sia);

    }//sack_sia
    private  void sack1() 
    {new call_db(this).execute("");}
    
    /**
     * Calls getZedds(5) on a background thread and passes the result to the UI thread in
     * onPostExecute.
     */
    public class call_db extends AsyncTask<String, Void, ArrayList<Cur_zedd_ob>>{
    	
            private final WeakReference<Activity> activityWeakRef;

           public  call_db (Activity context) 
           {   activityWeakRef = new WeakReference<Activity>(context);}

				@Override
				protected ArrayList<Cur_zedd_ob> doInBackground(String... params) {
			    	   return mDB_zedd.getZedds(5);
			    	   
				}//doInBackground
			@Override
			protected void onPostExecute(ArrayList<Cur_zedd_ob> zedds) 
			{
					// UI work is skipped when the activity is gone or finishing. Otherwise
					// zedd_list takes the result even when it is null. An empty result only shows
					// a toast, and a non-empty one builds the list fragment.
					if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) 
					{
							zedd_list = zedds;
							if (zedds != null) 
							{	if(zedds.size() == 0)
								{Toast.makeText(Dabruneba.this, "ჩანაწერები ვერ მოინახა", Toast.LENGTH_LONG).show();
							    }else{sack_sia();}
							}else{	
							     }
					} //activityWeakRef.get() != null
				}//onPostExecute			
    }//call_db
	
	 /**
	  * Clears the whole back stack synchronously first, then replaces the container content. Only
	  * non-list fragments go on the back stack, so the list stays the base and Back from a detail
	  * returns to it. A null fragment just clears the stack.
	  */
	 public void switchContent(Fragment fragment, String tag) {
		   //фрагмент заменяет пустой layout в основной части экрана, указанный выше.
	         FragmentManager fragmentManager = getSupportFragmentManager(); 
	        while (fragmentManager.popBackStackImmediate());
	        if(fragment != null)
	        { 
	              FragmentTransaction transaction = fragmentManager.beginTransaction(); 
	              transaction.replace(R.id.content_frame, fragment, tag);//R.id.content_frame - id ФрагментКонтейнера
	              //fragment - экземпляр фрагмента, tag - для последующей идентификации фрагмента
	              
	              if (!(fragment instanceof Dabrun_sia_fr)) 
	               { 
	                     transaction.addToBackStack(tag);//метод (addToBackStack(tag))сохраняет изменения в обратном стэке, 
	                     //чтобы обеспечить пользователю возможность вспомнить предыдущее состояние фрагмента,
	                     //когда он нажимает клавишу Back
	                     
	               }
	               transaction.commit();
	   
	               cur_Fragment = fragment;
	        }//fragment
	
	 } 
	  //меняет заголовок в ActionBar
	  protected  void setFragmentTitle(int resourseId) {
	          
	         // Sets both the activity title and the ActionBar title. getActionBar() returns null
	         // when there is no action bar, so the theme must provide one.
	         setTitle(resourseId);
	     
	        getActionBar().setTitle(resourseId);
	
	   }   
	    //меняет заголовок в ActionBar
	  protected  void setFragmentTitle(String txt) {
	          
	         // String variant, used for titles built at runtime such as the record number in
	         // siaClick.
	         setTitle(txt);
	     
	        getActionBar().setTitle(txt);
	
	   }   

}//Dabruneba
