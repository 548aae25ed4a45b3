/*
 * Shows a list of Cur_zedd_ob records taken from the fragment arguments under "zedds", with a
 * footer that totals getTanxit1 and getTanxa1 over records whose getStatus1 is not negative. A
 * context menu on each row has three actions. Item 3 passes the record id to RsGe_my.save_waybill,
 * item 4 passes its getRsge value to RsGe_my.ref_waybill, and item 5 deletes the record through
 * DB_zedd and drops it from the list. RsGe_my reports back through onRsGeReturn, which reloads the
 * record by mcur_zd4_id and writes it into satr_list at ch_poz, so the menu handler must set both
 * fields before the reply comes. The host activity must implement onZ_SiaClickListener, which
 * receives row taps.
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
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class Qvez_sia_fr extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, RsGe_Listener {
    /**
     * Implemented by the host activity; onItemClick calls siaClick with the tapped record, kind 0,
     * st 2 and the row position.
     */
    public interface onZ_SiaClickListener {
        public void siaClick(Cur_zedd_ob crt_zd, int kind, int st, int pz);
    }

    onZ_SiaClickListener mOnZ_siaClickListener;

    View footer1;
    public Zedds_ad adapt1;
    ListView lv1;
    DB_zedd mDB_zedd;
    Cur_zedd_ob cur_zedd4 = null;
    private DB_err mDB_err;
    ArrayList<Cur_zedd_ob> satr_list = new ArrayList<Cur_zedd_ob>();
    Activity mActivity;
    /**
     * Index in satr_list of the row last chosen for upload or cancel, and -1 until one is chosen;
     * replies from RsGe_my overwrite the row at this index.
     */
    int ch_poz = -1;
    RsGe_my mRsGe_my;
    /**
     * Id of the record at ch_poz, used to reload it from DB_zedd once RsGe_my replies.
     */
    private long mcur_zd4_id;
    SearchView fnd_txt1;
    private String txt_err1;

    LayoutInflater inflater;
    public final static String ITEM_ID = "Qvez_sia_fr";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_sia, container, false);

        Bundle getl = getArguments();
        this.inflater = inflater;

        mActivity = getActivity();
        mDB_zedd = new DB_zedd(mActivity);


        lv1 = ((ListView) rootView.findViewById(R.id.list_x));
        lv1.setOnItemLongClickListener(this);
        registerForContextMenu(lv1);

        // Forcing '.' as the separator keeps totals independent of the device locale; with "0.##",
        // 3.456 formats as "3.46" and 7.0 as "7".
        symbols.setDecimalSeparator('.');
        twoDForm = new DecimalFormat("0.##", symbols);

        // Replaces the initial empty list with the one from the arguments, which may be null; the
        // check below handles that case.
        satr_list = getl.getParcelableArrayList("zedds");


        mRsGe_my = new RsGe_my(mActivity);
        mRsGe_my.setReturn(this);

        fnd_txt1 = (SearchView) rootView.findViewById(R.id.fnd_txt);
        fnd_txt1.setVisibility(View.GONE);


        // For a null or empty list no adapter or footer is set and adapt1 stays null, which is why
        // onResume checks it.
        if (satr_list == null || satr_list.size() == 0) {

        } else {


            adapt1 = new Zedds_ad(getActivity(), satr_list, R.layout.lst_4);

            try {
                // Any exception from removing an earlier footer is ignored.
                lv1.removeFooterView(footer1);
            } catch (Exception ignored) {
            }

            double sum1 = 0;
            double sum2 = 0;
            // Rows with a negative status are left out, so statuses 0 and -2 with getTanxit1 of 5
            // and 3 give sum1 = 5.
            for (Cur_zedd_ob cr_qvez : satr_list) {
                if (cr_qvez.getStatus1() >= 0) {
                    sum1 += cr_qvez.getTanxit1();
                    sum2 += cr_qvez.getTanxa1();
                }
            }

            footer1 = createFooter("სულ საქონელი: " + twoDForm.format(sum1) + " თანხა: " + twoDForm.format(sum2));
            // The footer is added before setAdapter and as not selectable, so taps on it never
            // reach onItemClick.
            lv1.addFooterView(footer1, null, false);

            lv1.setAdapter(adapt1);


        }

        mDB_err = new DB_err(mActivity);

        lv1.setOnItemClickListener(this);
        return rootView;
    }

    View createFooter(String vl1) {

        View rw1 = inflater.inflate(R.layout.footer, null);

        TextView tx1 = (TextView) rw1.findViewById(R.id.txt_ft);
        tx1.setText(vl1);
        return rw1;

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // These ids 3, 4 and 5 are the ones matched in onContextItemSelected.
        menu.add(0, 3, 0, R.string.S_atvirtva);
        menu.add(0, 4, 0, R.string.S_gauqmeba);
        menu.add(0, 5, 0, R.string.S_delete);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here with a message naming the
            // activity.
            mOnZ_siaClickListener = (onZ_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement onZ_SiaClickListener");
        }

    }

    @Override
    public void onResume() {
        super.onResume();


        if (adapt1 != null) {
            // Redraws rows so that changes to records in satr_list made while paused become
            // visible.
            adapt1.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // обработчик контекстного меню
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        int poz = acmi.position;

        // Delete leaves ch_poz and mcur_zd4_id alone, so a pending upload or cancel reply still
        // targets its own row; ch_poz is shifted below instead.
        if (item.getItemId() != 5) {
            ch_poz = poz;
            mcur_zd4_id = satr_list.get(ch_poz).getId1();
        }

        if (item.getItemId() == 3) {
            // Atvirtva

            if (satr_list.get(ch_poz).getRsge() > 0) {
                Toast.makeText(mActivity, "ზედნადები უკვე ატვირთულია", Toast.LENGTH_LONG).show();
            } else if (satr_list.get(ch_poz).getGoods_list().size() == 0) {
                Toast.makeText(mActivity, "გადახდის ატვირთვა შეუძლებელია", Toast.LENGTH_LONG).show();
            } else {

                // Reached only for a record with no getRsge value that has goods; the result
                // arrives in onRsGeReturn under "save_waybill".
                mRsGe_my.save_waybill(this.mcur_zd4_id, 2);

            }
        } else if (item.getItemId() == 4) {
            // gauq

            if (satr_list.get(ch_poz).getRsge() == 0) {
                Toast.makeText(mActivity, "აუტვირთავი ზედნადები ვერ გაუქმდება", Toast.LENGTH_LONG).show();
            } else if (satr_list.get(ch_poz).getStatus1() == -2) {
                Toast.makeText(mActivity, "ზედნადები უკვე გაუმებულია", Toast.LENGTH_LONG).show();
            } else {
                // Cancelling uses the record's getRsge value, not its local id; the reply arrives
                // under "ref_waybill".
                mRsGe_my.ref_waybill(satr_list.get(ch_poz).getRsge());
            }


        } else if (item.getItemId() == 5) {
            // Delete
            if (satr_list.get(poz).getRsge() > 0) {
                Toast.makeText(mActivity, "ატვირთული ზედნადების წაშლა არ შეიძლება ზედნადები ვერ გაუქმდება", Toast.LENGTH_LONG).show();
            } else {
                // The record is removed from DB_zedd first and then from the list. If the deleted
                // row lies above the chosen one, ch_poz moves up, for example from 4 to 3 when row
                // 2 is deleted.
                mDB_zedd.delete_zedd(satr_list.get(poz).getId1(), "t");
                satr_list.remove(poz);
                if (poz < ch_poz) {
                    ch_poz--;
                }
                adapt1.notifyDataSetChanged();

            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Returning false lets the long press go on to the context menu registered on lv1.
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {


        // The footer comes after all items, so position maps straight onto satr_list.
        Cur_zedd_ob cur_zd = (Cur_zedd_ob) arg0.getItemAtPosition(position);
        mOnZ_siaClickListener.siaClick(cur_zd, 0, 2, position);
    }


    DecimalFormat twoDForm;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

    /**
     * Marks the record at mcur_zd4_id as cancelled in DB_zedd, then reloads it and puts the fresh
     * copy at ch_poz; a failed update only shows a toast.
     */
    public void rt_wb_gauq() {
        if (mDB_zedd.zedd_gauq(mcur_zd4_id, "t")) {

            cur_zedd4 = mDB_zedd.getZedd(mcur_zd4_id, "t");

            satr_list.set(ch_poz, cur_zedd4);
            adapt1.notifyDataSetChanged();

        } else {
            Toast.makeText(mActivity, "შეცდომა მონაცემთა შენახვისას", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRsGeReturn(String fnc_nam, int rt_val, String err_txt, Object rt_ob) {
        // fnc_nam names the RsGe_my call that produced this reply.
        switch (fnc_nam) {

            case "save_waybill":
                // A non-empty err_txt means the call failed; otherwise the reloaded record's
                // getRsge tells whether the upload took effect.
                if (err_txt.length() > 0) {
                    Toast.makeText(mActivity, err_txt, Toast.LENGTH_LONG).show();
                } else {

                    cur_zedd4 = mDB_zedd.getZedd(mcur_zd4_id, "t");
                    if (cur_zedd4.getRsge() > 0) {

                        Toast.makeText(mActivity, "ზედნადები აიტვირთა", Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(mActivity, "ზედნადები არ აიტვირთა!!!", Toast.LENGTH_LONG).show();
                    }
                    // Guards against a reply that arrives before any row was chosen.
                    if (this.ch_poz >= 0) {
                        satr_list.set(this.ch_poz, cur_zedd4);
                        adapt1.notifyDataSetChanged();
                    }
                }
                break;

            case "close_waybill":

                Toast.makeText(mActivity, err_txt, Toast.LENGTH_LONG).show();
                // err_txt is shown whatever it holds, then the local status is set to 2 and the
                // row is refreshed.
                if (mDB_zedd.zedd_st_update(mcur_zd4_id, 2, "t")) {

                    cur_zedd4 = mDB_zedd.getZedd(mcur_zd4_id, "t");

                    satr_list.set(ch_poz, cur_zedd4);
                    adapt1.notifyDataSetChanged();

                } else {
                    Toast.makeText(mActivity, "შეცდომა მონაცემთა შენახვისას", Toast.LENGTH_LONG).show();
                }
                break;

            case "ref_waybill":
                Toast.makeText(mActivity, err_txt, Toast.LENGTH_LONG).show();
                // rt_ob carries a Boolean; only true goes on to the local cancel in rt_wb_gauq.
                if ((Boolean) rt_ob) {
                    rt_wb_gauq();
                }
                break;
        }
    }
}
