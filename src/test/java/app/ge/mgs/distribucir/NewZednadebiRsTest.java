/*
 * Robolectric tests of New_Zednadebi waybills sent to the rs.ge stub from RsGeTest, opened from
 * launcher rows 6, 7 and 8. Each test runs downloadDistribution first and fills goods rows through
 * the static helpers, which MgsReturnsTest also uses. It then checks the title and rsge.describe
 * for the last number the stub issued. distribution picks a radio button in row 6's dialog before
 * the screen starts.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ge.mgs.distribucir.db.DB_err;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewZednadebiRsTest extends RsGeTest {

    /** The distribution waybill from the launcher: its mode and date chosen first. */
    New_Zednadebi distribution(int radio) {
        Mtavari m = launcher(6);
        AlertDialog d = dialog();
        ((RadioButton) decor(d).findViewById(radio)).setChecked(true);
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog makes Mtavari start the screen, so the intent is read from m.
        return start(New_Zednadebi.class, shadowOf(m).getNextStartedActivity());
    }

    static ListView goods(New_Zednadebi z) {
        return (ListView) z.findViewById(R.id.list_x);
    }

    static void send(New_Zednadebi z) {
        click(z.getWindow().getDecorView(), R.id.nq_btn_send);
    }

    /** Taps row pos and enters a quantity, and an amount when one is given, in the goods dialog. */
    static void quantity(New_Zednadebi z, int pos, String quantity, String... amount) {
        goods(z).performItemClick(null, pos, pos);
        AlertDialog d = dialog();
        type(decor(d), R.id.txt_raod, quantity);
        // The amount is an optional varargs argument, and only its first element is typed.
        if (amount.length > 0) type(decor(d), R.id.txt_tanxit, amount[0]);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the client on row pos of the clients dialog the screen shows. */
    static void pickClient(int pos) {
        AlertDialog d = dialog();
        ListView kl = (ListView) decor(d).findViewById(R.id.list_x);
        // The item view is taken from the adapter, so the click listener receives a real row view.
        kl.performItemClick(kl.getAdapter().getView(pos, null, kl), pos, pos);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void distributionCarriesTheStockOverThenContinues() {
        downloadDistribution();
        New_Zednadebi z = distribution(R.id.rb_1);
        assertEquals(2, rows(goods(z)));
        // Mode rb_1 starts from the carried stock: two rows, with row 0 showing 20 in stock.
        assertEquals("ნაშთი: 20.0", row(goods(z), 0, R.id.txt_2));
        assertEquals("სულ თანხით: 126.0", z.getTitle().toString());
        send(z);
        String number = rsge.lastNumber();
        assertEquals("ზედნ. № " + number, z.getTitle().toString());
        // describe renders the stub's document as one line of text, which the test compares whole.
        assertEquals("4/1: პური 20.0 ყველი 8.0", rsge.describe(Long.parseLong(number)));

        // continuing the same waybill adds to it
        z = distribution(R.id.rb_3);
        quantity(z, 0, "5");
        // Row 0's 20 plus the 5 entered shows as 20.0+5.0=25.0.
        assertEquals("სულ: 20.0+5.0=25.0", row(goods(z), 0, R.id.txt_2));
        send(z);
        // No new number is issued. The same document is updated, now with bread at 25.
        assertEquals(number, rsge.lastNumber());
        assertEquals("4/1: პური 25.0 ყველი 8.0", rsge.describe(Long.parseLong(number)));
    }

    @Test
    public void emptyDistribution() {
        downloadDistribution();
        // Mode rb_2 starts with no quantities, so only row 1, cheese, gets 4 units.
        New_Zednadebi z = distribution(R.id.rb_2);
        quantity(z, 1, "4");
        send(z);
        assertEquals("ზედნ. № " + rsge.lastNumber(), z.getTitle().toString());
        assertEquals("4/1: ყველი 4.0", rsge.describe(Long.parseLong(rsge.lastNumber())));
    }

    @Test
    public void internalTransfer() {
        downloadDistribution();
        // nulovani is set and lemonade is saved as a local goods item before launcher row 7 opens.
        prefs().edit().putBoolean("nulovani", true).commit();
        new DB_err(RuntimeEnvironment.getApplication()).save_upd_goods("4860100", "ლიმონათი 0.5ლ", 1, "ცალი", 0);
        addKlient("206000111", "საწყობი", "ქუთაისი, საწყობი", 0);
        Mtavari m = launcher(7);
        New_Zednadebi z = start(New_Zednadebi.class, shadowOf(m).getNextStartedActivity());
        click(z.getWindow().getDecorView(), R.id.btn_call_clients);
        // The first client dialog picks row 1. The second dialog, from btn_promo, picks row 0.
        pickClient(1);
        click(z.getWindow().getDecorView(), R.id.btn_promo);
        pickClient(0);
        quantity(z, 0, "6", "12");
        click(z.getWindow().getDecorView(), R.id.nq_btn_save);
        // The document is saved before it is sent, so sending works from the saved copy.
        assertEquals("ზედნადები შეინახა", z.getTitle().toString());
        send(z);
        assertEquals("ზედნ. № " + rsge.lastNumber(), z.getTitle().toString());
        assertEquals("1/1: ლიმონათი 0.5ლ 6.0", rsge.describe(Long.parseLong(rsge.lastNumber())));
    }

    @Test
    public void returnByTheRsGeGoodsList() {
        downloadDistribution();
        Mtavari m = launcher(8);
        New_Zednadebi z = start(New_Zednadebi.class, shadowOf(m).getNextStartedActivity());
        pickClient(0);
        // A second dialog follows the client choice and is confirmed as it stands.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // the two sales of cheese to the client today stand in one row
        assertEquals(1, rows(goods(z)));
        assertEquals("გაწერილი: 5.0", row(goods(z), 0, R.id.txt_2));
        // One unit of cheese for 12 is returned, out of the 5 sold.
        quantity(z, 0, "1", "12");
        send(z);
        assertEquals("ზედნ. № " + rsge.lastNumber(), z.getTitle().toString());
        assertEquals("5/1: ყველი 1.0", rsge.describe(Long.parseLong(rsge.lastNumber())));
    }
}
