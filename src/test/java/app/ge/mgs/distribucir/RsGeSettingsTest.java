/*
 * Drives the rs.ge page of Settings_my against the local rs.ge and registration servers that
 * RsGeTest starts. It covers three flows: a service-user check that first fails and then succeeds
 * and registers the device, a refresh of units and error codes into DB_err, and a lookup of driver
 * names by personal number. Each test keeps its started activity in s, and page() reads the
 * current content frame from it.
 */
package app.ge.mgs.distribucir;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ge.mgs.distribucir.db.DB_err;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RsGeSettingsTest extends RsGeTest {

    /**
     * Activity under test, reassigned by each test; page() reads from it, so it must be set before
     * page() is called.
     */
    Settings_my s;

    View page() {
        return s.findViewById(R.id.content_frame);
    }

    @Test
    public void accountCheckThenRegistration() {
        // Clears the service user and password that RsGeTest stored, so the check runs only on
        // what is typed below.
        prefs().edit().remove("rs_us").remove("rs_ps").commit();
        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_rsge);
        type(page(), R.id.t_rs_user1, "distributor:206000111");
        type(page(), R.id.t_rs_pass1, "wrong");
        // The wrong password must only produce the error toast; the retry below reuses the user
        // name already typed.
        click(page(), R.id.bt_rsge_ok1);
        assertTrue(toasted("მომხმარებლის სახელი ან პაროლი არასწორია"));

        type(page(), R.id.t_rs_pass1, "Pass-2026");
        click(page(), R.id.bt_rsge_ok1);
        assertTrue(toasted("დაკავშირება შედგა"));
        // A successful check stores the unit id returned by the server and the password, and
        // registers the device. The registration list then holds two devices, and the new one at
        // index 1 carries the rs user, while Activated stays false.
        assertEquals("731001", prefs().getString("un_id", ""));
        assertEquals("Pass-2026", prefs().getString("rs_ps", ""));
        assertEquals(2, registration.devices().size());
        assertEquals("distributor:206000111", registration.devices().get(1).get("rs"));
        assertEquals("რეგისტრაცია წარმატებით განხორციელდა", toast());
        assertFalse(prefs().getBoolean("Activated", false));
    }

    @Test
    public void unitsAndErrorCodes() {
        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_rsge);
        click(page(), R.id.bt_rsge_units);
        // One click refreshes both lists, each confirmed by its own toast; DB_err is then read
        // directly, with 5 elements of kind 1 and a stored text for code -101.
        assertTrue(toasted("ერთეულების სია გაახლებულია"));
        assertTrue(toasted("შეცდომების სია გაახლებულია"));
        DB_err db = new DB_err(RuntimeEnvironment.getApplication());
        assertEquals(5, db.get_elements(1).size());
        assertEquals("მყიდველის საიდენტიფიკაციო კოდი არასწორია", db.get_err_vl(-101).trim());
    }

    @Test
    public void driverNamesFoundByTin() {
        // rlz_type 0 is a mode other than distribution, in which the second driver field is shown.
        prefs().edit().putInt("rlz_type", 0).commit();
        s = start(Settings_my.class, new Intent());
        click(page(), R.id.bt_car);
        type(page(), R.id.t_st_mdzg, "01001010101");
        type(page(), R.id.t_st_mdzg2, "02002020202");
        type(page(), R.id.t_st_car, "AA-100-AA");
        click(page(), R.id.bt_rsge_ok);
        // Both names come from the rs.ge lookup by personal number; the first is also shown under
        // the first driver's field.
        assertEquals("გიორგი ბერიძე", prefs().getString("mdg_name", ""));
        assertEquals("ნიკო კაპანაძე", prefs().getString("mdg_name2", ""));
        assertEquals("გიორგი ბერიძე", ((TextView) page().findViewById(R.id.tv_st_mdz_name)).getText().toString());
    }
}
