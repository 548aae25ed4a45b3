/*
 * Shows a list of waybill records passed in through fragment arguments, with a footer that totals
 * goods and amounts over rows whose status is zero or more. A long press opens a context menu with
 * three actions: upload a row, cancel an uploaded row, or delete a row that was not uploaded from
 * the local database. Upload and cancel go through RsGe_my, which answers later through
 * onRsGeReturn. That reply uses the position and id saved when the menu item was chosen to reload
 * the row from DB_err and replace it in the list. A plain tap forwards the row to the host
 * activity through onRT_SiaClickListener.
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
import app.ge.mgs.distribucir.adapter.Zedds_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

  public class Zedd_sia_fr extends Fragment implements
       AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, RsGe_Listener {

     ListView lv1;
     RsGe_my mRsGe_my;
     Activity mActivity;
     View footer1;

     SearchView fnd_txt1;
     LayoutInflater inflater;

     public static final String ITEM_ID = "Qvez_sia_fr";

     /**
      * Filled from the "zedds" argument; the adapter is built over this list, so each edit to it
      * is followed by notifyDataSetChanged.
      */
     ArrayList<Cur_zedd_ob> zedd_list = new ArrayList<Cur_zedd_ob>();

     /**
      * Local id of the row picked in the context menu, kept as a field because the later reply in
      * onRsGeReturn reloads that row by this id.
      */
     private long mcur_zd4_id;
     /**
      * Read from the "par_1" argument with a default of 1, and passed to get_zedd, delete_zedd and
      * save_waybill.
      */
     private int par_1;

     private DB_err mDB_err;
     DecimalFormat twoDForm;
     DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

     private String txt_err1;

     /**
      * Position of the row picked in the context menu; it is -1 until a menu item is chosen, and
      * save_waybill replies only touch the list when it is 0 or more.
      */
     int ch_poz=-1;
     public Zedds_ad adapt1;
     Cur_zedd_ob cur_zedd4;
    
     
     
    /**
     * Implemented by the host activity; onAttach throws if the activity does not implement it.
     */
    public interface onRT_SiaClickListener {
        public void siaClick(Cur_zedd_ob czd, int g_menharem, int cur_ses_id, int kl );
    }

     onRT_SiaClickListener monRT_SiaClickListener;

 @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

     @Override
     public void onItemClick(AdapterView<?> pr, View v, int poz_id, long l) {
         Cur_zedd_ob cur_zedd = (Cur_zedd_ob) pr.getItemAtPosition(poz_id);
         monRT_SiaClickListener.siaClick(cur_zedd,0,2,poz_id);
     }

     @Override
    public boolean onItemLongClick(AdapterView<?> p, View v, int poz_id, long id1) {
    return false;
     }


     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup cont, Bundle savedState) {
         View v = inflater.inflate(R.layout.fr_sia, cont, false);

         Bundle bnd1 = getArguments();
         this.inflater = inflater;

         mActivity = getActivity();

        lv1 = (ListView) v.findViewById(R.id.list_x);
        lv1.setOnItemLongClickListener(this);
        registerForContextMenu(lv1);

         symbols.setDecimalSeparator('.');
         // Formats with up to two decimals, a dot separator and no trailing zeros: 12.5 shows as
         // 12.5, 3.456 as 3.46 and 7.0 as 7.
         twoDForm = new DecimalFormat("0.##",symbols);

         zedd_list = bnd1.getParcelableArrayList("zedds");
         par_1 = bnd1.getInt("par_1", 1);


         mRsGe_my = new RsGe_my(mActivity);
         mRsGe_my.setReturn(this);

         fnd_txt1 = (SearchView) v.findViewById(R.id.fnd_txt);
         fnd_txt1.setVisibility(View.GONE);

         adapt1 = new Zedds_ad(getActivity(),
                zedd_list,
                R.layout.lst_4);
         
         // Removes a footer left from an earlier view creation before a new one is added; any
         // failure here is ignored.
         try {
              lv1.removeFooterView(footer1);
         }catch ( Exception e){}

            // totals over waybills that are not cancelled
            double jm_tnx_2=0, jm_tnx =0;
            for (Cur_zedd_ob cr_qvez : zedd_list ) {
                if (  cr_qvez.getStatus1() >=0) {
                    jm_tnx_2 = jm_tnx_2 + cr_qvez.getTanxit1();
                    jm_tnx = jm_tnx + cr_qvez.getTanxa1();
                }
            }
            footer1 = createFooter("სულ საქონელი: " + twoDForm.format(jm_tnx_2) + " თანხა: " + twoDForm.format(jm_tnx));
            // The footer is added before setAdapter; as the last list row it sits at position
            // zedd_list.size().
            lv1.addFooterView(footer1);

            lv1.setAdapter(adapt1);


         mDB_err = new DB_err(mActivity);
         lv1.setOnItemClickListener(this);
         return v;

     }

     /**
      * Uses the inflater saved in onCreateView, so it only works after that call.
      */
     View createFooter(String text) {
         View v = inflater.inflate(R.layout.footer, null);
         TextView txt_ft = (TextView) v.findViewById(R.id.txt_ft);

         txt_ft.setText(text);

         return v;
     }

     @Override
     public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
         menu.add(0, 3, 0, R.string.S_atvirtva);
         menu.add(0, 4, 0, R.string.S_gauqmeba);
         menu.add(0, 5, 0, R.string.S_delete);

         return;
     }

     @Override
     public void onAttach(Activity activity) {
         super.onAttach(activity);

         try {
             monRT_SiaClickListener = (onRT_SiaClickListener) activity;
         } catch (ClassCastException e) {
             throw new ClassCastException(activity + " must implement onRT_SiaClickListener");
         }
     }

     @Override
     public void onResume(){
    super.onResume();

    // Redraws the rows so that changes made to zedd_list while the fragment was paused show up.
    adapt1.notifyDataSetChanged();
  }

     @Override
     public boolean onContextItemSelected(MenuItem item) {
         AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
         // A position at or past the list size is the footer row, which has no record, so no
         // action runs.
         if (acmi.position >= zedd_list.size()) {
             return super.onContextItemSelected(item);
         }
         ch_poz = acmi.position;

         mcur_zd4_id = zedd_list.get(ch_poz).getId1();

        //===========AtviRTva ========
        if (item.getItemId()==3) {
             if (zedd_list.get(ch_poz).getRsge() >0 ){
                 Toast.makeText(mActivity, "ზედნადები უკვე ატვირთულია", Toast.LENGTH_LONG).show();
             }
            else {
                 if (zedd_list.get(ch_poz).getGoods_list().size()==0){
                     Toast.makeText(mActivity, "საქონლის ჩამონათვალი არ არის", Toast.LENGTH_LONG).show();
                 }
                 else {
                     mRsGe_my.save_waybill(mcur_zd4_id,par_1);
                 }
            }
        }
        //===========/AtviRTva ========

        //==========Gauqmeba==========
        else if (item.getItemId()==4) {

            // Cancelling needs a nonzero rsge value and a status other than -2; the rsge value is
            // sent, not the local id.
            if (zedd_list.get(ch_poz).getRsge() == 0) {
                Toast.makeText(mActivity, "აუტვირთავი ზედნადები ვერ გაუქმდება", Toast.LENGTH_LONG).show();
            }else if (zedd_list.get(ch_poz).getStatus1()==-2) {
                Toast.makeText(mActivity, "ზედნადები უკვე გაუმებულია", Toast.LENGTH_LONG).show();
            }
            else {
                mRsGe_my.ref_waybill(zedd_list.get((ch_poz)).getRsge());
            }
        }
        //==========/Gauqmeba=========

        //==========delete service=========
        else if (item.getItemId()==5) {
            // Only rows with an rsge value of zero or less are deleted, first from the database
            // and then from the list, so the view matches storage.
            if (zedd_list.get(ch_poz).getRsge() >0){
                Toast.makeText(mActivity, "ატვირთული ზედნადების წაშლა არ შეიძლება ზედნადები ვერ გაუქმდება", Toast.LENGTH_LONG).show();
            }
            else {
                mDB_err.delete_zedd(zedd_list.get(ch_poz).getId1(),par_1);
                zedd_list.remove(ch_poz);
                adapt1.notifyDataSetChanged();
            }

        }
        //==========/delete service==========

        else {
            return super.onContextItemSelected(item);
        }
         return super.onContextItemSelected(item);
     }


    public  void rt_wb_gauq(){
    }


    @Override
    public void onRsGeReturn(String funq, int r_code, String err_tx, Object r_ob) {
      //== save_waybill gaqraa
      if (funq.equals("save_waybill")) {
          // A non-empty error text means the save failed, so the row is left as it was.
          if (err_tx.length() > 0) {
              Toast.makeText(mActivity, err_tx, Toast.LENGTH_LONG).show();
          } else {

              cur_zedd4 = mDB_err.get_zedd(mcur_zd4_id, par_1);

             // Success is judged from the reloaded row: an rsge value above zero means the row was
             // uploaded.
             if ( cur_zedd4.getRsge() > 0) {
                   Toast.makeText(mActivity,"ზედნადები აიტვირთა", Toast.LENGTH_LONG).show();
              }
             else {
                  Toast.makeText(mActivity, "ზედნადები არ აიტვირთა!!!", Toast.LENGTH_LONG).show();
             }

              if (  ch_poz >=0) {
                  zedd_list.set(ch_poz, cur_zedd4);
                  adapt1.notifyDataSetChanged();
              }
          }
      }

     //== close_waybill gaqraa
      else if (funq.equals("close_waybill")) {
          Toast.makeText(mActivity, err_tx, Toast.LENGTH_LONG).show();
          // Sets the stored status of the row to 2 before reloading it; a false result leaves the
          // list unchanged and shows a save error.
          Boolean f_DG = mDB_err.zedd_st_update(mcur_zd4_id, 2,"t");
          if (f_DG) {
              cur_zedd4 = mDB_err.get_zedd(mcur_zd4_id, par_1);
              zedd_list.set(ch_poz, cur_zedd4);
              adapt1.notifyDataSetChanged();
          } else {
              Toast.makeText(mActivity, "შეცდომა მონაცემთა შენახვისას", Toast.LENGTH_LONG).show();
          }
      }

      //== ref_waybill gaqraa
      else if (funq.equals("ref_waybill")) {
          Toast.makeText(mActivity, err_tx, Toast.LENGTH_LONG).show();
          // r_ob must be a Boolean here; only true marks the row cancelled in the database and
          // reloads it.
          if ((Boolean) r_ob) {
              Boolean f_DG = mDB_err.zedd_gauq(mcur_zd4_id,"t");
              if (f_DG) {
                  cur_zedd4 = mDB_err.get_zedd(mcur_zd4_id, par_1);
                  zedd_list.set(ch_poz, cur_zedd4);
                  adapt1.notifyDataSetChanged();
              } else {
                  Toast.makeText(mActivity, "შეცდომა მონაცემთა შენახვისას", Toast.LENGTH_LONG).show();
              }
          }
      }

  }


 }
