/*
 * Robolectric tests of the Nashti stock screen. Its rows show stock less what was sold, a footer
 * holds the totals, and buttons change which rows are listed. loadStock takes arrays of name, bar
 * code, quantity and price. A sale saved on New_Qvezd is what reduces the stock the screen shows.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ge.mgs.distribucir.db.DBH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NashtiTest extends AppTest {

    @Test
    public void stockLessSoldWithTotals() {
        loadStock(new Object[]{"ყველი", "4860001", 10.0, 12.0}, new Object[]{"პური", "4860002", 20.0, 1.5});
        long client = addKlient("123456789", "მაღაზია", "ქუთაისი", 0);
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", client).putExtra("type", 6));
        // Row 1 of the sale list is cheese: 4 units for 48.
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), 1, "4", "48");
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);

        Nashti n = start(Nashti.class, new Intent());
        ListView list = (ListView) n.findViewById(R.id.list_x);
        assertEquals(2, rows(list));
        assertEquals("ყველი (4860001)", row(list, 1, R.id.txt_1));
        // Cheese stock of 10 less the 4 sold leaves 6, and txt_3 pairs the stock value 10 × 12 =
        // 120 with the 48 sold.
        assertEquals("10.0-4.0=6.0", row(list, 1, R.id.txt_2));
        assertEquals("120.0 / 48.0", row(list, 1, R.id.txt_3));
        // Stock value 120 + 20 × 1.5 = 150, and 150 less the 48 sold leaves 102. The 4.0 is the
        // quantity sold.
        assertEquals("ნაშთი: 150.0; გაწერილი: 48.0; რაოდენობა: 4.0; წონით: 0.0 ტონა; დარჩა: 102.0; ფასდაკლება: 0.0",
                ((TextView) list.findViewById(R.id.txt_ft)).getText().toString());
        // The footer that holds txt_ft sits at position 2, after the two goods rows, and is not
        // enabled.
        assertFalse(list.getAdapter().isEnabled(2));

        // nq_btn_mimd leaves one row, and nq_btn_saq brings both rows back.
        click(n.getWindow().getDecorView(), R.id.nq_btn_mimd);
        assertEquals(1, rows(list));
        click(n.getWindow().getDecorView(), R.id.nq_btn_saq);
        assertEquals(2, rows(list));
    }

    @Test
    public void groupFilter() {
        loadStock(new Object[]{"ყველი", "4860001", 10.0, 12.0}, new Object[]{"პური", "4860002", 20.0, 1.5});
        // Bread gets key_pj 1 and cheese gets 2. The test expects row 0 of the group dialog to
        // leave bread alone.
        DBH.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE goods SET key_pj=CASE WHEN W_NAME='პური' THEN 1 ELSE 2 END");
        Nashti n = start(Nashti.class, new Intent());
        click(n.getWindow().getDecorView(), R.id.nq_btn_grp);
        AlertDialog d = dialog();
        ListView groups = (ListView) decor(d).findViewById(R.id.list_x);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        press(d, DialogInterface.BUTTON_POSITIVE);
        ListView list = (ListView) n.findViewById(R.id.list_x);
        assertEquals(1, rows(list));
        assertEquals("პური (4860002)", row(list, 0, R.id.txt_1));
    }

    @Test
    public void goodsAddedInTheCatalogueShowWithTheirStock() {
        // A unit row is saved before the goods form is used.
        new app.ge.mgs.distribucir.db.DB_err(RuntimeEnvironment.getApplication()).save_upd_ert(1, "ცალი");
        RegistracTest.open(R.id.bt_rg_saqon, Registrac_4.class);
        new RegistracTest().addGoods(R.id.bt_rg_saqon, "ლიმონათი", "4860100", 1, "");
        loadStock(new Object[]{"ლიმონათი", "4860100", 24.0, 2.0});
        Nashti n = start(Nashti.class, new Intent());
        ListView list = (ListView) n.findViewById(R.id.list_x);
        assertEquals(1, rows(list));
        assertEquals("ლიმონათი (4860100)", row(list, 0, R.id.txt_1));
        // With nothing sold, txt_2 holds just the quantity, 24.0, not the "stock-sold=rest" form.
        assertEquals("24.0", row(list, 0, R.id.txt_2));
    }
}
