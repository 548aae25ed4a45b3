/*
 * Shows one document received as the zedd argument: header lines with its date, buyer and address,
 * its goods list, and a footer with its total. The edit button hands the document to the host
 * activity through onZ_ButtonClickListener and sets fl_ret. On the next resume the document is
 * reloaded from DB_zedd on a background task, the host is told with code -5, and the view is
 * filled again.
 */
package app.ge.mgs.distribucir.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Goods_ad;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Qvez_det_fr extends Fragment implements View.OnClickListener {
    public static final String ITEM_ID = "Qvez_det_fr";
    onZ_ButtonClickListener mOnZ_buttonClickListener;
    DB_zedd mDB_zedd;

    TextView tv0, tv1, tv2, tv3;
    /**
     * True from the press of the edit button until the reload on a later resume completes.
     */
    boolean fl_ret = false;
    ListView lv1;
    DecimalFormat twoDForm;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    Goods_ad curSatrSaqAd;
    Cur_zedd_ob ret_zedd;
    ArrayList<Goods1> cur_goods = new ArrayList<Goods1>();
    /**
     * Static and shared by all instances; formats the document date as day.month.year.
     */
    private static final SimpleDateFormat dt_Format_ge = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);


    View v1;

    Button bt1;
    Cur_zedd_ob cur_zedd;

    public Qvez_det_fr() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnZ_buttonClickListener = (onZ_ButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement onZ_ButtonClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView because the reload task and sack_idt read from it.
        mDB_zedd = new DB_zedd(getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fr_cur_zedd, container, false);


        Bundle bnd1 = getArguments();
        cur_zedd = bnd1.getParcelable("zedd");


        tv0 = (TextView) rootView.findViewById(R.id.text0);
        tv1 = (TextView) rootView.findViewById(R.id.text1);
        tv2 = (TextView) rootView.findViewById(R.id.text2);
        tv3 = (TextView) rootView.findViewById(R.id.text3);

        // Fixes the decimal separator to a dot in every locale; with 0.## the total 12.5 shows as
        // 12.5, 7.0 as 7 and 3.456 as 3.46.
        symbols.setDecimalSeparator('.');
        twoDForm = new DecimalFormat("0.##", symbols);

        lv1 = (ListView) rootView.findViewById(R.id.content_frame_fr);

        bt1 = (Button) rootView.findViewById(R.id.bt1);

        // Without a document the header lines are blanked and no footer is inflated.
        if (cur_zedd != null) {

            v1 = inflater.inflate(R.layout.footer, null);

            sack_vl();
        } else {
            tv0.setText("");
            tv1.setText("");
            tv2.setText("");
            tv3.setText("");
        }
        bt1.setText(R.string.S_redaqt);
        bt1.setOnClickListener(this);
        return rootView;
    }

    /**
     * Fills the header lines, sets the footer total, adds the footer and builds a new adapter over
     * the document's goods. Each call adds v1 again, so the footer must be removed before any
     * repeat call.
     */
    private void sack_vl() {
        cur_goods = cur_zedd.getGoods_list();

        tv0.setText("საქონლის სია");
        tv1.setText(String.format("თარიღი: " + dt_Format_ge.format(cur_zedd.getDate1())));
        tv2.setText(cur_zedd.getBuyer_nm() + " (" + cur_zedd.getBuyer_tin() + ")");
        tv3.setText(cur_zedd.getAddress());

        TextView header = (TextView) v1.findViewById(R.id.txt_ft);
        header.setText("სულ თანხით: " + twoDForm.format(cur_zedd.getTanxit1()));


        lv1.addFooterView(v1);

        curSatrSaqAd = new Goods_ad(getActivity(), cur_goods, R.layout.lst_2);


        lv1.setAdapter(curSatrSaqAd);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume reloads the document only after editing was started.
        if (fl_ret) {

            new call_db(getActivity()).execute();
        }
    }


    @Override
    public void onClick(View view) {
        fl_ret = true;
        try {

            // Removing the footer here lets sack_vl add it just once when the reloaded document is
            // shown.
            lv1.removeFooterView(v1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Code 1 asks the host to edit this document.
        mOnZ_buttonClickListener.ButtonClick(cur_zedd, 1);
    }


    /**
     * Runs after a reload has replaced cur_zedd. It reads the document again on the UI thread with
     * the same ID and t, and passes that copy to the host with code -5. It then clears fl_ret and
     * redraws from cur_zedd.
     */
    private void sack_idt() {

        ret_zedd = mDB_zedd.getZedd(cur_zedd.getId1(), "t");

        fl_ret = false;
        mOnZ_buttonClickListener.ButtonClick(ret_zedd, -5);
        sack_vl();


    }

    public class call_db extends AsyncTask<String, Void, Cur_zedd_ob> {

        private final WeakReference<Activity> activityWeakRef;

        public call_db(Activity context) {
            this.activityWeakRef = new WeakReference<>(context);
        }

        @Override
        protected Cur_zedd_ob doInBackground(String... urls) {

            // Runs off the UI thread with the ID of the document being shown.
            Cur_zedd_ob ret_post = mDB_zedd.getZedd(cur_zedd.getId1(), "t");

            return ret_post;

        }

        @Override
        protected void onPostExecute(Cur_zedd_ob ret_post) {

            // Skips the update if the activity is gone or finishing, or if no document was found;
            // fl_ret then stays true, so the next resume tries again.
            if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
                return;
            }
            if (ret_post == null) {

                return;

            }
            cur_zedd = ret_post;

            sack_idt();
        }
    }


    /**
     * Host callback receiving a document and a code: 1 when editing starts, -5 after the reload.
     */
    public interface onZ_ButtonClickListener {
        public void ButtonClick(Cur_zedd_ob zb1, int tp);
    }
}
