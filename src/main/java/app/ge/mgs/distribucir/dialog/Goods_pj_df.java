/*
 * Shows a searchable, single-choice list of records from DB_err.get_pjs() in a non-cancelable
 * dialog and reports the chosen record's key to the host activity. onAttach must run first so the
 * host is captured as onpr_jg_SiaClickListener. onCreateDialog then loads the list and connects
 * the SearchView and ListView to this fragment. Tapping a row stores it in crnt_pj, typing narrows
 * the adapter through its filter, and the positive button hands crnt_pj's key to
 * dialog_goods_pj_ret.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Goods_pj_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.ob.Goods_pj_ob;

import java.util.ArrayList;

public class Goods_pj_df extends DialogFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    Goods_pj_ad adapt1;
    /**
     * Row last tapped; it stays null until the user taps one, and whether it is null decides if
     * the positive button reports anything.
     */
    Goods_pj_ob crnt_pj;
    SearchView fnd_txt1;
    ArrayList<Goods_pj_ob> goods_pj_list = new ArrayList<>();
    ListView lv1;
    View customDialogView;
    DB_err mDB_err;
    public static final String ITEM_ID = "Goods_pj_df";

    onpr_jg_SiaClickListener mOnpr_jg_siaClickListener;
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        customDialogView = getActivity().getLayoutInflater().inflate(R.layout.fr_sia_find, null);
        builder.setView(customDialogView);

        fnd_txt1 =  customDialogView.findViewById(R.id.fnd_txt);
        fnd_txt1.setOnQueryTextListener(this);
        mDB_err = new DB_err(getActivity());
        lv1 = customDialogView.findViewById(R.id.list_x);
        lv1.setOnItemClickListener(this);
        goods_pj_list=mDB_err.get_pjs();
        // A null or empty result leaves the ListView without an adapter, so adapt1 stays null and
        // the search callback skips filtering.
        if (goods_pj_list != null && goods_pj_list.size() != 0) {
            adapt1 = new Goods_pj_ad(getActivity(), goods_pj_list);
            lv1.setAdapter(adapt1);
        }
        builder.setTitle(R.string.S_dajgufeba);
        // The back key and outside touches don't close the dialog; only the two buttons do.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.S_archeva, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Integer ii = crnt_pj.getKey_pj();
                } catch (Exception e) {

                }
                // With no row chosen the dialog just closes and the host gets no callback.
                if (crnt_pj != null) {
                    mOnpr_jg_siaClickListener.dialog_goods_pj_ret(crnt_pj.getKey_pj());
                }
            }
        });

        builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        return alertDialog;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.setSelected(true);
        // Only the last tap counts, because a new tap replaces the previous choice.
        crnt_pj = (((Goods_pj_ob) adapterView.getItemAtPosition(i)));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // no adapter is set when the list is empty
        if (adapt1 != null) {
            adapt1.getFilter().filter(s);
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the interface fails here, when the fragment attaches,
            // with a message naming the activity, rather than later when a button is pressed.
            mOnpr_jg_siaClickListener = (onpr_jg_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onpr_jg_SiaClickListener");
        }
    }

    public interface onpr_jg_SiaClickListener {
        void dialog_goods_pj_ret(int p_id);
    }

}
