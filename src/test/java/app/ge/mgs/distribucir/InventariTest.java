/*
 * Drives the inventory screen through its views to check item search in four modes, moving an item
 * to another shop, editing its ID and number, and filling the search from a scanned QR code.
 * Results are checked against the texts the screen shows, its toasts, and rows read back from the
 * inv_baza and inv_sia tables.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import app.ge.mgs.distribucir.dialog.ScanQR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InventariTest extends MgsTest {

    Inventari inv;

    View v() {
        return inv.getWindow().getDecorView();
    }

    String text(int id) {
        return ((TextView) v().findViewById(id)).getText().toString();
    }

    /**
     * mode is the number of taps on the mode button before searching, counted from whatever mode
     * the screen is already in, so taps add up across calls within one test.
     */
    void find(int mode, String what) {
        for (int i = 0; i < mode; i++) click(v(), R.id.ibt_vrt_inv);
        type(v(), R.id.edit_fnd_inv, what);
        click(v(), R.id.ibt_fnd_inv);
    }

    /** Picks row pos of the list dialog shown last. */
    static void pick(int pos) {
        AlertDialog d = dialog();
        ListView l = (ListView) decor(d).findViewById(R.id.list_x);
        // The row view is built through the adapter so the click carries a view as a real tap
        // does; the positive button then confirms the choice.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void spinnersFillAndAnItemIsFoundByNumber() {
        inv = start(Inventari.class, new Intent());
        assertEquals(2, ((Spinner) v().findViewById(R.id.sp_inv_gr)).getAdapter().getCount());
        assertEquals(2, ((Spinner) v().findViewById(R.id.sp_inv_drv)).getAdapter().getCount());
        assertEquals(2, ((Spinner) v().findViewById(R.id.sp_inv_cars)).getAdapter().getCount());
        find(0, "1003");
        assertEquals("ჯიხური", text(R.id.txt_kl_name));
        assertEquals("ქ. თბილისი. ვაჟას 10", text(R.id.txt_misam));
        assertEquals("INV-0003", text(R.id.edit_inv_id));
        assertEquals("ვიტრინა", ((Spinner) v().findViewById(R.id.sp_inv_gr)).getSelectedItem().toString());
    }

    @Test
    public void findByObjectCodeTinAndId() {
        // The three find(1, …) calls below build on each other: one tap gives the object-code
        // mode, a second the TIN mode and a third the ID mode, the same as find(3, …) on a fresh
        // screen.
        inv = start(Inventari.class, new Intent());
        // by object code: the client holds two items, one is picked from the list
        find(1, "20010");
        // The object code lists two items, and index 1 is INV-0001.
        pick(1);
        assertEquals("INV-0001", text(R.id.edit_inv_id));
        assertEquals("მაღაზია ია", text(R.id.txt_kl_name));
        // by TIN: one item found goes straight in
        find(1, "234567890");
        assertEquals("INV-0003", text(R.id.edit_inv_id));
        // by ID
        find(1, "INV-0004");
        // Searching by ID fills in the item's number as well, 1004 for INV-0004.
        assertEquals("1004", text(R.id.edit_inv_nom));
        assertEquals("აგენტი 2", text(R.id.txt_kl_name));
    }

    @Test
    public void moveToAShop() throws Exception {
        inv = start(Inventari.class, new Intent());
        find(0, "1003");
        type(v(), R.id.edit_fnd_kl, "20010");
        click(v(), R.id.ibt_fnd_shop);
        // The shop code goes into txt_key_m, and the in-memory item takes the shop's name and
        // address before anything is saved.
        assertEquals("20010", text(R.id.txt_key_m));
        assertEquals("მაღაზია ია", inv.mInvent_ob.getName());
        assertEquals("ქ. ქუთაისი. ბალახვანის 3", inv.mInvent_ob.getMisam());
        click(v(), R.id.bt_send_in);
        assertEquals("მონაცემები შეინახა", toast());
        // key_b-3 makes the assertion pin the newest move row of item 3 at key_b 5; the row holds
        // 20011, then the new shop 20010.
        assertEquals("2|20011|20010", mgs.select("SELECT key_b-3,key_gm,key_mk FROM inv_baza WHERE key_i=3 ORDER BY key_b DESC").get(0));
        assertEquals("მაღაზია ია", text(R.id.txt_kl_name));
    }

    @Test
    public void anItemFoundByIdIsTheOneMoved() throws Exception {
        inv = start(Inventari.class, new Intent());
        // Three taps from the first mode give the ID search.
        find(3, "INV-0002");
        type(v(), R.id.edit_fnd_kl, "20011");
        click(v(), R.id.ibt_fnd_shop);
        click(v(), R.id.bt_send_in);
        assertEquals("მონაცემები შეინახა", toast());
        // The newest move row belongs to item 2, the one found by ID, going to shop 20011.
        assertEquals("2|20010|20011", mgs.select("SELECT key_i,key_gm,key_mk FROM inv_baza ORDER BY key_b DESC").get(0));
    }

    @Test
    public void editWithDuplicateAnswers() throws Exception {
        // With inv_id_red on, bt_red is tapped once to start editing and again to save.
        prefs().edit().putBoolean("inv_id_red", true).commit();
        inv = start(Inventari.class, new Intent());
        find(0, "1001");
        click(v(), R.id.bt_red);
        type(v(), R.id.edit_inv_id, "INV-0002");
        click(v(), R.id.bt_red);
        // An ID already held by another item is refused with a toast and no dialog.
        assertEquals("ასეთი კოდით ინვენტარი უკვე არის. გადაამოწმეთ კოდი - კოდის გამეორება დაუშვებელია", toast());

        type(v(), R.id.edit_inv_id, "INV-0101");
        type(v(), R.id.edit_inv_nom, "1002");
        click(v(), R.id.bt_red);
        // the number is another item's too: saved only once confirmed
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("მონაცემები შეინახა", toast());
        // upd_vl reads 1 after this first save and 2 after the next, one step per saved edit.
        assertEquals("INV-0101|1002|1", mgs.select("SELECT inv_id,inv_nom,upd_vl FROM inv_sia WHERE key_i=1").get(0));
        assertEquals("INV-0101", text(R.id.edit_inv_id));

        // an apostrophe in the ID is stored as typed
        click(v(), R.id.bt_red);
        type(v(), R.id.edit_inv_id, "INV'0102");
        click(v(), R.id.bt_red);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("INV'0102|1002|2", mgs.select("SELECT inv_id,inv_nom,upd_vl FROM inv_sia WHERE key_i=1").get(0));
    }

    @Test
    public void qrScanFillsTheSearch() throws Exception {
        inv = start(Inventari.class, new Intent());
        click(v(), R.id.ibt_scan_inv_fnd);
        ScanQR scan = (ScanQR) inv.getSupportFragmentManager().findFragmentByTag("ScanQR");
        // builder.setView places the preview as the only child of the dialog's custom frame.
        SurfaceView preview = (SurfaceView) ((android.view.ViewGroup) decor(dialog()).findViewById(android.R.id.custom)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder();
        // Running the holder's callbacks by hand calls ScanQR.surfaceCreated, which opens the
        // camera and registers the frame callback.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        // mCamera has package access in another package, so it is read by reflection.
        java.lang.reflect.Field f = ScanQR.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("1004", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame is width*height luminance bytes plus half as many chroma bytes; a 4 by
        // 2 preview needs 8 + 4 = 12 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        // Delivering the frame runs onPreviewFrame, whose decode hands "1004" to the screen
        // through the listener; idle then lets the dismissal and the field update run.
        shadowOf(camera).invokePreviewCallback(frame);
        idle();
        assertEquals("1004", text(R.id.edit_fnd_inv));
        click(v(), R.id.ibt_fnd_inv);
        assertEquals("INV-0004", text(R.id.edit_inv_id));
    }
}
