/*
 * Offers a searchable list of List_2_ob entries loaded through the local DB_err helper and returns
 * the tapped entry to the host activity on confirm. It needs no fragment arguments, because
 * onCreateDialog queries DB_err.get_objeqts(2, true) itself. onAttach binds the host, row taps
 * store cur_Momc_kt2, and the search field filters the adapter when one exists. The positive
 * button passes the stored entry together with two zero type values.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Momc_kt2_ad;
import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.ob.List_2_ob;

import java.util.ArrayList;

public class Momc_kt2_df extends DialogFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    public final static String ITEM_ID="Momc_kt2_df";
    /**
     * The last tapped entry. It stays null until a row is tapped, and the positive button passes
     * it on as it is.
     */
    private List_2_ob cur_Momc_kt2;
    SearchView fnd_txt1;
    ListView lv1;
    Momc_kt2_ad adapt1;
    /**
     * Created for each dialog in onCreateDialog, using the activity as context.
     */
    DB_err mDB_err;
    ArrayList<List_2_ob> Momc_kt2_list= new ArrayList<List_2_ob>();
    public interface onkt2_SiaClickListener {
        void siakt2Click(List_2_ob Momc_kt2,int Momc_type,int type);
    }
    View customDialogView;
    onkt2_SiaClickListener mOnkt2_siaClickListener;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long arg3) {
        view.setSelected(true);
        cur_Momc_kt2 = (List_2_ob) adapterView.getItemAtPosition(position);

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        customDialogView = inflater.inflate(R.layout.fr_sia_find, null);
        builder.setView(customDialogView);
        fnd_txt1= (SearchView) customDialogView.findViewById(R.id.fnd_txt);
        fnd_txt1.setOnQueryTextListener(this);
        mDB_err = new app.ge.mgs.distribucir.db.DB_err(getActivity());
        lv1 = (ListView) customDialogView.findViewById(R.id.list_x);
        lv1.setOnItemClickListener(this);
        ArrayList<List_2_ob> mOst_ob_l = mDB_err.get_objeqts(2, true);
        // The query result may be null or empty; in either case no adapter is attached and the
        // list stays blank.
        Momc_kt2_list= mOst_ob_l;
        if (Momc_kt2_list != null) {
            if (Momc_kt2_list.size() != 0) {
                adapt1 = new Momc_kt2_ad(getActivity(), Momc_kt2_list);
                lv1.setAdapter(adapt1);
            }
        }
        builder.setTitle(R.string.S_ob_typi);
        // Back presses and outside touches do not dismiss the dialog; only the buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.S_archeva,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Both type values are fixed at 0. cur_Momc_kt2 is null if the user confirms
                // without tapping a row, so the host receives null in that case.
                mOnkt2_siaClickListener.siakt2Click(cur_Momc_kt2,0,0);
            }
        });
        builder.setNegativeButton(R.string.S_gauqmeba,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // no adapter is set when the list is empty
        if (adapt1 != null) {
            adapt1.getFilter().filter(newText);
        }
        return false;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws a ClassCastException naming the activity when the host does not implement
            // onkt2_SiaClickListener.
            mOnkt2_siaClickListener = (onkt2_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onkt2_SiaClickListener");
        }
    }
}
