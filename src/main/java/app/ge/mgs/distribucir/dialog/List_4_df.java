/*
 * Shows a searchable list of List_4_ob items taken from the fragment arguments and hands the
 * tapped object itself back to the host activity on the positive button. Before it is returned,
 * the object is stamped with a return variant read from the optional "gamodz_vrt" argument.
 * onAttach binds the host, and onCreateDialog reads the arguments and wires the search field to
 * the adapter filter. Row taps record mList_4_ob, and the positive button delivers that object or
 * null.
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
import app.ge.mgs.distribucir.adapter.Sia_4b_ad;
import app.ge.mgs.distribucir.ob.List_4_ob;

import java.util.ArrayList;

public class List_4_df extends DialogFragment implements AdapterView.OnItemClickListener , SearchView.OnQueryTextListener{
    public final static String ITEM_ID="List_4_df";
    int par_1;
    SearchView fnd_txt1;
    ListView lv1;
    SharedPreferences pref;
    String satauri="";
    String button_txt="";
    /**
     * The return variant copied into the chosen item on confirm. It stays 0 when the argument is
     * absent, because Bundle.getInt returns 0 for a missing key.
     */
    int gamodz_vrt1=0;
    Sia_4b_ad adapt1;
    ArrayList<List_4_ob> mList_4_obs = new ArrayList<List_4_ob>();
    public interface onlst2_SiaClickListener {
        public void retLst2Click(List_4_ob item);
    }
    onlst2_SiaClickListener mOnlst2_siaClickListener;
    View customDialogView;
    List_4_ob mList_4_ob;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long arg3) {
        view.setSelected(true);
        // Keeps a reference to the tapped object. That same instance is later changed through
        // setRt_vrt1 and passed to the host.
        mList_4_ob = (List_4_ob)adapterView.getItemAtPosition(position);
    }



    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the adapter on each change of the search text; returning false keeps the
        // SearchView's default behaviour.
        adapt1.getFilter().filter(newText);
        return false;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater =getActivity().getLayoutInflater();
        customDialogView = inflater.inflate(R.layout.fr_sia_find, null);
        Bundle bnd1= getArguments();
        // Required argument: the list must be stored under "objeqts" as a parcelable ArrayList,
        // together with the title under "satauri" and the positive button text under "button_ok".
        mList_4_obs = bnd1.getParcelableArrayList("objeqts");
        satauri =bnd1.getString("satauri");
        button_txt =bnd1.getString("button_ok");
        // optional return variant, 0 by default
        try{
            gamodz_vrt1 =bnd1.getInt("gamodz_vrt");
        } catch (Exception e) {
            gamodz_vrt1=0;
        }

        builder.setView(customDialogView);
        fnd_txt1= (SearchView) customDialogView.findViewById(R.id.fnd_txt);
        fnd_txt1.setOnQueryTextListener(this);
        pref = getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        lv1= (ListView) customDialogView.findViewById(R.id.list_x);
        lv1.setOnItemClickListener(this);
        adapt1=new Sia_4b_ad(getActivity(),mList_4_obs);
        lv1.setAdapter(adapt1);
        builder.setTitle(satauri);
        // Back presses and outside touches are ignored, so only the buttons close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(button_txt,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mList_4_ob != null) {
                    // The variant is written just before the callback, so the host receives it
                    // inside the item. For example, with "gamodz_vrt" set to 2, the returned item
                    // has had setRt_vrt1(2) applied.
                    mList_4_ob.setRt_vrt1(gamodz_vrt1);
                    mOnlst2_siaClickListener.retLst2Click(mList_4_ob);
                }else {
                    // Null tells the host that confirm was pressed without any row being tapped.
                    mOnlst2_siaClickListener.retLst2Click(null);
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
            // The host activity must implement this dialog's own nested interface; otherwise
            // attaching throws a ClassCastException naming the activity.
            mOnlst2_siaClickListener = (onlst2_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onlst2_SiaClickListener");
        }
    }
}
