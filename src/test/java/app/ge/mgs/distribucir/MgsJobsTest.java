/*
 * Robolectric tests of turnover screens, saving a client and downloading documents, run against
 * the company-server stub that MgsTest starts fresh for each test. Each test seeds local data with
 * the base-class helpers (loadStock, addKlient, prefs) and then drives a screen through a
 * context-menu or options-menu item. It calls idle() so posted work finishes, then checks either
 * the screen that was started or the rows the stub now holds. MgsReturnsTest also reads the
 * turnover totals line through the static helpers turnover and line.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ge.mgs.distribucir.fragment.Klients_sia_fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MgsJobsTest extends MgsTest {

    /** The turnover screen the last action opened: its totals line, period and rows. */
    static Ob_Brunva turnover(Activity from) {
        // Takes the intent that `from` recorded as its next started activity and starts that
        // screen. Robolectric removes the intent from its queue when it is read, so each call must
        // follow its own action.
        return start(Ob_Brunva.class, shadowOf(from).getNextStartedActivity());
    }

    static String line(Activity a, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void clientTurnover() {
        addKlient("123456789", "მაღაზია ია", "ბალახვანის 3", 0);
        Klients k = start(Klients.class, new Intent());
        // The client list fragment is looked up by its tag. If the tag does not match, sia is null
        // and the next line fails.
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        // Context item 8 on row 0, the only client added, is the action whose result is read as a
        // turnover screen below.
        sia.onContextItemSelected(contextItem(8, (ListView) k.findViewById(R.id.list_x), 0));
        // Runs the posted work so that the started activity has been recorded before turnover
        // reads it.
        idle();
        // In the totals checked next, 75 + 36 + 12 - 24 gives 99, and 99 less the 20 paid gives
        // 79.
        Ob_Brunva b = turnover(k);
        // sales of 75, 36 and 12, a return of 24, 20 paid
        assertEquals("შემ. 99; გად. 20; ვალი 79", line(b, R.id.text0));
        assertEquals(4, ((ListView) b.findViewById(R.id.content_frame_fr)).getAdapter().getCount());
    }

    @Test
    public void goodsTurnoverInASaleAndInStock() {
        loadStock(new Object[]{"ყველი", "4860001", 10.0, 12.0}, new Object[]{"პური", "4860002", 20.0, 1.5});
        addKlient("123456789", "მაღაზია ია", "ბალახვანის 3", 0);
        // Type 6 is the same sale mode that NashtiTest and RsGeJobsTest open.
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", 20010L).putExtra("type", 6));
        // Row 1 of the sale list is the cheese line, and item 8 on it leads to a turnover screen.
        q.onContextItemSelected(contextItem(8, (ListView) q.findViewById(R.id.list_x), 1));
        idle();
        // the server's goods key is the local one here: 1, cheese
        Ob_Brunva b = turnover(q);
        // 6 units at cheese's price of 12 give the amount of 72.
        assertEquals("რაოდ. 6; თანხით 72", line(b, R.id.text0));

        Nashti n = start(Nashti.class, new Intent());
        // On the stock screen the same turnover action is item 7, not 8, again on row 1.
        n.onContextItemSelected(contextItem(7, (ListView) n.findViewById(R.id.list_x), 1));
        idle();
        // A second turnover is read from Nashti's own started intent, because the one from
        // New_Qvezd was already taken off the queue.
        b = turnover(n);
        // to every client: 5 + 3 - 2, and 50 bought from the supplier
        assertEquals("რაოდ. 56; თანხით 46", line(b, R.id.text0));
    }

    @Test
    public void goodsTurnoverInTheCatalogue() {
        // A unit row is saved first, and addGoods then picks a unit by its spinner position.
        new app.ge.mgs.distribucir.db.DB_err(org.robolectric.RuntimeEnvironment.getApplication()).save_upd_ert(1, "ცალი");
        Registrac_4 r = new RegistracTest().addGoods(R.id.bt_rg_saqon, "ყველი", "4860001", 1, "");
        app.ge.mgs.distribucir.fragment.Sia_4_fr sia = (app.ge.mgs.distribucir.fragment.Sia_4_fr)
                r.getSupportFragmentManager().findFragmentByTag("Sia_4_fr");
        // In the catalogue the turnover action is item 7, and row 0 is the only goods item
        // registered.
        sia.onContextItemSelected(contextItem(7, RegistracTest.list(r), 0));
        idle();
        // This new item carries cheese's bar code 4860001, and it reaches the same 56 and 46 as
        // the stock screen.
        assertEquals("რაოდ. 56; თანხით 46", line(turnover(r), R.id.text0));
    }

    @Test
    public void newClientSavedThroughTheServer() throws Exception {
        // commit writes the preferences synchronously, so they are in place before Klients starts.
        prefs().edit().putBoolean("serv", true).putBoolean("sn_shem", false).putString("key_rl", "2").commit();
        Klients k = start(Klients.class, new Intent());
        // The add item puts the client form into content_frame, where the fields below are typed.
        shadowOf(k).clickMenuItem(R.id.action_add);
        idle();
        View f = k.findViewById(R.id.content_frame);
        type(f, R.id.txt_sn, "345678901");
        type(f, R.id.txt_nm_ob, "სუპერმარკეტი");
        type(f, R.id.txt_misam, "ჭავჭავაძის 7");
        type(f, R.id.txt_vali, "15");
        click(f, R.id.bt_red);
        assertEquals("მონაცემები დაემატა", toast());
        // The stub gives the new client key_m 20013. The list then shows that key after the tax
        // number.
        assertEquals("20013|სუპერმარკეტი|345678901", mgs.select("SELECT key_m,name,key_kl FROM momcod WHERE key_kl='345678901'").get(0));
        // Going back rebuilds the list, so the saved client appears there with its key.
        k.onBackPressed();
        idle();
        ListView list = (ListView) k.findViewById(R.id.list_x);
        assertEquals("სუპერმარკეტი (345678901-20013)", row(list, 0, R.id.txt_2));
    }

    @Test
    public void agentDocumentsDownloaded() {
        loadStock(new Object[]{"ლიმონათი 0.5ლ", "4860100", 30.0, 2.0});
        addKlient("123456789", "მაღაზია ია", "ბალახვანის 3", 0);
        prefs().edit().putString("key_rl", "2").commit();
        Qvezedds z = start(Qvezedds.class, new Intent());
        // The download item asks for confirmation in a dialog, and only the positive button starts
        // the download.
        shadowOf(z).clickMenuItem(R.id.action_cham);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(toasted("ჩამოტვირთვა დასრულდა"));
        ListView list = (ListView) z.findViewById(R.id.list_x);
        // One document results, and its row names the client added above together with its tax
        // number.
        assertEquals(1, rows(list));
        assertEquals("მაღაზია ია (123456789)", row(list, 0, R.id.txt_2));
    }
}
