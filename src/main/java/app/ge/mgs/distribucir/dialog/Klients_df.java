/*
 * Presents client records in a searchable, non-cancelable dialog and returns the selection to the
 * host activity. The records arrive in the arguments under "klients", with the preselected one
 * under "klient". onAttach captures the host as onK_SiaClickListener. onCreateDialog builds the
 * list, the search field and a mode button whose state is kept in the "My_settings" preferences
 * under "flt_vrt". Taps set cur_Client, typing forwards the query to the adapter's filter, and the
 * positive button calls KlientsSiaClick with cur_Client and two zero flags.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.adapter.Klients_ad;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.util.ArrayList;

public class Klients_df extends DialogFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    Klients_ad adapt1;
    ArrayList<Klient_ob> klients_list = new ArrayList<>();
    ArrayList<Klient_ob> klients_full = new ArrayList<>();
    /**
     * Starts as the client from the arguments, so pressing the positive button without tapping
     * returns that client, which may be null.
     */
    private Klient_ob cur_Client;
    SearchView fnd_txt1;
    ListView lv1;
    View customDialogView;
    public static final String ITEM_ID = "Klients_df";
    onK_SiaClickListener mOnK_siaClickListener;
    SharedPreferences pref;
    /**
     * Search mode read from preferences: 1 selects one icon and query hint, and any other value
     * selects the second pair.
     */
    int fnd_vrt1;
    ImageButton bt_fnd_vrt;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces whatever items the menu already holds with those from
        // klients_fragment.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.klients_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.setSelected(true);
        cur_Client = (((Klient_ob) adapterView.getItemAtPosition(i)));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // no adapter is set when the list is empty
        if (adapt1 != null) {
            // The query is placed after a fixed "0|0|" prefix; how the parts are split is up to
            // the adapter's filter.
            adapt1.getFilter().filter("0|0|" + s);
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        cur_Client = bundle.getParcelable("klient");
        klients_list = bundle.getParcelableArrayList("klients");
        // klients_full is a separate list holding the same entries, or an empty list when no list
        // was passed.
        klients_full = klients_list != null ? new ArrayList<>(klients_list) : new ArrayList<Klient_ob>();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Uses the application context's "My_settings" file, the same file the mode button writes
        // to.
        pref = getActivity().getApplicationContext().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        customDialogView = inflater.inflate(R.layout.fr_sia_find_bt, null);
        builder.setView(customDialogView);

        fnd_txt1 = customDialogView.findViewById(R.id.fnd_txt);
        fnd_txt1.setOnQueryTextListener(this);
        bt_fnd_vrt = (ImageButton) customDialogView.findViewById(R.id.bt_fnd_vrt);
        kr_fnd_vrt();
        bt_fnd_vrt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles between modes 1 and 2. Any other value becomes
                // 1.
                if (fnd_vrt1 == 1) {
                    fnd_vrt1 = 2;
                } else {
                    fnd_vrt1 = 1;
                }
                SharedPreferences.Editor m_editor = pref.edit();
                m_editor.putInt("flt_vrt", fnd_vrt1);
                // commit() writes the mode synchronously, and kr_fnd_vrt then reads it back to
                // refresh the icon and hint.
                m_editor.commit();
                kr_fnd_vrt();
            }
        });
        lv1 = customDialogView.findViewById(R.id.list_x);
        lv1.setOnItemClickListener(this);

        if (klients_list != null && klients_list.size() != 0) {
            adapt1 = new Klients_ad(getActivity(), klients_list);
            lv1.setAdapter(adapt1);
        }

        // The title comes from the "title" argument rather than from a string resource.
        builder.setTitle(bundle.getString("title"));

        builder.setCancelable(false);

        builder.setPositiveButton(R.string.S_archeva, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mOnK_siaClickListener.KlientsSiaClick(cur_Client, 0, 0);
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

    private void kr_fnd_vrt() {
        try {
            // The default 1 applies when the key was never written, and a failed read also falls
            // back to 1.
            fnd_vrt1 = pref.getInt("flt_vrt", 1);
        } catch (Exception e) {
            fnd_vrt1 = 1;
        }
        if (fnd_vrt1 == 1) {
            bt_fnd_vrt.setImageResource(android.R.drawable.ic_menu_info_details);
            fnd_txt1.setQueryHint("ს/ნ ან დასახელება");
        } else {
            bt_fnd_vrt.setImageResource(android.R.drawable.ic_menu_mylocation);
            fnd_txt1.setQueryHint("მისამართი");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnK_siaClickListener = (onK_SiaClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onK_SiaClickListener");
        }
    }

    public interface onK_SiaClickListener {
        void KlientsSiaClick(Klient_ob kl, int isNew, int ret);
    }

}
