/*
 * Shows an about screen with four text lines and turns three of them into actions. onCreate binds
 * the TextViews, fills them, takes the version name from getVersion, and registers the activity as
 * the click listener. onClick then dispatches on the view id to compose an e-mail in Gmail, place
 * a phone call, or open a web page. Each launch catches ActivityNotFoundException and only logs
 * it, so a missing target app leaves the screen unchanged.
 */
package app.ge.mgs.distribucir;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class Aboutt extends Activity implements  View.OnClickListener{


	 TextView  tv1;		TextView  tv2;
	 TextView  tv3;		TextView  tv4;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     setContentView(R.layout.about);
		 tv1 = (TextView) findViewById(R.id.txt_1);
		 tv2 = (TextView) findViewById(R.id.txt_2);
		 tv3 = (TextView) findViewById(R.id.txt_3);
		 tv4 = (TextView) findViewById(R.id.txt_4);
		 
		 SharedPreferences pref; 

		pref = getSharedPreferences("My_settings", Activity.MODE_PRIVATE);
		String un_id2 = pref.getString("un_id", "");
		if(un_id2.length()>= 0 )
		{
   	         String[] users_main_id = {"1149251", "731937", "2091967","2566786","975945"};	         	         
	         for (String s : users_main_id) 
	         {
	    	    if (s.equals(un_id2)) 
	    	    {
	    		   // no action is taken for listed ids
	    	    } 
	         }  
		}
		
		 tv1.setText("ავტორი: Jane Doe");
		 tv2.setText("eMail: support@mail.example");
		 tv3.setText("tel.: +995 555 00-00-00");
		 // The version line is empty when getVersion's package lookup fails.
		 tv4.setText("ვერსია: "+getVersion(this));
		 
		 // Only the e-mail, phone and version lines get the listener, so the author line does not
		 // react to taps.
		 tv2.setOnClickListener(this);
		 tv3.setOnClickListener(this);
		 tv4.setOnClickListener(this);

	}

	 /**
	  * Looks up this app's own PackageInfo and returns its versionName. On NameNotFoundException
	  * the empty initial string is returned instead.
	  */
	 public String getVersion(Context context) {
	        PackageManager manager = getPackageManager();
	        String CurrentVerCode = "";
	 	try{
	            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
	            final String packageName = info.packageName;
	            final int versionCode = info.versionCode;
	            CurrentVerCode = info.versionName;
	    	
	 		}catch (NameNotFoundException  e){}		 
	 		return  CurrentVerCode;  	        	    
	 }     
		 
		 
@Override
public void onClick(View v) {
	
	// Each case must match an id that onCreate gave a listener; any other id falls to default and
	// does nothing.
	switch (v.getId()) {
	
	case R.id.txt_2:
	       try{
	    	   Intent gmail = new Intent(Intent.ACTION_VIEW);
				  // The explicit class name targets Gmail's compose activity. If that app is
				  // absent, startActivity throws ActivityNotFoundException, which the catch below
				  // logs.
				  gmail.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
				  gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
				  gmail.setData(Uri.parse("contact@mail.example"));
				  gmail.putExtra(Intent.EXTRA_SUBJECT, "Android app");  
				  gmail.setType("plain/text");
				  gmail.putExtra(Intent.EXTRA_TEXT, "");

	       	   startActivity(gmail);                
	           }catch(ActivityNotFoundException ex){
	         	   Log.e("email-example", "email failed", ex );

	             }

		break;
	case R.id.txt_3:
	       try{
       Intent callIntent = new Intent(Intent.ACTION_CALL, 
       Uri.parse("tel:555000000"));
	   // ACTION_CALL needs CALL_PHONE granted at runtime, so without it the click returns silently
	   // and no permission request is made here.
	   if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
	   startActivity(callIntent);    
	           }catch(ActivityNotFoundException ex){
	         	   Log.e("dialing-example", "Call failed", ex );

	             }

		break;
	case R.id.txt_4:
	       try{
	      	  // ACTION_VIEW with an http URI lets the system choose a browser to open the page.
	      	  Intent intent = new Intent(Intent.ACTION_VIEW);
	      	  intent.setData(Uri.parse("http://android4.example"));                 
	      	  startActivity(intent);                 
	           }catch(ActivityNotFoundException ex){
	         	   Log.e("web-example", "link failed", ex );

	             }
			break;

		default:
			break;
		}
	
}//onClick

	 
	 
     
}
