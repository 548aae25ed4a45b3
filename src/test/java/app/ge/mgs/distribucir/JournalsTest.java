/*
 * Checks the returns and sales journals end to end. Each return or sale is saved from its entry
 * screen, then listed, opened, edited and deleted from its journal, with the client's debt read
 * back after each save. Every test first stores two goods and one client owing 50. Klients'
 * context menu and the journals' buttons supply the Intents that start each next screen.
 */
package app.ge.mgs.distribucir;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ge.mgs.distribucir.fragment.Dabrun_sia_fr;
import app.ge.mgs.distribucir.fragment.Klients_sia_fr;
import app.ge.mgs.distribucir.fragment.Qvez_sia_fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JournalsTest extends AppTest {

    /**
     * Id returned by addKlient, used to read the debt back.
     */
    long client;

    void stockAndClient() {
        loadStock(new Object[]{"ყველი", "4860001", 10.0, 12.0}, new Object[]{"პური", "4860002", 20.0, 1.5});
        client = addKlient("123456789", "მაღაზია", "ქუთაისი", 50);
    }

    /** A return for the client on row 0 of Klients, opened through its context menu. */
    New_Dabrun newReturn() {
        Klients k = start(Klients.class, new Intent());
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        // Context item 6 on the first client row starts New_Dabrun, and the started Intent is then
        // replayed to build that screen.
        sia.onContextItemSelected(contextItem(6, (ListView) k.findViewById(R.id.list_x), 0));
        return start(New_Dabrun.class, shadowOf(k).getNextStartedActivity());
    }

    void saveReturn(String quantity, String amount) {
        New_Dabrun r = newReturn();
        ListView gl = (ListView) r.findViewById(R.id.list_x);
        ((SearchView) r.findViewById(R.id.fnd_txt)).setQuery("ყველ", false);
        idle();
        // Row 0 of the filtered list is ყველი, which sits at index 1 of the full list, as the edit
        // check in returnIsSavedListedEditedAndDeleted reads it.
        SaleTest.enter(gl, 0, quantity, amount);
        // the row found by the search changed, not the row at its place in the full list
        assertEquals(0.0, r.goods_List.get(0).getRaod(), 0);
        click(r.getWindow().getDecorView(), R.id.nq_btn_save);
    }

    @Test
    public void returnIsSavedListedEditedAndDeleted() {
        stockAndClient();
        saveReturn("2", "24");
        // A return lowers the debt by its amount: 50 - 24 = 26.
        assertEquals(26.0, debt(client), 0.001);

        Dabruneba d = start(Dabruneba.class, new Intent());
        ListView list = (ListView) d.findViewById(R.id.list_x);
        assertEquals(1, rows(list));
        assertEquals("მაღაზია (123456789)", row(list, 0, R.id.txt_2));
        // With one row, index 1 is the footer.
        assertFalse(list.getAdapter().isEnabled(1));
        list.performItemClick(null, 0, 0);
        idle();
        ListView lines = (ListView) d.findViewById(R.id.content_frame_fr);
        assertEquals("სულ თანხით: 24", ((TextView) lines.findViewById(R.id.txt_ft)).getText().toString());

        // bt1 on the opened return starts New_Dabrun on it for editing.
        click(d.getWindow().getDecorView(), R.id.bt1);
        New_Dabrun edit = start(New_Dabrun.class, shadowOf(d).getNextStartedActivity());
        ListView gl = (ListView) edit.findViewById(R.id.list_x);
        assertEquals(2.0, edit.goods_List.get(1).getRaod(), 0);
        // Cutting the return from 24 to 12 gives 12 back to the debt: 26 + 12 = 38.
        SaleTest.enter(gl, 1, "1", "12");
        click(edit.getWindow().getDecorView(), R.id.nq_btn_save);
        assertEquals(38.0, debt(client), 0.001);

        d = start(Dabruneba.class, new Intent());
        list = (ListView) d.findViewById(R.id.list_x);
        Dabrun_sia_fr sia = (Dabrun_sia_fr) d.getSupportFragmentManager().findFragmentByTag("Dabrun_sia_fr");
        // Context item 5 deletes only the chosen return; reopening the empty journal then shows
        // the no-records toast.
        sia.onContextItemSelected(contextItem(5, list, 0));
        assertEquals(0, rows(list));
        d = start(Dabruneba.class, new Intent());
        assertEquals("ჩანაწერები ვერ მოინახა", toast());
    }

    @Test
    public void clearAllReturns() {
        stockAndClient();
        saveReturn("1", "12");
        saveReturn("1", "12");
        Dabruneba d = start(Dabruneba.class, new Intent());
        ListView list = (ListView) d.findViewById(R.id.list_x);
        assertEquals(2, rows(list));
        Dabrun_sia_fr sia = (Dabrun_sia_fr) d.getSupportFragmentManager().findFragmentByTag("Dabrun_sia_fr");
        // Item 6 clears every return, so both go although only row 1 was chosen.
        sia.onContextItemSelected(contextItem(6, list, 1));
        assertEquals(0, rows(list));
        start(Dabruneba.class, new Intent());
        assertEquals("ჩანაწერები ვერ მოინახა", toast());
    }

    @Test
    public void saleIsEditedAndDeletedFromTheJournal() {
        stockAndClient();
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", client).putExtra("type", 6));
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), 1, "2", "24");
        // The sale of 2 ყველი for 24 raises the debt from 50 to 74.
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);

        Qvezedds z = start(Qvezedds.class, new Intent());
        ListView list = (ListView) z.findViewById(R.id.list_x);
        assertFalse(list.getAdapter().isEnabled(1));
        list.performItemClick(null, 0, 0);
        idle();
        click(z.getWindow().getDecorView(), R.id.bt1);
        New_Qvezd edit = start(New_Qvezd.class, shadowOf(z).getNextStartedActivity());
        assertEquals(2.0, edit.goods_List.get(1).getRaod(), 0);
        SaleTest.enter((ListView) edit.findViewById(R.id.list_x), 1, "3", "36");
        click(edit.getWindow().getDecorView(), R.id.nq_btn_save);
        // The edit adds only the difference: 74 + (36 - 24) = 86.
        assertEquals(86.0, debt(client), 0.001);

        z = start(Qvezedds.class, new Intent());
        list = (ListView) z.findViewById(R.id.list_x);
        assertEquals("სულ საქონელი: 36 თანხა: 0", ((TextView) list.findViewById(R.id.txt_ft)).getText().toString());
        Qvez_sia_fr sia = (Qvez_sia_fr) z.getSupportFragmentManager().findFragmentByTag("Qvez_sia_fr");
        // The list is empty straight after the menu choice, with no dialog pressed.
        sia.onContextItemSelected(contextItem(5, list, 0));
        assertEquals(0, rows(list));
    }

    @Test
    public void saleEditSurvivesARotation() {
        stockAndClient();
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", client).putExtra("type", 6));
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), 1, "2", "24");
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);
        Qvezedds z = start(Qvezedds.class, new Intent());
        ((ListView) z.findViewById(R.id.list_x)).performItemClick(null, 0, 0);
        idle();
        click(z.getWindow().getDecorView(), R.id.bt1);
        ActivityController<New_Qvezd> edit = Robolectric.buildActivity(New_Qvezd.class, shadowOf(z).getNextStartedActivity()).setup();
        idle();
        SaleTest.enter((ListView) edit.get().findViewById(R.id.list_x), 1, "3", "36");
        // recreate destroys and rebuilds the activity, which must come back with the client
        // header, the title total and the entered 36 still in place.
        edit.recreate();
        idle();
        assertEquals("მაღაზია (123456789)\nქუთაისი", ((TextView) edit.get().findViewById(R.id.txt_ob)).getText().toString());
        assertEquals("სულ თანხით: 36", edit.get().getTitle().toString());
        click(edit.get().getWindow().getDecorView(), R.id.nq_btn_save);
        // the debt grows by the edit, counted from the total the waybill had when opened
        assertEquals(86.0, debt(client), 0.001);
    }
}
