/*
 * Robolectric tests of return waybills saved through the company-server stub, and of the server's
 * list of documents. A return starts either from the launcher mode (par_1 118) or from a client's
 * context item on Klients. Quantities are then filled through NewZednadebiRsTest's static helpers,
 * and the test checks the window title and the stub's zedd and qseli rows. mgs.select returns each
 * row as its columns joined by "|". The last test also starts an RsGeStub and points rs_url at it.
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

import java.nio.file.Paths;

import app.ge.mgs.distribucir.fragment.Klients_sia_fr;
import stubs.RsGeStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MgsReturnsTest extends MgsTest {

    static ListView goods(New_Zednadebi z) {
        // Same lookup as NewZednadebiRsTest.goods.
        return (ListView) z.findViewById(R.id.list_x);
    }

    @Test
    public void returnThroughTheServerFromTheLauncher() throws Exception {
        addKlient("123456789", "მაღაზია ია", "ბალახვანის 3", 50);
        prefs().edit().putString("key_rl", "2").commit();
        New_Zednadebi z = start(New_Zednadebi.class, new Intent().putExtra("par_1", 118));
        // The launcher mode first asks for the client in a dialog, and row 0 is the one client
        // added.
        NewZednadebiRsTest.pickClient(0);
        // sold to the client less returned: cheese 5 + 3 - 2, bread 10, lemonade 6 (not yet on rs.ge: left out)
        assertEquals(2, rows(goods(z)));
        // Row 0 gets quantity 2 and amount 24, which qseli stores below as 2.000 and 24.00.
        NewZednadebiRsTest.quantity(z, 0, "2", "24");
        click(z.getWindow().getDecorView(), R.id.nq_btn_save);
        // The title shows the rs.ge number padded to ten digits. 801008 minus 800000 plus 100
        // gives the 1108 that the select below returns, and 801008 is key_zd 1008 plus 800000.
        assertEquals("ზედნ #0000801008", z.getTitle().toString());
        // The expected columns are oper 4, key_mk 2 (the same value as the key_rl preference),
        // key_gm 20010, the shifted rsge 1108 and stat_rs 1.
        assertEquals("4|2|20010|1108|1", mgs.select("SELECT oper,key_mk,key_gm,rsge-800000+100,stat_rs FROM zedd WHERE key_zd=1008").get(0));
        assertEquals("2.000|24.00", mgs.select("SELECT raod,tanxa_2 FROM qseli WHERE key_zd=1008").get(0));
    }

    @Test
    public void returnAndSendToASecondClientFromKlients() throws Exception {
        addKlient("123456789", "მაღაზია ია", "ბალახვანის 3", 50);
        // kl2_gadagzavna is on in this test, on top of the settings used in the test above.
        prefs().edit().putString("key_rl", "2").putBoolean("kl2_gadagzavna", true).commit();
        Klients k = start(Klients.class, new Intent());
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        // Context item 10 on the client's row starts New_Zednadebi, which is read from Klients'
        // recorded intent on the next line.
        sia.onContextItemSelected(contextItem(10, (ListView) k.findViewById(R.id.list_x), 0));
        New_Zednadebi z = start(New_Zednadebi.class, shadowOf(k).getNextStartedActivity());
        assertEquals(2, rows(goods(z)));
        // Row 1 this time, with quantity 4 and amount 6.
        NewZednadebiRsTest.quantity(z, 1, "4", "6");
        click(z.getWindow().getDecorView(), R.id.nq_btn_save);
        // This path gives key 1009, while the launcher path above gets 1008 from the same seed.
        assertEquals("ზედნ #0000801009", z.getTitle().toString());
        assertEquals("1", mgs.select("SELECT stat_rs FROM zedd WHERE key_zd=1009").get(0));
    }

    @Test
    public void returnFromKlientsSavedOnTheServerOnly() throws Exception {
        addKlient("123456789", "მაღაზია ია", "ბალახვანის 3", 50);
        // dabr_ws is set, and the return is then sent with nq_btn_send instead of being saved.
        prefs().edit().putString("key_rl", "2").putBoolean("dabr_ws", true).commit();
        Klients k = start(Klients.class, new Intent());
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        sia.onContextItemSelected(contextItem(6, (ListView) k.findViewById(R.id.list_x), 0));
        New_Zednadebi z = start(New_Zednadebi.class, shadowOf(k).getNextStartedActivity());
        NewZednadebiRsTest.quantity(z, 0, "1", "12");
        click(z.getWindow().getDecorView(), R.id.nq_btn_send);
        assertEquals("ზედნადები აიტვირთა", z.getTitle().toString());
        // The document still takes key 1008, but rsge and stat_rs are both 0.
        assertEquals("0|0", mgs.select("SELECT rsge,stat_rs FROM zedd WHERE key_zd=1008").get(0));
    }

    @Test
    public void serverReturnsListedWithDetail() throws Exception {
        prefs().edit().putString("key_rl", "2").commit();
        // Type 114 gives a list with one row, which names the buyer followed by its tax number.
        Satransp_rs s = start(Satransp_rs.class, new Intent().putExtra("type", 114));
        ListView list = (ListView) s.findViewById(R.id.list_x);
        assertEquals(1, rows(list));
        assertEquals("მყიდვ.: ჯიხური (234567890)", row(list, 0, R.id.txt_2));
        // Tapping the row opens its detail. The buyer's name is compared after its tax-number
        // prefix is stripped.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("ჯიხური", ((TextView) s.findViewById(R.id.text2)).getText().toString().replace("234567890 - ", ""));
        // text3 begins with the car number, followed by "; ".
        assertTrue(((TextView) s.findViewById(R.id.text3)).getText().toString().startsWith("BB-200-BB; "));

        // a document the server holds without a type, with a car: a waybill with transport
        mgs.execute("UPDATE zedd SET oper=1, zd_type=0 WHERE key_zd=1007");
        // The test goes back to the list and taps the same row again, so the detail is rebuilt
        // from the stub row changed above.
        s.onBackPressed();
        idle();
        list.performItemClick(null, 0, 0);
        idle();
        // With oper 1 and zd_type 0, text2 shows 206000111, the same tax number that MgsTest sets
        // in rs_us.
        assertEquals("206000111 - აგენტი 2", ((TextView) s.findViewById(R.id.text2)).getText().toString());
    }

    @Test
    public void incomingWaybillDebtAndTurnover() throws Exception {
        // Port 0 lets the stub take a free port, which port() reads back for rs_url.
        RsGeStub rsge = RsGeStub.start(0, Paths.get("stubs/data/rsge.txt"));
        try {
            prefs().edit().putString("rs_url", "http://127.0.0.1:" + rsge.port() + "/WayBillService/WayBillService.asmx").commit();
            Satransp_rs s = start(Satransp_rs.class, new Intent().putExtra("type", 10));
            app.ge.mgs.distribucir.fragment.Satr_rs_sia_fr sia = (app.ge.mgs.distribucir.fragment.Satr_rs_sia_fr)
                    s.getSupportFragmentManager().findFragmentByTag("rs_satr_sia_rs");
            // Context item 8 on the incoming waybill opens a dialog listing one object, which is
            // selected before confirming.
            sia.onContextItemSelected(contextItem(8, (ListView) s.findViewById(R.id.list_x), 0));
            idle();
            AlertDialog d = dialog();
            ListView objects = (ListView) decor(d).findViewById(R.id.list_x);
            assertEquals(1, objects.getAdapter().getCount());
            objects.performItemClick(objects.getAdapter().getView(0, null, objects), 0, 0);
            // Confirming leads to the turnover screen, whose figures are negative on this side.
            // -(250 + 548) gives -798, and -798 - (-100) gives -698.
            press(d, DialogInterface.BUTTON_POSITIVE);
            // the supplier gave goods for 250 and 548 and was paid 100: 698 is owed to it
            assertEquals("შემ. -798; გად. -100; ვალი -698", MgsJobsTest.line(MgsJobsTest.turnover(s), R.id.text0));

            // a goods line's turnover from the waybill's detail, with the turnover switch on
            shadowOf(s).clickMenuItem(22);
            idle();
            ListView list = (ListView) s.findViewById(R.id.list_x);
            // Opening the first waybill shows its goods lines in content_frame_fr.
            list.performItemClick(null, 0, 0);
            idle();
            ListView lines = (ListView) s.findViewById(R.id.content_frame_fr);
            lines.performLongClick();
            app.ge.mgs.distribucir.fragment.Satr_rs_cur_zd_fr detail = (app.ge.mgs.distribucir.fragment.Satr_rs_cur_zd_fr)
                    s.getSupportFragmentManager().findFragmentByTag("rs_cr_zd_satr");
            detail.onContextItemSelected(contextItem(8, lines, 0));
            idle();
            assertEquals("რაოდ. 40; თანხით 48", MgsJobsTest.line(MgsJobsTest.turnover(s), R.id.text0));
        } finally {
            // The stub is stopped in finally so that a failed assertion still frees its port.
            rsge.stop();
        }
    }
}
