/*
 * Edits the quantity, price and total of one Goods1 item passed in as the "goods" parcelable, then
 * returns it through the host activity's onGoodsClickListener. Quantities can be shown either in
 * plain units or scaled by the item's getKuti() factor. The mode is chosen by a button and
 * remembered in the "My_settings" preferences. init_vl2 fills the fields for the current scale,
 * and one shared TextWatcher keeps total = price × quantity in step, or price = total ÷ quantity
 * when the total is edited. On save the values are converted back to plain units. onAttach must
 * succeed before the save button is pressed, because that is where the listener is set.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Goods1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Goods_m_df extends DialogFragment  {

  public static final String ITEM_ID = "Goods_m_df";

  View customDialogView, vw11;

  TextView  txt_nm, txt_ert, txt_prs, txt_tnx;

  EditText txt_raod, txt_price, txt_tanxit;
  
  SharedPreferences pref;

  SharedPreferences.Editor m_editor;
  
  Button btn_kuti;
  
  boolean pr_bl1 = false;
  
  /**
   * kutshi converts displayed quantity to stored quantity: it is 1 in plain mode and getKuti() (or
   * 1 when that is 0) in scaled mode. nshti1 is the stock in displayed units that limits the
   * quantity.
   */
  private double kutshi = 1, prs_mn = 0, nshti1 = 0;
  private Goods1 cur_Goods;
  /**
   * When nsht_cont is true, a quantity above nshti1 is rejected while typing.
   */
  private boolean flg_kt1 = false, nsht_cont;
  /**
   * Caller codes: par_1 22 hides the price and total fields, par_1 11 to 14 turns off the stock
   * check, and par_1 22 with par_2 3 also counts the item's current total in the stock.
   */
  private int par_1, par_2 = 0;
  //nsht_cont == false( მიღება)- არ ემატება ნაშთებზე მეტი
  
  private void init_vl2(){
	  
	  // Overrides the "nsht_cont" argument, whatever value was passed.
	  if (par_1 >10 && par_1 < 15)   nsht_cont = false;
	  
	  double prs_21;
	  
	  // Price shown: if no current price is set, K_Price is used as is in scaled mode when it is
	  // positive; otherwise the base price is multiplied by kutshi. Example: price 2.5, kuti 12,
	  // scaled mode, K_Price 0 gives 30.
	  if (cur_Goods.getCur_price()==0) { if (flg_kt1 && cur_Goods.getK_Price() > 0)
		  prs_21 = cur_Goods.getK_Price(); else prs_21 = cur_Goods.getPrice()*kutshi; }
	  else  prs_21 = cur_Goods.getCur_price()*kutshi;
	  
	  prs_mn = cur_Goods.getPric_mn() *kutshi;
	  // Example: nashti 24 in scaled mode with kutshi 12 gives a displayed stock of 2.
	  if( par_1 == 22  && par_2 == 3) nshti1 = ( cur_Goods.getNashti() + cur_Goods.getTanxit())/kutshi;
	  else nshti1 = cur_Goods.getNashti()/kutshi; 
	  txt_price.setText(twoDForm.format(prs_21)); 
      // Stored quantity is in plain units, so it is divided by kutshi for display; 0 shows an
      // empty field.
      if( cur_Goods.getRaod()!=0) txt_raod.setText(twoDForm.format(cur_Goods.getRaod()/kutshi));
      else txt_raod.setText("");
      if ( cur_Goods.getTanxit()!= 0) txt_tanxit.setText(twoDForm.format(cur_Goods.getTanxit()));
      else txt_tanxit.setText("");
      if  (flg_kt1) txt_ert.setText("ნაშთი: " + twoDForm.format(nshti1) + " ყუთი");
      else txt_ert.setText("ნაშთი: " + twoDForm.format(nshti1) + " " + cur_Goods.getErteuli());
	  
  }

  /**
   * One instance is attached to all three fields. Before writing to the other fields, it detaches
   * itself from them so its own setText calls do not re-enter it.
   */
  private final TextWatcher generalTextWatcher = new TextWatcher() {

        double rd11 = 0;

        public void afterTextChanged(Editable s) 
        {
        	// Runs after onTextChanged, so while onTextChanged runs, rd11 still holds the previous
        	// quantity, which is what gets restored when the stock limit is exceeded.
        	rd11 = 0;
        	try  { rd11 = new Double(txt_raod.getText().toString());} catch (Exception e3){ e3.printStackTrace();}
        	 
          
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {   }
        public void onTextChanged(CharSequence s, int start, int before, int count) 
        {
        	boolean fl_pr = false, fl_tnx = false, fl_rd = false; 
        	
        	// The focused field tells which value the user is editing. The flags record which
        	// fields had the watcher removed, so it can be put back at the end.
        	if (txt_raod.hasFocus()) {
        		
        		txt_tanxit.removeTextChangedListener(generalTextWatcher);
        		txt_price.removeTextChangedListener(generalTextWatcher);
        		fl_pr = true;
        		fl_tnx = true;
        	}
        	
        	if (txt_tanxit.hasFocus()) {
        		
        		txt_raod.removeTextChangedListener(generalTextWatcher);
        		txt_price.removeTextChangedListener(generalTextWatcher);
        		fl_pr = true;
        		fl_rd = true;
        	}
        	
        	if (txt_price.hasFocus()) {
        		
        		txt_tanxit.removeTextChangedListener(generalTextWatcher);
        		txt_raod.removeTextChangedListener(generalTextWatcher);
        		fl_rd = true; 
        		fl_tnx = true;
        	}
        	
        	double vl_pr1 = 0; 
        	// Empty or unparseable text counts as 0.
        	try  {  vl_pr1 = new Double(txt_price.getText().toString()); } catch (Exception e){   }
        	
            double vl_rd1 = 0; 
            try  {  vl_rd1 = new Double(txt_raod.getText().toString()); } catch (Exception e){   }
             
            double vl_tx1 = 0; 
            try {  vl_tx1 = new Double(txt_tanxit.getText().toString()); } catch (Exception e){   }
        	
        	double vl_tx2 = 0, vl_pr2 = 0;
        	
        	try{
        		 
        	if (txt_raod.hasFocus() || txt_price.hasFocus()) {  
        		
        		   // Puts the previous quantity back. The watcher on the quantity field is
        		   // re-added here only when it was not already marked for re-adding at the end.
        		   if(vl_rd1 >nshti1 && nsht_cont) {
        			   
        			   txt_raod.removeTextChangedListener(generalTextWatcher);
        			   
        			   txt_raod.setText(String.valueOf(rd11));
        			   
        			   if (!fl_rd) txt_raod.addTextChangedListener(generalTextWatcher);
        			   
        			   Toast t = Toast.makeText(getActivity(), "არასაკმარისი ნაშთი", Toast.LENGTH_LONG);
        			   t.show();
        		   }
        		   
        		   else  {
        			   
        			   // The product goes through twoDForm, so it is rounded to at most four
        			   // decimals before it is compared and written.
        			   vl_tx2 =   Double.valueOf(twoDForm.format( vl_pr1*vl_rd1));
                    
                       // The total is written only when it differs, which avoids rewriting the
                       // same text.
                       if (vl_pr1 != 0 && vl_rd1 != 0 && vl_tx1 != vl_tx2 ){
                    	   if (vl_tx2 < 0.01 ) 
                    		   
                    		   txt_tanxit.setText("0");
                    	   
                    	   else
                    	   if( !flg_kt1 && cur_Goods.getK_Price() > 0 
                    			   && cur_Goods.getKuti() > 0 && vl_rd1%cur_Goods.getKuti() == 0 ) {
                    		   
                    		   txt_tanxit.setText(twoDForm.format(cur_Goods.getK_Price()*vl_rd1/cur_Goods.getKuti()));
                    		   
                    	   }
                    	   else txt_tanxit.setText(String.valueOf(vl_tx2)); 
                             }  
                     else	if ( vl_rd1 == 0)  txt_tanxit.setText("");
        		   }
        	} else if (txt_tanxit.hasFocus()) {
        		
        		    	  vl_pr2 = 0;
        		    	  
        		    	  try {
        		    		   
        		    		  // When the quantity is 0 the result here is not used, because the
        		    		  // check below requires a non-zero quantity.
        		    		  vl_pr2 = Double.valueOf(twoDForm.format( vl_tx1/vl_rd1));
        		    		   
        		    		  }catch (Exception w) { }
        		    	  
        		    	   if (vl_tx1 != 0 && vl_rd1 != 0 && vl_pr1 != vl_pr2) {
                      	   
                      	   txt_price.setText(String.valueOf(vl_pr2));
                      	   
                    		 }  
        		   }
            
        	}catch (Exception e) {
			   e.printStackTrace();
			} 
        	
        	// Re-attaches the watcher to the fields it was removed from at the start, so later
        	// edits are tracked again.
        	if (fl_pr) txt_price.addTextChangedListener(generalTextWatcher);
    		if (fl_rd) txt_raod.addTextChangedListener(generalTextWatcher);
    		if (fl_tnx) txt_tanxit.addTextChangedListener(generalTextWatcher);
        }

   };
      
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

      Bundle bundle = getArguments();

      cur_Goods = (Goods1) bundle.getParcelable("goods");

      // Defaults to true, so the stock check is on unless the caller turns it off.
      nsht_cont = bundle.getBoolean("nsht_cont", true);
      
      try { pr_bl1 = bundle.getBoolean("fasis_dabl", false);} catch (Exception e1){ pr_bl1 = false; }
      
      par_1 =  bundle.getInt("par_1", 0);     
      par_2 = bundle.getInt("par_2", 0);     
      
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      builder.setView(customDialogView = getActivity().getLayoutInflater().inflate(R.layout.goods_qvez,
              null));

      // Forcing '.' lets every formatted value be parsed back with Double.valueOf in any locale.
      // The pattern keeps up to four decimals without trailing zeros, for example 2.50 becomes
      // "2.5". This must run before init_vl2 and before any watcher call.
      symbols.setDecimalSeparator('.'); twoDForm = new DecimalFormat("0.####", symbols);
      
      pref =  getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);

      txt_nm = (TextView) customDialogView.findViewById(R.id.txt_1);
      txt_ert = (TextView) customDialogView.findViewById(R.id.txt_2);
      txt_prs = (TextView) customDialogView.findViewById(R.id.txt_prs);
      txt_tnx = (TextView) customDialogView.findViewById(R.id.txt_tnx);

      txt_raod = (EditText) customDialogView.findViewById(R.id.txt_raod);
      txt_price = (EditText) customDialogView.findViewById(R.id.txt_price);
      txt_tanxit = (EditText) customDialogView.findViewById(R.id.txt_tanxit);
      
      btn_kuti = (Button) customDialogView.findViewById(R.id.btn_kuti);
      
      vw11 =  customDialogView.findViewById(R.id.vw11); vw11.setVisibility(View.GONE);
      
      // Restores the last chosen mode; kutshi is then set from it below.
      flg_kt1 = pref.getBoolean("goods_df_kuti", false);
      
            
      btn_kuti.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View arg0) {
             
              m_editor = pref.edit();  
              
              // Each press flips the mode, saves it, updates kutshi (0 falls back to 1 to avoid
              // dividing by zero) and refreshes all fields through init_vl2.
              if (!flg_kt1) {   btn_kuti.setText("ყუთი");  m_editor.putBoolean("goods_df_kuti", true);  flg_kt1 = true;
              
              kutshi = cur_Goods.getKuti(); if (kutshi == 0) kutshi = 1;}
              else {
              btn_kuti.setText(cur_Goods.getErteuli());  m_editor.putBoolean("goods_df_kuti", false);  flg_kt1 = false;  kutshi = 1; }
              
              m_editor.commit();
              
              init_vl2();
              
          }
      });
      
      // Same mode setup as the toggle, done once when the dialog is built.
      if (flg_kt1) { btn_kuti.setText("ყუთი"); if  ((kutshi = cur_Goods.getKuti()) == 0) kutshi = 1; } 
      else  { btn_kuti.setText("ცალი"); kutshi = 1;}
      
      // When "fasis_dabl" is set, price and total are read-only; for par_1 22 they are hidden
      // instead.
      if( pr_bl1 && par_1 != 22){ txt_price.setEnabled(false); txt_tanxit.setEnabled(false);}
      
       try {
    	   
        // Removing the watcher first keeps any field from holding it twice.
        txt_tanxit.removeTextChangedListener(generalTextWatcher);
        
        txt_price.removeTextChangedListener(generalTextWatcher);
        
        txt_raod.removeTextChangedListener(generalTextWatcher);
        
      	
       }catch (Exception e2) {
			   e2.printStackTrace();
			} 
      
      txt_nm.setText(cur_Goods.getW_name()+ " (" + cur_Goods.getBar_code() + ")");
      
      txt_raod.addTextChangedListener(generalTextWatcher);
      
      // For par_1 22 only the quantity is edited, so the watcher goes on the quantity field alone.
      if(par_1 == 22){
    	  
    	  txt_price.setVisibility(View.GONE);
          txt_tanxit.setVisibility(View.GONE);
          txt_tnx.setVisibility(View.GONE);
          txt_prs.setVisibility(View.GONE);
    	  
      }
      else{
    	  
      txt_tanxit.addTextChangedListener(generalTextWatcher);
      txt_price.addTextChangedListener(generalTextWatcher);
      
      }
      
      init_vl2();
      
      builder.setCancelable(false);
      
      builder.setPositiveButton(R.string.S_save, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
                     
         double rd44 = 0; 
              
         // Example: 2 entered in scaled mode with kutshi 12 is saved as a quantity of 24.
         try  {  rd44 = new Double(txt_raod.getText().toString()); } catch (Exception e){   }
              
         cur_Goods.setRaod(new Double(twoDForm.format( kutshi*rd44)));
              
         if( par_1 != 22){
              
         double pr44 = 0; 
              
         try  {  pr44 = new Double(txt_price.getText().toString()); } catch (Exception e){   }
              
         double tnx44 = 0; 
              
         try  {  tnx44 = new Double(txt_tanxit.getText().toString()); } catch (Exception e){   }
              
         // The price is stored per plain unit, for example 30 with kutshi 12 is saved as 2.5. The
         // total is saved as entered.
         cur_Goods.setCur_price( new Double(twoDForm.format( pr44/kutshi)));
              
         cur_Goods.setTanxit(new Double(twoDForm.format( tnx44)));
         }
         
         // par_1 is passed back so the host knows which case the dialog served.
         mOnGoodsClickListener.return_goods(cur_Goods, par_1);
                       

             }
          });
      
      builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
          }
      });

      AlertDialog Dialog = builder.create();

      return Dialog;
      
  }

 
  
  onGoodsClickListener mOnGoodsClickListener;

  public interface onGoodsClickListener {
      public void return_goods(Goods1 goods, int par);
  }
  
  @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      try {
    	  // A host that does not implement the interface fails here with a ClassCastException
    	  // naming the activity.
    	  mOnGoodsClickListener = (onGoodsClickListener) activity;
      } catch (ClassCastException e) {
          throw new ClassCastException(activity
                  + " must implement onGoodsClickListener");
      }
  }
  
  /**
   * Left null until onCreateDialog builds it from symbols.
   */
  DecimalFormat twoDForm;
  DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
  

}
