/*
 * Shows a searchable list of items passed in through the fragment arguments, and on the positive
 * button it reports the id of the tapped item to the host activity. onAttach binds the host as the
 * listener before onCreateDialog builds the view, so the button handlers find it set. Tapping a
 * row only records the item in mList_mk_ob, and typing in the search field narrows the adapter
 * through its filter. The positive button then turns the recorded item into an id.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Sia_2_ad;
import app.ge.mgs.distribucir.ob.List_mk_ob;

import java.util.ArrayList;

public class List_2_df extends DialogFragment implements AdapterView.OnItemClickListener , SearchView.OnQueryTextListener{
    public final static String ITEM_ID="List_2_df";
    int par_1;
    SearchView fnd_txt1;
    ListView lv1;
    SharedPreferences pref;
    String satauri="";
    String button_txt="";
    Sia_2_ad adapt1;
    /**
     * Replaced in onCreateDialog by the list read from the "objeqts" argument, so this empty list
     * only lives until the dialog is built.
     */
    ArrayList<List_mk_ob> mList_mk_obs = new ArrayList<List_mk_ob>();
    public interface onlst2_SiaClickListener {
        public void retLst2Click(long item_id);
    }
    onlst2_SiaClickListener mOnlst2_siaClickListener;
    View customDialogView;
    List_mk_ob mList_mk_ob;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long arg3) {
        view.setSelected(true);
        // The item comes from the adapter at the tapped position. The last tap wins and is kept
        // until the positive button reads it.
        mList_mk_ob = (List_mk_ob) adapterView.getItemAtPosition(position);
    }



    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change of the search text re-filters the adapter. Returning false keeps the
        // SearchView's default handling.
        adapt1.getFilter().filter(newText);
        return false;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater =getActivity().getLayoutInflater();
        customDialogView = inflater.inflate(R.layout.fr_sia_find, null);
        // The caller must have set arguments with the "objeqts", "satauri" and "button_ok" keys,
        // because all three are read here without any fallback.
        Bundle bnd1= getArguments();
        mList_mk_obs = bnd1.getParcelableArrayList("objeqts");
        satauri =bnd1.getString("satauri");
        button_txt =bnd1.getString("button_ok");

        builder.setView(customDialogView);
        fnd_txt1= (SearchView) customDialogView.findViewById(R.id.fnd_txt);
        fnd_txt1.setOnQueryTextListener(this);
        pref = getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        lv1= (ListView) customDialogView.findViewById(R.id.list_x);
        lv1.setOnItemClickListener(this);
        adapt1=new Sia_2_ad(getActivity(),mList_mk_obs);
        lv1.setAdapter(adapt1);
        builder.setTitle(satauri);
        // The dialog cannot be cancelled, so back presses and outside taps do not close it; only
        // the two buttons do.
        builder.setCancelable(false);
        builder.setPositiveButton(button_txt,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mList_mk_ob != null) {
                    mOnlst2_siaClickListener.retLst2Click(mList_mk_ob.getID());
                }else {
                    // -1 signals that nothing was selected
                    mOnlst2_siaClickListener.retLst2Click(-1);
                }
            }
        });
        builder.setNegativeButton(R.string.S_gauqmeba,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }});
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a ClassCastException naming the activity when the host
            // does not implement the callback interface.
            mOnlst2_siaClickListener = (onlst2_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onlst2_SiaClickListener");
        }
    }
}
