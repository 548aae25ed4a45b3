/*
 * Robolectric tests of the catalogue screens reached from Registracions: name tables on
 * Registrac_1 and goods on Registrac_4. open clicks a Registracions button and starts the screen
 * from the intent it recorded. addObject and addGoods fill the form fragment in content_frame and
 * are reused by NashtiTest, MgsJobsTest and RsGeJobsTest. Rows disabled through context item 6
 * after a search are checked in the database through DB_err.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.fragment.Sia_1;
import app.ge.mgs.distribucir.fragment.Sia_4_fr;
import app.ge.mgs.distribucir.ob.Goods1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistracTest extends AppTest {

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_x);
    }

    /** Registracions' button opens its catalogue. */
    static <T extends Activity> T open(int button, Class<T> screen) {
        // A new Registracions is started on each call, so every open begins from that screen.
        Registracions r = start(Registracions.class, new Intent());
        click(r.getWindow().getDecorView(), button);
        return start(screen, shadowOf(r).getNextStartedActivity());
    }

    void addObject(Registrac_1 r, String name) {
        shadowOf(r).clickMenuItem(R.id.action_add);
        idle();
        // The form fragment is in content_frame only after the add item and idle().
        View f = r.findViewById(R.id.content_frame);
        type(f, R.id.txt_1, name);
        click(f, R.id.bt_red);
    }

    @Test
    public void catalogueTables() {
        int[] buttons = {R.id.bt_rg_region, R.id.bt_rg_momc_kt2, R.id.bt_rg_pr_jg, R.id.bt_rg_pr_dg};
        // Each of the four buttons opens Registrac_1 on its own table and is checked the same way.
        for (int b : buttons) {
            Registrac_1 r = open(b, Registrac_1.class);
            int before = rows(list(r));
            addObject(r, "ახალი ჩანაწერი");
            assertEquals(before + 1, rows(list(r)));

            ((SearchView) r.findViewById(R.id.fnd_txt)).setQuery("ახალი", false);
            idle();
            // The search leaves one matching row in the adapter, so row 0 below is the new record.
            assertEquals(1, list(r).getAdapter().getCount());
            list(r).performItemClick(null, 0, 0);
            idle();
            View f = r.findViewById(R.id.content_frame);
            assertEquals("ახალი ჩანაწერი", ((TextView) f.findViewById(R.id.txt_1)).getText().toString());
            type(f, R.id.txt_1, "შეცვლილი ჩანაწერი");
            click(f, R.id.bt_red);
            assertEquals("მონაცემები შეინახა", toast());
            // Editing keeps the count at before + 1, because the change updates the row and adds
            // none.
            assertEquals(before + 1, rows(list(r)));
        }
    }

    @Test
    public void disableAfterSearchChangesTheRowFound() {
        Registrac_1 r = open(R.id.bt_rg_region, Registrac_1.class);
        addObject(r, "ბათუმი");
        addObject(r, "ზესტაფონი");
        Sia_1 sia = (Sia_1) r.getSupportFragmentManager().findFragmentByTag("Sia_1");
        ((SearchView) r.findViewById(R.id.fnd_txt)).setQuery("ზესტ", false);
        idle();
        // Context item 6 is applied to the only row the search left.
        sia.onContextItemSelected(contextItem(6, list(r), 0));
        // back from a detail, the list is built again from the list the fragment was given
        list(r).performItemClick(null, 0, 0);
        idle();
        r.onBackPressed();
        idle();
        // One row remains after going back, even though three exist.
        assertEquals(1, list(r).getAdapter().getCount());
        ((SearchView) r.findViewById(R.id.fnd_txt)).setQuery("", false);
        idle();
        // With the query cleared, the seeded region comes first, followed by the two added in
        // order.
        assertEquals("ქ. ქუთაისი", row(list(r), 0, R.id.txt_1));
        assertEquals("ბათუმი", row(list(r), 1, R.id.txt_1));
        assertEquals("ზესტაფონი", row(list(r), 2, R.id.txt_1));
        // get_objeqts(1, false) includes the disabled row, and the one at index 2 has enb1 0.
        assertEquals(0, new DB_err(RuntimeEnvironment.getApplication()).get_objeqts(1, false).get(2).getEnb1());
    }

    /**
     * Returns the screen still showing its list after bt_ok, for the caller to query.
     */
    Registrac_4 addGoods(int button, String name, String code, int unitPos, String unitName) {
        Registrac_4 r = open(button, Registrac_4.class);
        shadowOf(r).clickMenuItem(R.id.action_add);
        idle();
        // the open form is the current fragment: the menu shows neither add nor download
        assertFalse(shadowOf(r).getOptionsMenu().findItem(R.id.action_add).isVisible());
        View f = r.findViewById(R.id.content_frame);
        type(f, R.id.txt_bar_cod, code);
        type(f, R.id.txt_name, name);
        type(f, R.id.txt_price, "3.5");
        ((Spinner) f.findViewById(R.id.sp_units)).setSelection(unitPos);
        type(f, R.id.txt_unit, unitName);
        click(f, R.id.bt_ok);
        return r;
    }

    @Test
    public void goodsAddEditAndDisable() {
        DB_err db = new DB_err(RuntimeEnvironment.getApplication());
        db.save_upd_ert(1, "ცალი");
        db.save_upd_ert(99, "სხვა");
        for (int button : new int[]{R.id.bt_rg_saqon, R.id.bt_rg_saqon_sh}) {
            // par is the table key DB_err uses: 5 for bt_rg_saqon and 6 for bt_rg_saqon_sh.
            int par = button == R.id.bt_rg_saqon ? 5 : 6;
            // Lemonade uses spinner position 1 with a typed unit name. Water uses position 2 with
            // none.
            addGoods(button, "ლიმონათი", "4860100", 1, "ბოთლი");
            Registrac_4 r = addGoods(button, "წყალი", "4860200", 2, "");
            assertEquals("მონაცემები დაემატა", toast());
            // Each button expects two rows, so the two buttons keep their goods in separate lists.
            assertEquals(2, rows(list(r)));
            // a typed unit name is kept for unit 99
            Goods1 g = db.get_cr_goods(db.get_4_objeqts(par).get(0).getID(), par);
            assertEquals("ლიმონათი", g.getW_name());
            assertEquals("ბოთლი", g.getErteuli());

            // Row 1 is water, the second item added.
            list(r).performItemClick(null, 1, 1);
            idle();
            View f = r.findViewById(R.id.content_frame);
            assertEquals("წყალი", ((TextView) f.findViewById(R.id.txt_name)).getText().toString());
            type(f, R.id.txt_name, "მინერალური წყალი");
            click(f, R.id.bt_ok);
            assertEquals("მონაცემები შეინახა", toast());
            // A row's text joins the name and the bar code in brackets.
            assertEquals("მინერალური წყალი (4860200)", db.get_4_objeqts(par).get(1).getTxt_1());

            Sia_4_fr sia = (Sia_4_fr) r.getSupportFragmentManager().findFragmentByTag("Sia_4_fr");
            ((SearchView) r.findViewById(R.id.fnd_txt)).setQuery("მინერ", false);
            idle();
            // Disabling through item 6 on the searched row sets enb1 0 on database row 1 at once.
            sia.onContextItemSelected(contextItem(6, list(r), 0));
            assertEquals(0, db.get_4_objeqts(par).get(1).getEnb1());
            // back from a detail, the list is built again from the list the fragment was given
            list(r).performItemClick(null, 0, 0);
            idle();
            r.onBackPressed();
            idle();
            assertEquals(1, list(r).getAdapter().getCount());
        }
    }
}
