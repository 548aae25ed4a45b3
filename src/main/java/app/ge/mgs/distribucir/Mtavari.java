/*
 * Builds the main menu as a plain list of titles and, on a tap, starts the screen for that row.
 * Three parallel arrays indexed by row position drive it: titles gives the text, screens the
 * activity class, and modes the int passed as the "type" extra to Satransp_rs or as "par_1" to any
 * other screen. Two mode values open a chooser dialog instead of a screen. That dialog then calls
 * back into this activity, which starts New_Zednadebi with the choice.
 */
package app.ge.mgs.distribucir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ge.mgs.distribucir.dialog.Datvirtvis_Archeva_df;
import app.ge.mgs.distribucir.dialog.Satrans_nsht_type_df;

/**
 * The launcher: a main menu that opens each screen. Satransp_rs gets its "type" and New_Zednadebi
 * its "par_1"; modes 11-13 and 22 are chosen first in Satrans_nsht_type_df and
 * Datvirtvis_Archeva_df.
 */
public class Mtavari extends FragmentActivity implements AdapterView.OnItemClickListener,
        Satrans_nsht_type_df.onStNshTypeRetClickListener, Datvirtvis_Archeva_df.onReturn_Click {

    /**
     * Row order here, in screens and in modes must match, because onItemClick indexes all three by
     * the same position; each array holds 23 entries.
     */
    static final String[] titles = {"კლიენტები", "ქვეზედნადებები", "დაბრუნებები", "ნაშთი", "ინვენტარი",
            "რეგისტრაციები", "დისტრიბუციის ზედნადები", "შიგა გადაზიდვა", "დაბრუნება rs.ge-დან",
            "დაბრუნება სერვერიდან", "დატვირთვა", "rs.ge: შიგა გადაზიდვა", "rs.ge: ტრანსპორტირებით",
            "rs.ge: ყველა გაყიდვა", "rs.ge: დისტრიბუცია", "rs.ge: დაბრუნება", "rs.ge: ქვეზედნადებები",
            "rs.ge: შემოსული", "სერვერის დისტრიბუცია", "პარამეტრები", "სინქრონიზაცია (SQL)",
            "სინქრონიზაცია (ვებ-სერვისი)", "პროგრამის შესახებ"};
    /**
     * The two null entries sit at positions 6 and 10, whose modes 11 and 22 are caught by the
     * dialog branches before any Intent is built from this array.
     */
    static final Class<?>[] screens = {Klients.class, Qvezedds.class, Dabruneba.class, Nashti.class,
            Inventari.class, Registracions.class, null, New_Zednadebi.class, New_Zednadebi.class,
            New_Zednadebi.class, null, Satransp_rs.class, Satransp_rs.class, Satransp_rs.class,
            Satransp_rs.class, Satransp_rs.class, Satransp_rs.class, Satransp_rs.class, Satransp_rs.class,
            Settings_my.class, Sevr_Info.class, Serv_WS.class, Aboutt.class};
    /** Satransp_rs's "type" or New_Zednadebi's "par_1" for each row. */
    static final int[] modes = {0, 0, 0, 0, 0, 0, 11, 14, 18, 118, 22, 1, 2, 3, 4, 5, 6, 10, 114, 0, 0, 0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv1 = new ListView(this);
        lv1.setAdapter(new ArrayAdapter<>(this, R.layout.spinner, titles));
        lv1.setOnItemClickListener(this);
        setContentView(lv1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: position 6 has mode 11 and opens the type chooser, position 7 falls through and
        // starts New_Zednadebi with par_1 14, and position 11 starts Satransp_rs with type 1.
        if (modes[position] == 11) {
            new Satrans_nsht_type_df().show(getSupportFragmentManager(), Satrans_nsht_type_df.ITEM_ID);
        } else if (modes[position] == 22) {
            new Datvirtvis_Archeva_df().show(getSupportFragmentManager(), Datvirtvis_Archeva_df.ITEM_ID);
        } else {
            Intent intent = new Intent(this, screens[position]);
            // Only the class decides the extra's key, so rows with mode 0 still carry a par_1 of
            // 0.
            intent.putExtra(screens[position] == Satransp_rs.class ? "type" : "par_1", modes[position]);
            startActivity(intent);
        }
    }

    @Override
    public void return_nsht_type(int rz01, String rz02) {
        // A result of zero or less starts nothing; a positive one goes on as par_1, together with
        // the text as dt1.
        if (rz01 > 0) {
            Intent intent = new Intent(this, New_Zednadebi.class);
            intent.putExtra("par_1", rz01);
            intent.putExtra("dt1", rz02);
            startActivity(intent);
        }
    }

    @Override
    public void Return_Click(int choice) {
        // Mode 22 is fixed here and the chosen value travels separately as key_zd; zero or less
        // starts nothing.
        if (choice > 0) {
            Intent intent = new Intent(this, New_Zednadebi.class);
            intent.putExtra("par_1", 22);
            intent.putExtra("key_zd", choice);
            startActivity(intent);
        }
    }
}
