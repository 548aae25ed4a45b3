/*
 * Lets the user pick one entry from DB_err.get_objeqts(par_1, true), where par_1 comes from the
 * "par_1" argument, and reports the entry's ID to the host activity. onAttach captures the host as
 * onlst2_SiaClickListener. onCreateDialog loads the entries and connects the SearchView and
 * ListView to this fragment, and taps record the chosen entry. The positive button calls
 * retLst2Click with the chosen ID, or with -1 when no row was tapped.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Sia_1_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.ob.List_2_ob;

import java.util.ArrayList;

public class List_1_df extends DialogFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    Sia_1_ad adapt1;
    ArrayList<List_2_ob> mList_2_obs = new ArrayList<>();
    ListView lv1;
    View customDialogView;
    SearchView fnd_txt1;
    int par_1;
    DB_err mDB_err;
    /**
     * Entry last tapped; it stays null until the first tap.
     */
    List_2_ob mList_2_ob;

    SharedPreferences pref;

    public static final String ITEM_ID = "List_1_df";
    onlst2_SiaClickListener mOnlst2_siaClickListener;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.setSelected(true);
        mList_2_ob = (((List_2_ob) adapterView.getItemAtPosition(i)));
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
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        customDialogView = getActivity().getLayoutInflater().inflate(R.layout.fr_sia_find, null);
        par_1 = getArguments().getInt("par_1");
        builder.setView(customDialogView);

        fnd_txt1 = customDialogView.findViewById(R.id.fnd_txt);
        fnd_txt1.setOnQueryTextListener(this);
        mDB_err = new DB_err(getActivity());
        // The "serv" flag from "My_settings" is passed to the adapter along with par_1 and
        // defaults to false when unset.
        pref = getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        lv1 = customDialogView.findViewById(R.id.list_x);
        lv1.setOnItemClickListener(this);
        mList_2_obs = mDB_err.get_objeqts(par_1, true);

        // When nothing is returned, no adapter is attached, adapt1 stays null and the list shows
        // no rows.
        if (mList_2_obs != null && mList_2_obs.size() != 0) {
            adapt1 = new Sia_1_ad(getActivity(), mList_2_obs, par_1, pref.getBoolean("serv", false));
            lv1.setAdapter(adapt1);

        }

        builder.setTitle(R.string.S_dajgufeba);
        // Only the two buttons can dismiss the dialog.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.S_archeva, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // -1 is sent when no row was tapped, so the host gets a callback on every positive
                // press.
                if (mList_2_ob != null)
                    mOnlst2_siaClickListener.retLst2Click(mList_2_ob.getID());
                else
                    mOnlst2_siaClickListener.retLst2Click(-1);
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that doesn't implement onlst2_SiaClickListener fails here
            // with a message naming the activity.
            mOnlst2_siaClickListener = (onlst2_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onlst2_SiaClickListener");
        }
    }

    public interface onlst2_SiaClickListener {
        void retLst2Click(int kod);

    }

}
