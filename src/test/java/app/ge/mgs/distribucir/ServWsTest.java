/*
 * Checks the web-service exchange of Serv_WS against the MGS server provided by MgsTest.
 * Srv_WS_Set first stores the server address and port; downloads then fill clients, debts and
 * stock, and uploads send a new sale. The server's tables are read and written with mgs.select and
 * mgs.execute, both to check what arrived and to add new warehouse stock before a refresh.
 */
package app.ge.mgs.distribucir;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServWsTest extends MgsTest {

    Serv_WS ws;

    /** Srv_WS_Set points the app at the stand-in; Serv_WS then opens with it. */
    void open() {
        // Sets distributor code 2 and removes any saved server IP, so the address typed below is
        // the one stored.
        prefs().edit().putString("key_rl", "2").remove("srv_IP").commit();
        Srv_WS_Set set = start(Srv_WS_Set.class, new Intent());
        View v = set.getWindow().getDecorView();
        type(v, R.id.t_srv_gl_IP, "127.0.0.1");
        type(v, R.id.t_loc_port, String.valueOf(mgs.port()));
        click(v, R.id.bt_save);
        ws = start(Serv_WS.class, new Intent());
    }

    String status() {
        return ((TextView) ws.findViewById(R.id.txt_1)).getText().toString();
    }

    /**
     * The download asks for two confirmations before it runs.
     */
    void download() {
        click(ws.getWindow().getDecorView(), R.id.bt_cham);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void downloadBringsClientsDebtsAndStock() {
        open();
        download();
        assertEquals("ჩამოტვირთვა დასრულდა", status());
        // The download button is enabled again once the download finishes.
        assertEquals(true, ws.findViewById(R.id.bt_cham).isEnabled());

        Klients k = start(Klients.class, new Intent());
        ListView list = (ListView) k.findViewById(R.id.list_x);
        assertEquals(3, rows(list));
        assertEquals("მაღაზია ია (123456789-20010)", row(list, 0, R.id.txt_2));
        // The client row shows the tax number with the id after the dash, and the debt comes from
        // the server.
        assertEquals("ვალი: 79.0", row(list, 0, R.id.txt_4));

        Nashti n = start(Nashti.class, new Intent());
        ListView stock = (ListView) n.findViewById(R.id.list_x);
        assertEquals(4, rows(stock));
        assertEquals("პური (4860002)", row(stock, 1, R.id.txt_1));
        assertEquals("74.0", row(stock, 1, R.id.txt_2));
    }

    /** After a download, 3 of the goods in row pos are sold to 20011 for 4.5 and uploaded. */
    void sellAndUpload(int pos) {
        loadStock(new Object[]{"ყველი", "4860001", 10.0, 12.0});
        open();
        download();
        // Opens the sale directly for client 20011 with type 6, without going through the Klients
        // menu.
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", 20011L).putExtra("type", 6));
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), pos, "3", "4.5");
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);

        ws = start(Serv_WS.class, new Intent());
        click(ws.getWindow().getDecorView(), R.id.bt_atv);
        assertEquals("ატვირთვა დასრულდა", status());
    }

    @Test
    public void uploadSendsTheNewSaleOnce() throws Exception {
        sellAndUpload(0);
        // The uploaded document 1008 is read back from the server as client|good|amount.
        assertEquals("20011|2|4.50", mgs.select("SELECT a.key_mk,a.key_gm,q.tanxa_2 FROM zedd a INNER JOIN qseli q ON a.key_zd=q.key_zd WHERE a.key_zd=1008").get(0));

        click(ws.getWindow().getDecorView(), R.id.bt_atv);
        // A second upload, made without preparing the records again, is refused, and only one
        // document above 1007 exists on the server.
        assertEquals("მონაცემთა ნაწილი ატვირთულია. ჯერ მოამზადეთ ჩანაწერები ხელახლა ატვირთვისთვის", status());
        assertEquals(1, mgs.select("SELECT key_zd FROM zedd WHERE key_zd>1007").size());
    }

    @Test
    public void stockRefresh() throws Exception {
        // 3 loaves sold and uploaded: the device still holds the sale
        sellAndUpload(1);
        // the warehouse gives the agent 20 more loaves
        mgs.execute("INSERT INTO zedd VALUES (1100, CURRENT_DATE, 2, 500, 2, 2, 1, 0, 0, '', FALSE, 0, 0, 1, 0, 0)");
        // Adds a line of 20 of good 2 to the new warehouse document 1100.
        mgs.execute("INSERT INTO qseli VALUES (100, 1100, 2, 20, 1.4, 1.5, 30)");
        click(ws.getWindow().getDecorView(), R.id.bt_nashti_upd);
        assertEquals("განახლება დასრულდა", status());
        Nashti n = start(Nashti.class, new Intent());
        // the refreshed stock leaves the uploaded sale to the device, which subtracts it once
        assertEquals("94.0-3.0=91.0", row((ListView) n.findViewById(R.id.list_x), 1, R.id.txt_2));
    }
}
