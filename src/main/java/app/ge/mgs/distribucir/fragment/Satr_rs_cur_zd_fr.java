/*
 * Shows one Cur_zedd_ob from the arguments under "zedd": a header with date, number, buyer and
 * car, or with date, car and driver when getType3 is 4. Below it is a list that tapping tv0
 * switches between the record's goods (dt_vrt1 1) and its sub-waybills (dt_vrt1 2); fill_data
 * rebuilds the adapter and footer for the current view. When type_zd is 10 and flg_bunva is set, a
 * long press on a goods row opens a menu whose entry calls MGS_WS.Get_Brunva_sq_sh, and
 * onMGSReturn opens Ob_Brunva with the returned list. In other cases a long press toggles the
 * row's enb1. The button reports the record to the host, which must implement
 * onButtonClickListener.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.MGS_WS;
import app.ge.mgs.distribucir.Ob_Brunva;
import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Goods_ad;
import app.ge.mgs.distribucir.adapter.Qvez_ad;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.List_mk_ob;
import app.ge.mgs.distribucir.ob.Sub_Waybill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Satr_rs_cur_zd_fr extends Fragment implements MGS_Listener, View.OnClickListener {
    /**
     * The host receives cur_satr with w_type 1 when bt1 is pressed.
     */
    public interface onButtonClickListener {
        public void ButtonClick(Cur_zedd_ob cur_zedd, int w_type);
    }

    onButtonClickListener mOnButtonClickListener;
    private MGS_WS mMGS_WS;
    /**
     * Read from the "flg_bunva" argument; together with crt_vrt45 equal to 10 it enables the
     * context menu.
     */
    private boolean flg_bunva = false;
    /**
     * Read from the "type_zd" argument, with 0 as the default.
     */
    private int crt_vrt45 = 0;

    TextView tv0, tv1, tv2, tv3;
    ListView lv1;
    View footer1;
    Button bt1;
    Goods1 cr_gd1;
    Qvez_ad qvz_ad;
    LayoutInflater inflater;
    Cur_zedd_ob cur_satr;
    Goods_ad curSatrSaqAd;
    public final static String ITEM_ID = "rs_cr_zd_satr";
    /**
     * Selects the list content, 1 for goods and 2 for sub-waybills; txt_click flips it and
     * fill_data reads it.
     */
    int dt_vrt1 = 1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mOnButtonClickListener = (onButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement onButtonClickListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View createFooter(String vl1) {

        View rw1 = inflater.inflate(R.layout.footer, null);

        TextView tx1 = (TextView) rw1.findViewById(R.id.txt_ft);
        tx1.setText(vl1);
        return rw1;

    }


    View rootView;
    ArrayList<Goods1> cur_goods = new ArrayList<Goods1>();
    ArrayList<Sub_Waybill> sub_wb = new ArrayList<Sub_Waybill>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_cur_zedd, container, false);


        this.inflater = inflater;


        Bundle getIntent = getArguments();

        // May be null; the header then stays blank and fill_data shows nothing.
        this.cur_satr = getIntent.getParcelable("zedd");
        flg_bunva = getIntent.getBoolean("flg_bunva", false);
        crt_vrt45 = getIntent.getInt("type_zd", 0);

        tv0 = (TextView) rootView.findViewById(R.id.text0);
        tv1 = (TextView) rootView.findViewById(R.id.text1);
        tv2 = (TextView) rootView.findViewById(R.id.text2);
        tv3 = (TextView) rootView.findViewById(R.id.text3);

        lv1 = ((ListView) rootView.findViewById(R.id.content_frame_fr));


        mMGS_WS = new MGS_WS(getActivity());
        mMGS_WS.setReturn(this);
        lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v,
                                           int position, long arg3) {
                try {

                    // Only type 10 with flg_bunva offers the context menu, and onCreateContextMenu
                    // adds its entry only in the goods view. Otherwise a long press toggles getEnb1(): 1 becomes
                    // 0 and any other value becomes 1.
                    if (crt_vrt45 == 10 && flg_bunva) {
                        // Registration happens on the long press itself, and returning false below
                        // lets that same press open the menu.
                        registerForContextMenu(lv1);
                    } else {

                        cr_gd1 = (Goods1) arg0.getItemAtPosition(position);

                        int enb1 = cr_gd1.getEnb1();
                        cr_gd1.setEnb1(enb1 == 1 ? 0 : 1);

                        cur_goods.set(position, cr_gd1);

                        curSatrSaqAd.notifyDataSetChanged();
                    }
                } catch (Exception ignored) {
                }
                return false;
            }
        });


        bt1 = (Button) rootView.findViewById(R.id.bt1);


        tv0.setOnClickListener(txt_click);
        if (this.cur_satr != null) {

            String sDate = "";

            try {
                // If formatting fails, sDate stays empty and the header is shown without a date.
                sDate = String.format(dt_Format_ge.format(this.cur_satr.getDate1()));
            } catch (Exception ignored) {
            }

            if (this.cur_satr.getType3() == 4) {
                tv1.setText("თარიღი: " + sDate);
                tv2.setText("მანქანა: " + this.cur_satr.getCar1());
                tv3.setText("მძღ.: " + this.cur_satr.getDr_nm1());
            } else {
                tv1.setText(sDate + " - " + this.cur_satr.getZd_nom1());
                tv2.setText(this.cur_satr.getBuyer_tin() + " - " + this.cur_satr.getBuyer_nm());
                tv3.setText(this.cur_satr.getCar1() + "; " + this.cur_satr.getAddress());

                // The button stays visible only for type 4 records or when there is no record.
                bt1.setVisibility(View.GONE);
            }
        } else {
            tv1.setText("");
            tv2.setText("");
            tv3.setText("");
        }


        bt1.setText(R.string.S_chamot);
        bt1.setOnClickListener(this);


        fill_data();


        return rootView;
    }

    /**
     * A fixed day.month.year pattern with an English locale, so the output does not follow the
     * device locale.
     */
    private static final SimpleDateFormat dt_Format_ge = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // The entry appears only in the goods view, which is why onContextItemSelected reads from
        // curSatrSaqAd.
        if (crt_vrt45 == 10 && flg_bunva && dt_vrt1 == 1) {
            menu.add(0, 8, 0, R.string.S_brunva);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        int poz1 = acmi.position;
        Goods1 cr_gd8;
        // The position is read from the goods adapter because the menu entry is only added while
        // the goods view is shown.
        cr_gd8 = curSatrSaqAd.getItem(poz1);

        // Sends the row's rsge value, its bar code and the buyer's tin; the list comes back in
        // onMGSReturn.
        mMGS_WS.Get_Brunva_sq_sh(cr_gd8.getRsge(), cr_gd8.getBar_code(), cur_satr.getBuyer_tin());
        return super.onContextItemSelected(item);
    }


    private void fill_data() {

        // The adapter is cleared before the old footer is removed, so the list can be rebuilt from
        // scratch on each toggle.
        lv1.setAdapter(null);

        try {
            lv1.removeFooterView(footer1);
        } catch (Exception ignored) {
        }

        // With no record both lists become null, and fill_data falls through to the empty view.
        try {
            this.cur_goods = cur_satr.getGoods_list();
            this.sub_wb = cur_satr.getSub_Waybills();
        } catch (Exception e) {
            cur_goods = null;
            sub_wb = null;
        }

        // Both adapters are built each time, but only the one for the current view with a non-null
        // list is attached.
        curSatrSaqAd = new Goods_ad(getActivity(), this.cur_goods, R.layout.lst_2);
        qvz_ad = new Qvez_ad(getActivity(), this.sub_wb);

        if (this.cur_goods != null && dt_vrt1 == 1) {
            // The total is the record's own getTanxit1, not a sum over the goods.
            footer1 = createFooter("სულ თანხით: " + cur_satr.getTanxit1());
            tv0.setText("საქონლის სია");
            lv1.addFooterView(footer1);

            lv1.setAdapter(curSatrSaqAd);

        } else if (this.sub_wb != null && dt_vrt1 == 2) {

            double sum1 = 0;
            double sum2 = 0;
            // Sub-waybills with a negative status are left out. The total uses two decimals and
            // the quantity three, so 12.5 and 3 show as "12.50" and "3.000"; String.format follows
            // the default locale for the separator.
            for (Sub_Waybill sb_wb : this.sub_wb) {
                if (sb_wb.getStatus1() >= 0) {
                    sum1 += sb_wb.getTanxit();
                    sum2 += sb_wb.getRaod_sum();
                }
            }

            tv0.setText("ზედნადებები");
            footer1 = createFooter("სულ თანხით: " + String.format("%.2f", sum1) + " (რაოდ.:" + String.format("%.3f", sum2) + ")");
            lv1.addFooterView(footer1);
            lv1.setAdapter(qvz_ad);

        } else {
            try {
                lv1.removeFooterView(footer1);
            } catch (Exception ignored) {
            }
            lv1.setAdapter(null);
            tv0.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Only bt1 uses this listener.
        mOnButtonClickListener.ButtonClick(cur_satr, 1);
    }

    View.OnClickListener txt_click = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Any value other than 1 switches back to the goods view.
            if (dt_vrt1 == 1) {
                dt_vrt1 = 2;
            } else {
                dt_vrt1 = 1;
            }
            fill_data();
        }
    };

    @Override
    public void onMGSReturn(String fnc_nam, int rt_val, String err_txt, Object rt_ob) {

        // A non-empty err_txt is shown; otherwise rt_ob is taken to be the returned list of
        // List_mk_ob.
        if (err_txt.length() > 0) {
            Toast.makeText(getActivity(), err_txt, Toast.LENGTH_LONG).show();
        } else {
            ArrayList<List_mk_ob> m_list = (ArrayList<List_mk_ob>) rt_ob;

            if (m_list.size() > 0) {
                Intent intent = new Intent(getActivity(), Ob_Brunva.class);

                intent.putParcelableArrayListExtra("List", m_list);
                // Ob_Brunva receives the list under "List" together with variant 2.
                intent.putExtra("variant", 2);

                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
            }

        }
    }
}
