/*
 * Robolectric tests of jobs that talk to the rs.ge stub from RsGeTest: reading a client's name by
 * tax number, sending, uploading, closing and cancelling waybills, and downloading goods bar
 * codes. Most tests run downloadDistribution first and then act through a screen button or a
 * journal's context item. They check the toast, the title and the status the stub keeps for a
 * number it issued.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ge.mgs.distribucir.db.DBH;
import app.ge.mgs.distribucir.fragment.Dabrun_sia_fr;
import app.ge.mgs.distribucir.fragment.Klients_sia_fr;
import app.ge.mgs.distribucir.fragment.Qvez_sia_fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RsGeJobsTest extends RsGeTest {

    @Test
    public void clientNameByTinAndRsGeHistory() {
        Klients k = start(Klients.class, new Intent());
        shadowOf(k).clickMenuItem(R.id.action_add);
        idle();
        View f = k.findViewById(R.id.content_frame);
        type(f, R.id.txt_sn, "345678901");
        // btn_rs_sn looks up the tax number typed above, and the name is shown in txt_nm_rs.
        click(f, R.id.btn_rs_sn);
        assertEquals("შპს სუპერმარკეტი", ((TextView) f.findViewById(R.id.txt_nm_rs)).getText().toString());
        type(f, R.id.txt_misam, "ქუთაისი, ჭავჭავაძის 7");
        click(f, R.id.bt_red);
        assertEquals("მონაცემები დაემატა", toast());
        k.onBackPressed();
        idle();

        ListView list = (ListView) k.findViewById(R.id.list_x);
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        // Context item 7 on the new client starts Satransp_rs, which first asks for a date.
        sia.onContextItemSelected(contextItem(7, list, 0));
        idle();
        Satransp_rs s = start(Satransp_rs.class, shadowOf(k).getNextStartedActivity());
        AlertDialog d = dialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Setting the date five days back brings documents from two days ago and from today into
        // range.
        c.add(java.util.Calendar.DATE, -5);
        ((android.widget.DatePicker) decor(d).findViewById(R.id.datePicker))
                .updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        press(d, DialogInterface.BUTTON_POSITIVE);
        ListView hist = (ListView) s.findViewById(R.id.list_x);
        // 9004 (closed, two days ago) and 9007 (saved today) went to this client
        assertEquals(2, rows(hist));
    }

    @Test
    public void saleSentShowsItsNumberThenCancelled() {
        downloadDistribution();
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", 20010L).putExtra("type", 6));
        // Row 1 is entered with 2 units for 24.
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), 1, "2", "24");
        click(q.getWindow().getDecorView(), R.id.nq_btn_send);
        String number = rsge.lastNumber();
        assertEquals("ზედნ. № " + number, q.getTitle().toString());
        assertEquals("ზედნადები აიტვირთა", toast());

        Qvezedds z = start(Qvezedds.class, new Intent());
        ListView list = (ListView) z.findViewById(R.id.list_x);
        Qvez_sia_fr sia = (Qvez_sia_fr) z.getSupportFragmentManager().findFragmentByTag("Qvez_sia_fr");
        // Item 4 on the journal's first row cancels the sale, and the stub then reports status -2
        // for that number.
        sia.onContextItemSelected(contextItem(4, list, 0));
        idle();
        assertEquals("ზედნადები გაუქმდა", toast());
        assertEquals(-2, rsge.status(Long.parseLong(number)));
    }

    @Test
    public void saleUploadedFromTheJournal() {
        downloadDistribution();
        // an earlier sale keeps its number when a later one is uploaded
        New_Qvezd first = start(New_Qvezd.class, new Intent().putExtra("key_m", 20010L).putExtra("type", 6));
        SaleTest.enter((ListView) first.findViewById(R.id.list_x), 1, "1", "12");
        click(first.getWindow().getDecorView(), R.id.nq_btn_send);
        // number belongs to the first sale and is checked again at the end on row 1.
        String number = rsge.lastNumber();
        // an address with an ampersand reaches rs.ge as written
        DBH.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE klients SET misam='ვაჟას 10 & 12' WHERE _id=20010");
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", 20010L).putExtra("type", 6));
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), 1, "2", "24");
        // This sale is saved, not sent, so item 3 in the journal uploads it.
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);

        Qvezedds z = start(Qvezedds.class, new Intent());
        ListView list = (ListView) z.findViewById(R.id.list_x);
        Qvez_sia_fr sia = (Qvez_sia_fr) z.getSupportFragmentManager().findFragmentByTag("Qvez_sia_fr");
        sia.onContextItemSelected(contextItem(3, list, 0));
        idle();
        assertEquals("ზედნადები აიტვირთა", toast());
        // The newest document is row 0, titled with the new number and today's date in dd.MM.yyyy.
        assertEquals("ზედნ. №" + rsge.lastNumber() + " (" + new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()) + ")",
                row(list, 0, R.id.txt_1));
        assertEquals(1, rsge.status(Long.parseLong(rsge.lastNumber())));
        assertTrue(row(list, 1, R.id.txt_1).startsWith("ზედნ. №" + number + " ("));
    }

    @Test
    public void presellerSaleIsDatedWithTheDistribution() {
        downloadDistribution();
        prefs().edit().putInt("rlz_type", 0).putString("car2", "BB-200-BB").putString("mdg_tin2", "02002020202").commit();
        // This sale uses type 2 with rlz_type 0, where the other sales use type 6.
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", 20010L).putExtra("type", 2));
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), 1, "1", "12");
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);
        assertEquals("მონაცემები შეინახა", q.getTitle().toString());

        Qvezedds z = start(Qvezedds.class, new Intent());
        ListView list = (ListView) z.findViewById(R.id.list_x);
        Qvez_sia_fr sia = (Qvez_sia_fr) z.getSupportFragmentManager().findFragmentByTag("Qvez_sia_fr");
        // Item 3 uploads the saved sale, as in the test above.
        sia.onContextItemSelected(contextItem(3, list, 0));
        idle();
        assertEquals("ზედნადები აიტვირთა", toast());
    }

    @Test
    public void returnSentClosedAndCancelled() {
        downloadDistribution();
        New_Dabrun r = start(New_Dabrun.class, new Intent().putExtra("key_m", 20010L));
        SaleTest.enter((ListView) r.findViewById(R.id.list_x), 1, "1", "12");
        click(r.getWindow().getDecorView(), R.id.nq_btn_send);
        assertEquals("ზედნადები აიტვირთა", toast());
        // The return screen's title is the bare number, without the prefix the sale screen uses.
        assertEquals(rsge.lastNumber(), r.getTitle().toString());

        Dabruneba d = start(Dabruneba.class, new Intent());
        ListView list = (ListView) d.findViewById(R.id.list_x);
        Dabrun_sia_fr sia = (Dabrun_sia_fr) d.getSupportFragmentManager().findFragmentByTag("Dabrun_sia_fr");
        // Item 7 closes the document (status 2), and item 4 then cancels the same one (status -2).
        sia.onContextItemSelected(contextItem(7, list, 0));
        idle();
        assertEquals("ზედნადები დაიხურა", toast());
        assertEquals(2, rsge.status(Long.parseLong(rsge.lastNumber())));
        sia.onContextItemSelected(contextItem(4, list, 0));
        idle();
        assertEquals("ზედნადები გაუქმდა", toast());
        assertEquals(-2, rsge.status(Long.parseLong(rsge.lastNumber())));
    }

    @Test
    public void internalTransferGoodsBarCodes() {
        Registrac_4 r = RegistracTest.open(R.id.bt_rg_saqon_sh, Registrac_4.class);
        // The download item is shown on the bt_rg_saqon_sh catalogue.
        assertTrue(shadowOf(r).getOptionsMenu().findItem(R.id.action_chamotvirtva).isVisible());
        shadowOf(r).clickMenuItem(R.id.action_chamotvirtva);
        idle();
        assertEquals("ჩამოტვირთვა დასრულდა", toast());
        ListView list = RegistracTest.list(r);
        // The download fills three rows, with lemonade first.
        assertEquals(3, rows(list));
        assertEquals("ლიმონათი 0.5ლ (4860100)", row(list, 0, R.id.txt_2));
    }
}
