/*
 * Runs the rs.ge waybill screen Satransp_rs against RsGeTest's local rs.ge server; the type extra
 * selects which list the screen shows. Tests reach actions through the list fragment's context
 * menu (context) and the activity's options menu (menu), each followed by idle() so server replies
 * are handled before the asserts. They cover row counts per type, a waybill's detail and its
 * download into stock, and status changes checked on the server side. They also cover incoming
 * confirm and reject with status filters, date and car filters, client matching from a waybill
 * comment, and actions on a search-filtered list.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ge.mgs.distribucir.fragment.Satr_rs_sia_fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SatranspTest extends RsGeTest {

    Satransp_rs s;

    /**
     * Stores the started activity in s, so list(), context() and menu() act on it.
     */
    Satransp_rs open(int type) {
        return s = start(Satransp_rs.class, new Intent().putExtra("type", type));
    }

    ListView list() {
        return (ListView) s.findViewById(R.id.list_x);
    }

    void context(int item, int pos) {
        // The fragment is found by its tag; the item id picks the action, and pos picks the row as
        // currently shown.
        Satr_rs_sia_fr sia = (Satr_rs_sia_fr) s.getSupportFragmentManager().findFragmentByTag("rs_satr_sia_rs");
        sia.onContextItemSelected(contextItem(item, list(), pos));
        idle();
    }

    /**
     * Clicks an options-menu item by id on the current activity.
     */
    void menu(int item) {
        shadowOf(s).clickMenuItem(item);
        idle();
    }

    @Test
    public void listsByType() {
        // Types and expected counts line up by index, and menu item 11 is applied before each
        // count.
        int[] types = {1, 2, 3, 4, 5, 6, 10};
        // today's waybills; the closed 9004 is two days old
        int[] rows = {0, 3, 3, 1, 0, 4, 1};
        for (int i = 0; i < types.length; i++) {
            open(types[i]);
            menu(11);
            assertEquals("type " + types[i], rows[i], rows(list()));
        }
        // Reads the list left open by the last loop step, type 10.
        assertEquals("გამყ.: შპს მომწოდებელი (205000001)", row(list(), 0, R.id.txt_2));
        // the totals footer can't be tapped
        assertFalse(list().getAdapter().isEnabled(1));
    }

    @Test
    public void detailAndDownloadIntoStock() {
        open(4);
        // Type 4 lists the distribution waybill 9001 with its driver, and tapping it opens a
        // detail that shows the car.
        assertEquals("მძღ.: გიორგი ბერიძე (01001010101)", row(list(), 0, R.id.txt_2));
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals("მანქანა: AA-100-AA", ((TextView) s.findViewById(R.id.text2)).getText().toString());
        click(s.getWindow().getDecorView(), R.id.bt1);
        // Confirming the download stores the waybill's car and its zero-padded number in the
        // preferences and loads its goods into stock.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ჩამოტვირთვა დასრულდა", toast());
        assertEquals("AA-100-AA", prefs().getString("car", ""));
        assertEquals("0000009001", prefs().getString("st_ch_nomeri", ""));

        Nashti n = start(Nashti.class, new Intent());
        ListView stock = (ListView) n.findViewById(R.id.list_x);
        assertEquals(2, rows(stock));
        assertEquals("ყველი (4860001)", row(stock, 1, R.id.txt_1));
        // The stock row reads as a subtraction, from the downloaded 10.0 down to 8.0.
        assertEquals("10.0-2.0=8.0", row(stock, 1, R.id.txt_2));
    }

    @Test
    public void activateCloseCancelAndDelete() {
        open(2);
        menu(11);
        // rows, newest first: 9007 saved, 9006 active, 9005 saved
        context(2, 2);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ზედნადები გააქტიურდა 0000009005", toast());
        // the activation answers once: no second toast shows the number as an error
        assertFalse(toasted("0000009005"));
        // Item 3 closes row 1; item 4 then cancels row 1, and item 5 deletes row 0, each after two
        // confirmations. The server afterwards holds status 1 for 9005, -2 for 9006 and -1 for
        // 9007.
        context(3, 1);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ზედნადები დაიხურა", toast());
        context(4, 1);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ზედნადები გაუქმდა", toast());
        context(5, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ზედნადები წაიშალა", toast());
        assertEquals(2, rows(list()));
        assertEquals(1, rsge.status(9005L));
        assertEquals(-2, rsge.status(9006L));
        assertEquals(-1, rsge.status(9007L));
        // a saved-only action on an active waybill is refused before it is sent
        context(5, 0);
        assertEquals("მხოლოდ შენახული ზედნადებებისათვის", toast());
    }

    @Test
    public void incomingConfirmRejectAndStatusFilters() {
        // Type 10 shows the one incoming waybill, whose detail names the seller by tax number and
        // name; back returns to the list.
        open(10);
        assertEquals(1, rows(list()));
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals("205000001 - შპს მომწოდებელი", ((TextView) s.findViewById(R.id.text2)).getText().toString());
        s.onBackPressed();
        idle();
        // Item 6 confirms the waybill, and the row title then ends with today's date formatted
        // dd.MM.yyyy and a status suffix.
        context(6, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ზედნადები დადასტურდა", toast());
        assertEquals("ზედნ. №0000009003 (" + new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()) + ")-დადასტ.",
                row(list(), 0, R.id.txt_1));
        // Menus 17, 18 and 19 switch the status filter; after 19, rs_menu_var holds -1.
        menu(17);
        assertEquals(0, rows(list()));
        menu(18);
        assertEquals(1, rows(list()));
        context(7, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("ზედნადები უარყოფილია", toast());
        // Item 7 rejects the waybill, which then leaves the current filter and shows again under
        // 19.
        assertEquals(0, rows(list()));
        menu(19);
        assertEquals(1, rows(list()));
        assertEquals(-1, prefs().getInt("rs_menu_var", 0));
    }

    @Test
    public void dateIntervalAndCarFilters() {
        // type 10 lists one day, picked from the menu
        open(10);
        // Menu 14 opens a one-day date picker, and choosing yesterday leaves the list empty.
        menu(14);
        AlertDialog d = dialog();
        android.widget.DatePicker p = (android.widget.DatePicker) decor(d).findViewById(R.id.datePicker);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, -1);
        p.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(list()));

        // the interval reaches back to the closed waybill of two days ago
        open(2);
        menu(11);
        assertEquals(3, rows(list()));
        // Menu 13 asks for a number of days. A value of 3 widens the list to take in the
        // two-day-old closed waybill, and the title shows the start date two days back.
        menu(13);
        d = dialog();
        ((android.widget.NumberPicker) decor(d).findViewById(R.id.numberPicker0)).setValue(3);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, rows(list()));
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.add(java.util.Calendar.DATE, -2);
        assertEquals(android.text.format.DateFormat.format("MMMM d, yyyy ", from.getTime()) + "-დან", s.getTitle().toString());

        // only the car of the settings: 9007 has no car
        prefs().edit().putString("car", "AA-100-AA").commit();
        // Menu 12 filters by the car stored in the settings, which drops 9007 and takes the list
        // from 4 rows to 3.
        menu(12);
        assertEquals(3, rows(list()));
    }

    @Test
    public void subWaybillCommentWithoutAClientId() throws Exception {
        // the client marker followed by a space: the client is found by tax number and address
        rsge.stop();
        java.nio.file.Path seed = java.nio.file.Files.createTempFile("rsge", ".txt");
        String data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/rsge.txt")), "UTF-8");
        java.nio.file.Files.write(seed, data.replace("ობ:20010", "ობ: 20010").getBytes("UTF-8"));
        rsge = stubs.RsGeStub.start(0, seed);
        prefs().edit().putString("rs_url", "http://127.0.0.1:" + rsge.port() + "/WayBillService/WayBillService.asmx").commit();
        downloadDistribution();
        ListView clients = (ListView) start(Klients.class, new Intent()).findViewById(R.id.list_x);
        // The client is labelled with its tax number followed by the id found after the marker.
        assertEquals("შპს მაღაზია ია (123456789-20010)", row(clients, 0, R.id.txt_2));
    }

    @Test
    public void actionAppliesToTheRowTheSearchShows() {
        open(2);
        menu(11);
        ((SearchView) s.findViewById(R.id.fnd_txt)).setQuery("ჯიხური", false);
        idle();
        // The adapter count includes the totals footer, hence the minus one.
        assertEquals(1, list().getAdapter().getCount() - 1);
        // Row 0 of the filtered list is 9005, so activation reaches 9005 and leaves 9007 at status
        // 0.
        context(2, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rsge.status(9005L));
        assertEquals(0, rsge.status(9007L));
    }
}
