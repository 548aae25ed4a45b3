/*
 * Robolectric tests of the Mtavari launcher. Each row must start the screen listed for it, and two
 * rows first ask for a mode in a dialog. Mtavari.titles, screens and modes are read as parallel
 * arrays indexed by row. click(row) keeps the launched Mtavari in field m, so the dialog test can
 * read the activity that m starts after the dialog is confirmed.
 */
package app.ge.mgs.distribucir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MtavariTest extends AppTest {

    Mtavari m;

    /**
     * Returns the intent the row started, or null when the row opened a dialog instead, as rows 6
     * and 10 show below.
     */
    Intent click(int row) {
        m = launcher(row);
        return shadowOf(m).getNextStartedActivity();
    }


    @Test
    public void opensEveryScreenAndMode() throws Exception {
        // titles sets the loop's length, so screens and modes must be at least as long.
        for (int i = 0; i < Mtavari.titles.length; i++) {
            // Rows with a null screen are skipped. Any other row must start an intent here, or
            // next.getComponent() fails.
            if (Mtavari.screens[i] == null) continue;
            Intent next = click(i);
            assertEquals(Mtavari.screens[i].getName(), next.getComponent().getClassName());
            Activity a = start(Mtavari.screens[i].asSubclass(Activity.class), next);
            // The title is the assertion message, so a failure names the row. A screen passes if
            // its content view has at least one child.
            assertTrue(Mtavari.titles[i], ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
            // Satransp_rs takes its mode in "type" and New_Zednadebi in "par_1". The default of -1
            // makes a missing extra fail unless the mode itself is -1.
            if (Mtavari.screens[i] == Satransp_rs.class) assertEquals(Mtavari.modes[i], next.getIntExtra("type", -1));
            if (Mtavari.screens[i] == New_Zednadebi.class) assertEquals(Mtavari.modes[i], next.getIntExtra("par_1", -1));
        }
    }

    @Test
    public void distributionAndLoadingAskTheirModeFirst() throws Exception {
        assertEquals(null, click(6));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.rb_2)).setChecked(true);
        // After rb_2 on row 6 is confirmed, the started intent carries par_1 12 and dt1 as
        // day.month.year hour:minute with seconds fixed at 00.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(12, next.getIntExtra("par_1", 0));
        assertTrue(next.getStringExtra("dt1").matches("\\d+\\.\\d+\\.\\d{4} \\d+:\\d+:00"));
        // Starting the screen with that intent checks that it builds from these extras.
        start(New_Zednadebi.class, next);

        assertEquals(null, click(10));
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.rb_3)).setChecked(true);
        // After rb_3 on row 10, the intent carries par_1 22 and key_zd 3.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next = shadowOf(m).getNextStartedActivity();
        assertEquals(22, next.getIntExtra("par_1", 0));
        assertEquals(3, next.getIntExtra("key_zd", 0));
        start(New_Zednadebi.class, next);
    }
}
