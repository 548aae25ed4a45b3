/*
 * Drives the client list screen: searching in its modes, debt and region filters, and adding,
 * editing and deleting a client through the form fragment. It also checks starting orders and
 * waybills from the menu, and recording payments that lower a client's debt. Clients are stored
 * directly through the shared helpers. Results are read from list rows, the footer, toasts,
 * preferences and the stored debt.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ge.mgs.distribucir.fragment.Klients_sia_fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KlientsTest extends AppTest {

    Klients k;

    ListView list() {
        return (ListView) k.findViewById(R.id.list_x);
    }

    /**
     * The list fragment is fetched by its tag so its context-menu handler can be called with a
     * made-up menu item.
     */
    Klients_sia_fr sia() {
        return (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
    }

    /**
     * The list filters without a submit; idle lets the new rows appear.
     */
    void search(String text) {
        ((SearchView) k.findViewById(R.id.fnd_txt)).setQuery(text, false);
        idle();
    }

    @Test
    public void listSearchesAndFilters() {
        addKlient("123456789", "მაღაზია ია", "ქუთაისი, ბალახვანის 3", 40);
        addKlient("234567890", "სუპერმარკეტი", "თბილისი, ვაჟას 10", 0);
        addKlient("345678901", "ჯიხური", "ქუთაისი, ჭავჭავაძის 7", 12.5);
        k = start(Klients.class, new Intent());
        assertEquals(3, rows(list()));
        // The footer sums all debts: 40 + 0 + 12.5 = 52.5.
        assertEquals("სულ ვალი: 52.5", ((TextView) list().findViewById(R.id.txt_ft)).getText().toString());
        // the totals footer can be neither tapped nor long-pressed
        assertFalse(list().getAdapter().isEnabled(3));

        search("სუპერ");
        assertEquals(1, rows(list()));
        // Rows show name, TIN and a code; here the second client added shows 20011, while a first
        // client shows 20010 in the other tests.
        assertEquals("სუპერმარკეტი (234567890-20011)", row(list(), 0, R.id.txt_2));
        // The search is cleared before the mode button changes what is searched, so ქუთაისი then
        // matches two clients by address.
        search("");
        k.findViewById(R.id.bt_fnd_vrt).performClick();
        search("ქუთაისი");
        assertEquals(2, rows(list()));
        assertEquals(2, prefs().getInt("flt_vrt", 0));

        k.findViewById(R.id.bt_debt_flt).performClick();
        search("");
        // With the debt filter on and no text, only the two clients with a non-zero debt remain;
        // bt_flt_null then brings all three back.
        assertEquals(2, rows(list()));
        k.findViewById(R.id.bt_flt_null).performClick();
        idle();
        assertEquals(3, rows(list()));
    }

    @Test
    public void regionFilter() {
        addKlient("123456789", "მაღაზია ია", "ქუთაისი", 40, 1);
        addKlient("234567890", "სუპერმარკეტი", "თბილისი", 0, 0);
        k = start(Klients.class, new Intent());
        Spinner sp = (Spinner) k.findViewById(R.id.sp_regioni);
        // Position 1 leaves only the region-1 client, dropping the one in region 0.
        sp.setSelection(1);
        idle();
        assertEquals(1, rows(list()));
        assertEquals("მაღაზია ია (123456789-20010)", row(list(), 0, R.id.txt_2));
        assertEquals(1, prefs().getInt("key_rg_klients", 0));
    }

    @Test
    public void addEditAndDelete() {
        prefs().edit().putBoolean("sn_shem", false).commit();
        k = start(Klients.class, new Intent());
        // The add action shows the form fragment in content_frame, and bt_red saves it as a new
        // client.
        shadowOf(k).clickMenuItem(R.id.action_add);
        idle();
        View f = k.findViewById(R.id.content_frame);
        type(f, R.id.txt_sn, "123456789");
        type(f, R.id.txt_nm_ob, "მაღაზია ია");
        type(f, R.id.txt_misam, "ქუთაისი");
        type(f, R.id.txt_vali, "40");
        click(f, R.id.bt_red);
        assertEquals("მონაცემები დაემატა", toast());
        k.onBackPressed();
        idle();
        assertEquals(1, rows(list()));
        // the debt typed for a new client is kept
        assertEquals("ვალი: 40.0", row(list(), 0, R.id.txt_4));

        list().performItemClick(null, 0, 0);
        idle();
        f = k.findViewById(R.id.content_frame);
        assertEquals("მაღაზია ია", ((TextView) f.findViewById(R.id.txt_nm_ob)).getText().toString());
        // On an existing client, the first bt_red tap opens the fields for editing and the second
        // saves them.
        click(f, R.id.bt_red);
        type(f, R.id.txt_nm_ob, "მაღაზია ნინო");
        click(f, R.id.bt_red);
        assertEquals("მონაცემები შეინახა", toast());
        k.onBackPressed();
        idle();
        assertEquals("მაღაზია ნინო (123456789-20010)", row(list(), 0, R.id.txt_2));

        // Item 5 asks for confirmation; the positive button deletes the client and the list
        // empties.
        sia().onContextItemSelected(contextItem(5, list(), 0));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(toasted("ჩანაწერი წაიშალა"));
        assertEquals(0, rows(list()));
    }

    @Test
    public void menuOpensAnOrderOrAWaybill() {
        prefs().edit().putInt("rlz_type", 2).commit();
        addKlient("123456789", "მაღაზია ია", "ქუთაისი", 40);
        k = start(Klients.class, new Intent());
        list().performItemClick(null, 0, 0);
        idle();
        shadowOf(k).clickMenuItem(R.id.action_n_qvez);
        // With rlz_type 2, the order item starts its screen with type 6 and the waybill item with
        // type 2.
        assertEquals(6, shadowOf(k).getNextStartedActivity().getIntExtra("type", 0));
        shadowOf(k).clickMenuItem(R.id.action_n_zedd);
        assertEquals(2, shadowOf(k).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void paymentLowersTheDebt() {
        long id = addKlient("123456789", "მაღაზია ია", "ქუთაისი", 40);
        k = start(Klients.class, new Intent());
        // Item 4 opens the payment dialog, which shows the debt left and recomputes it as the
        // amount is typed: 40 - 15 = 25.
        sia().onContextItemSelected(contextItem(4, list(), 0));
        AlertDialog d = dialog();
        assertEquals("40", ((TextView) decor(d).findViewById(R.id.gad_nashti)).getText().toString());
        type(decor(d), R.id.gad_tanxa, "15");
        assertEquals("25", ((TextView) decor(d).findViewById(R.id.gad_nashti)).getText().toString());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(25.0, debt(id), 0.001);
        assertEquals("ვალი: 25.0", row(list(), 0, R.id.txt_4));
    }

    @Test
    public void paymentWithTheAmountLeftAsShown() {
        long id = addKlient("123456789", "მაღაზია ია", "ქუთაისი", 40);
        k = start(Klients.class, new Intent());
        sia().onContextItemSelected(contextItem(4, list(), 0));
        // Confirming with no amount typed leaves the debt at 40.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(40.0, debt(id), 0.001);
    }

    @Test
    public void paymentByGoodsGroup() {
        // With saq_dg on, a goods-group list comes first; once the first group is chosen the
        // payment dialog follows, and paying 10 brings 40 down to 30.
        prefs().edit().putBoolean("saq_dg", true).commit();
        long id = addKlient("123456789", "მაღაზია ია", "ქუთაისი", 40);
        k = start(Klients.class, new Intent());
        sia().onContextItemSelected(contextItem(4, list(), 0));
        AlertDialog groups = dialog();
        ListView gl = (ListView) decor(groups).findViewById(R.id.list_x);
        gl.performItemClick(gl.getAdapter().getView(0, null, gl), 0, 0);
        press(groups, DialogInterface.BUTTON_POSITIVE);
        AlertDialog d = dialog();
        type(decor(d), R.id.gad_tanxa, "10");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(30.0, debt(id), 0.001);
    }
}
