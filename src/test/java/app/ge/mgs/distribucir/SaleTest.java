/*
 * Exercises the sale screen New_Qvezd from start to finish. Stock and a client are seeded, a sale
 * is opened from the client's context menu in Klients, and goods are entered through the quantity
 * dialog. The saved document is then checked in the client's debt, in the Qvezedds journal and in
 * the delete guard of Klients. Other tests cover paying after saving, group filtering with a
 * discount and a promo, and switching the client; the static helpers goods() and enter() are
 * reused by ServWsTest.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ge.mgs.distribucir.db.DBH;
import app.ge.mgs.distribucir.fragment.Klients_sia_fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleTest extends AppTest {

    /**
     * Row id of the client added by stockAndClient; debt() is read against it.
     */
    long client;

    /** Opens a new sale for the client on row pos of Klients, through its context menu. */
    New_Qvezd newSale(int pos) {
        // Item id 3 is the sale entry of the client context menu. The intent it fires is taken
        // from the shadow and started by hand, because Robolectric records the next activity
        // rather than launching it.
        Klients k = start(Klients.class, new Intent());
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        sia.onContextItemSelected(contextItem(3, (ListView) k.findViewById(R.id.list_x), pos));
        return start(New_Qvezd.class, shadowOf(k).getNextStartedActivity());
    }

    static ListView goods(android.app.Activity a) {
        return (ListView) a.findViewById(R.id.list_x);
    }

    /** Taps row pos and enters quantity and amount in the goods dialog. */
    static void enter(ListView gl, int pos, String quantity, String amount) {
        // Tapping the row opens the goods dialog; pos counts rows in the list as currently
        // filtered.
        gl.performItemClick(null, pos, pos);
        AlertDialog d = dialog();
        type(decor(d), R.id.txt_raod, quantity);
        type(decor(d), R.id.txt_tanxit, amount);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    void stockAndClient() {
        // Each good is given as name, barcode, quantity and price. The client starts with a debt
        // of 5, as the 41.0 below (5 + 36) shows.
        loadStock(new Object[]{"ყველი", "4860001", 10.0, 12.0}, new Object[]{"პური", "4860002", 20.0, 1.5});
        client = addKlient("123456789", "მაღაზია", "ქუთაისი", 5);
    }

    @Test
    public void saleIsSavedAndFoundInTheJournal() {
        stockAndClient();
        New_Qvezd q = newSale(0);
        assertEquals(2, goods(q).getAdapter().getCount());
        ((SearchView) q.findViewById(R.id.fnd_txt)).setQuery("ყველ", false);
        idle();
        // With the query set, the adapter holds only the matching row, so position 0 below is that
        // good.
        assertEquals(1, goods(q).getAdapter().getCount());
        enter(goods(q), 0, "3", "36");
        assertEquals("სულ თანხით: 36", q.getTitle().toString());
        // the row found by the search changed, not the row at its place in the full list
        assertEquals(0.0, q.goods_List.get(0).getRaod(), 0);
        assertEquals(3.0, q.goods_List.get(1).getRaod(), 0);
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);
        assertEquals("მონაცემები შეინახა", q.getTitle().toString());
        // Saving adds the 36 to the opening debt of 5, which gives 41.
        assertEquals(41.0, debt(client), 0.001);

        Qvezedds z = start(Qvezedds.class, new Intent());
        ListView zl = goods(z);
        // The journal lists the one saved document, labelled by client name and tax number.
        assertEquals(1, rows(zl));
        assertEquals("მაღაზია (123456789)", row(zl, 0, R.id.txt_2));
        zl.performItemClick(null, 0, 0);
        idle();
        ListView lines = (ListView) z.findViewById(R.id.content_frame_fr);
        // Opening the row shows its lines in content_frame_fr; substring(0, 5) compares only the
        // name at the start of the line text.
        assertEquals("ყველი", row(lines, 0, R.id.txt_1).substring(0, 5));
        assertEquals("სულ თანხით: 36", ((TextView) lines.findViewById(R.id.txt_ft)).getText().toString());

        // a client with a document can't be deleted
        Klients k = start(Klients.class, new Intent());
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        // Item 5 asks to delete the client, and confirming it yields the refusal toast.
        sia.onContextItemSelected(contextItem(5, (ListView) k.findViewById(R.id.list_x), 0));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ჩანაწერის წაშლა დაუშვებელია. ის გამოყენებულია ჩანაწერებში", toast());
    }

    @Test
    public void payAfterSaving() {
        stockAndClient();
        New_Qvezd q = newSale(0);
        // Row 1 is entered at 2 × 12 = 24, so with the opening 5 the pay dialog shows 29.0 owed,
        // and paying 29 brings the debt to 0.
        enter(goods(q), 1, "2", "24");
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);
        click(q.getWindow().getDecorView(), R.id.nq_pay);
        AlertDialog d = dialog();
        assertEquals("29.0", ((TextView) decor(d).findViewById(R.id.gad_vali)).getText().toString());
        type(decor(d), R.id.gad_tanxa, "29");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0.0, debt(client), 0.001);
    }

    @Test
    public void groupDiscountAndPromo() {
        // Both flags are set before the screen opens, so the group and promo actions used below
        // are available on it.
        prefs().edit().putBoolean("saq_jg", true).putBoolean("promo", true).commit();
        stockAndClient();
        // Puts the bread in group 1 and every other good in group 2 directly in SQLite, so picking
        // the first group leaves one row.
        DBH.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE goods SET key_pj=CASE WHEN W_NAME='პური' THEN 1 ELSE 2 END");
        New_Qvezd q = newSale(0);
        View v = q.getWindow().getDecorView();

        click(v, R.id.nq_btn_grp);
        AlertDialog groups = dialog();
        ListView gl = (ListView) decor(groups).findViewById(R.id.list_x);
        gl.performItemClick(gl.getAdapter().getView(0, null, gl), 0, 0);
        press(groups, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, goods(q).getAdapter().getCount());
        assertEquals("პური (4860002)", row(goods(q), 0, R.id.txt_1));

        // a 3% discount: the goods come back at 0.97 of their price
        click(v, R.id.btn_fasd);
        // Two confirmations apply the discount: 12 × 0.97 = 11.64. The price is read from
        // goods_List_all, which keeps the unfiltered list, where the cheese is at index 1.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(11.64, q.goods_List_all.get(1).getPrice(), 0.001);
        assertTrue(q.getTitle().toString().startsWith("3.0% "));

        // Enters one unit at the discounted price; the promo then sets that line's amount to zero.
        enter(goods(q), 1, "1", "11.64");
        click(v, R.id.btn_promo);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0.0, q.goods_List_all.get(1).getTanxit(), 0);
    }

    @Test
    public void changeClient() {
        stockAndClient();
        // A second client with no debt, whose address holds the street searched below.
        long other = addKlient("234567890", "ჯიხური", "თბილისი, ვაჟას 10", 0);
        New_Qvezd q = newSale(1);
        click(q.getWindow().getDecorView(), R.id.btn_call_clients);
        AlertDialog d = dialog();
        // the mode button, pressed once, searches by address
        decor(d).findViewById(R.id.bt_fnd_vrt).performClick();
        assertEquals("მისამართი", ((SearchView) decor(d).findViewById(R.id.fnd_txt)).getQueryHint().toString());
        ((SearchView) decor(d).findViewById(R.id.fnd_txt)).setQuery("ვაჟა", false);
        idle();
        ListView kl = (ListView) decor(d).findViewById(R.id.list_x);
        // The address search leaves just the second client; selecting it and confirming moves the
        // open sale to that client, as the header text shows.
        assertEquals(1, kl.getAdapter().getCount());
        kl.performItemClick(kl.getAdapter().getView(0, null, kl), 0, 0);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("ჯიხური (234567890)\nთბილისი, ვაჟას 10", ((TextView) q.findViewById(R.id.txt_ob)).getText().toString());
        enter(goods(q), 1, "1", "12");
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);
        // The 12 is charged only to the new client; the first keeps its opening 5.
        assertEquals(12.0, debt(other), 0.001);
        assertEquals(5.0, debt(client), 0.001);
    }
}
