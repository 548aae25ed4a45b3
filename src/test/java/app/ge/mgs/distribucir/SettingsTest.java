/*
 * Covers the general settings of Settings_my and the server screens. These include the distributor
 * code and sales mode, with their effect on the client context menu, and driver and car data,
 * including a second driver outside distribution. They also include the flag switches written
 * straight into the preferences, the database copy to external storage, the SQL-server and
 * web-service connection screens, and the version shown by Aboutt. Each test opens its own
 * Settings_my page and reads the results back from the preferences.
 */
package app.ge.mgs.distribucir;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.ge.mgs.distribucir.db.DB_zedd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    Settings_my s;

    View page() {
        return s.findViewById(R.id.content_frame);
    }

    @Test
    public void distributorCodeAndSalesMode() {
        s = start(Settings_my.class, new Intent());
        // Typing alone stores the code; no save button is pressed.
        type(page(), R.id.t_st_dist_kd, "7");
        assertEquals("7", prefs().getString("key_rl", ""));
        // The radios, their stored rlz_type values and the expected menu items line up by index.
        int[] radios = {R.id.rb_priseil, R.id.rb_kombi, R.id.rb_distrib};
        int[] modes = {0, 2, 1};
        // a client's context menu then offers the new waybill (9), the sale (3) or both
        String[] items = {"9", "9 3", "3"};
        addKlient("123456789", "მაღაზია", "ქუთაისი", 0);
        for (int i = 0; i < radios.length; i++) {
            ((RadioButton) page().findViewById(radios[i])).setChecked(true);
            click(page(), R.id.bt_save_stmt);
            assertEquals(modes[i], prefs().getInt("rlz_type", -1));
            // A fresh Klients is started for each mode, and its list's context menu is built into
            // a ContextMenuBuilder. Only ids 3 and 9 are collected, in menu order,
            // space-separated.
            ContextMenuBuilder menu = new ContextMenuBuilder(s);
            start(Klients.class, new Intent()).findViewById(R.id.list_x).createContextMenu(menu);
            String shown = "";
            for (int j = 0; j < menu.size(); j++) {
                int id = menu.getItem(j).getItemId();
                if (id == 3 || id == 9) shown = (shown + " " + id).trim();
            }
            assertEquals(items[i], shown);
        }
    }

    @Test
    public void driverAndCar() {
        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_car);
        type(page(), R.id.t_st_adress, "ქუთაისი, საწყობი");
        type(page(), R.id.t_st_mdzg, "01001010101");
        type(page(), R.id.t_st_car, "AA-100-AA");
        // Saves the warehouse address, the driver's personal number and the car under misam_st,
        // mdg_tin and car.
        click(page(), R.id.bt_rsge_ok);
        assertEquals("ქუთაისი, საწყობი", prefs().getString("misam_st", ""));
        assertEquals("01001010101", prefs().getString("mdg_tin", ""));
        assertEquals("AA-100-AA", prefs().getString("car", ""));

        // a mode other than distribution shows the second driver and car
        prefs().edit().putInt("rlz_type", 0).commit();
        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_car);
        type(page(), R.id.t_st_mdzg, "01001010101");
        type(page(), R.id.t_st_mdzg2, "02002020202");
        type(page(), R.id.t_st_car2, "BB-200-BB");
        ((Switch) page().findViewById(R.id.sw_car2_ucxo)).setChecked(true);
        click(page(), R.id.bt_rsge_ok);
        assertEquals("02002020202", prefs().getString("mdg_tin2", ""));
        assertEquals("BB-200-BB", prefs().getString("car2", ""));
        assertTrue(prefs().getBoolean("car2_ucxo", false));
        // A three-digit personal number for the second driver is refused with a toast.
        type(page(), R.id.t_st_mdzg2, "123");
        click(page(), R.id.bt_rsge_ok);
        assertEquals("არასწორი პირადი ნომერი", toast());
    }

    @Test
    public void flagPages() {
        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_flags);
        ((Switch) page().findViewById(R.id.sw_srv)).setChecked(true);
        ((Switch) page().findViewById(R.id.sw_nulovani)).setChecked(false);
        // The switches write on change, with no save press; turning serv on also enables sw_sr_WS.
        assertTrue(prefs().getBoolean("serv", false));
        assertTrue(prefs().getBoolean("nulovani", false));
        assertTrue(page().findViewById(R.id.sw_sr_WS).isEnabled());

        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_flag_dam);
        ((Switch) page().findViewById(R.id.sw_promo)).setChecked(true);
        ((Switch) page().findViewById(R.id.sw_dz_saqon)).setChecked(true);
        assertTrue(prefs().getBoolean("promo", false));
        assertTrue(prefs().getBoolean("db_dz_saqon", false));
        // the price switch's case writes the key the screen reads back
        Settings_my.Fragm_dam dam = (Settings_my.Fragm_dam) s.getSupportFragmentManager().findFragmentByTag("dam");
        // A bare Switch carrying the price id is passed straight to the fragment's listener, so
        // only the id selects the case.
        Switch price = new Switch(s);
        price.setId(R.id.sw_sh_price);
        dam.onCheckedChanged(price, true);
        assertTrue(prefs().getBoolean("db_sh_price", false));
    }

    @Test
    public void exportDatabase() {
        // Write permission is granted before the export, and a client is added so the database has
        // content. The copy at MGS/MyDB2 on external storage must be non-empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addKlient("123456789", "მაღაზია", "ქუთაისი", 0);
        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_SQL_Clear);
        File copy = new File(Environment.getExternalStorageDirectory() + "/MGS/MyDB2");
        assertTrue(copy.length() > 0);
    }

    @Test
    public void serverSettingsAndAbout() {
        Serv_Sett ss = start(Serv_Sett.class, new Intent());
        View v = ss.getWindow().getDecorView();
        // Each field of the SQL-server screen is typed and saved under its own srv_ key.
        type(v, R.id.t_srv_gl_IP, "mgs.example");
        type(v, R.id.t_srv_loc_IP, "192.168.1.10");
        type(v, R.id.t_gl_port, "1433");
        type(v, R.id.t_loc_port, "1434");
        type(v, R.id.t_ws_port, "1222");
        type(v, R.id.t_baza, "MGS_AND");
        type(v, R.id.t_user1, "agent");
        type(v, R.id.t_pass1, "secret");
        click(v, R.id.bt_save);
        assertEquals("mgs.example", prefs().getString("srv_glb", ""));
        assertEquals("1434", prefs().getString("srv_loc_port", ""));
        assertEquals("MGS_AND", prefs().getString("srv_baza", ""));
        assertEquals("secret", prefs().getString("srv_pass", ""));

        Srv_WS_Set ws = start(Srv_WS_Set.class, new Intent());
        v = ws.getWindow().getDecorView();
        // The web-service screen hides the database field and stores its host and port under the
        // separate srv_ws_ keys.
        assertEquals(View.GONE, v.findViewById(R.id.t_baza).getVisibility());
        type(v, R.id.t_srv_gl_IP, "ws.example");
        type(v, R.id.t_loc_port, "8080");
        click(v, R.id.bt_save);
        assertEquals("ws.example", prefs().getString("srv_ws_glb", ""));
        assertEquals("8080", prefs().getString("srv_ws_port", ""));

        Aboutt a = start(Aboutt.class, new Intent());
        assertEquals("ვერსია: 1.169", ((TextView) a.findViewById(R.id.txt_4)).getText().toString());
    }
}
