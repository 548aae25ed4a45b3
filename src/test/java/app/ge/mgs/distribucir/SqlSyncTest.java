package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Arrays;

import stubs.TdsStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SQL Server sync through jTDS: each test starts its own TDS stand-in on this machine, seeded
 * from stubs/data/mssql.sql, and points the app at it in Serv_Sett.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlSyncTest extends AppTest {

    TdsStub sql;
    Sevr_Info info;

    @Before
    public void startSql() throws Exception {
        // No port is fixed here; open types whatever sql.port() reports into the settings, so
        // start must run before open.
        sql = TdsStub.start(0, Paths.get("stubs/data/mssql.sql"));
    }

    @After
    public void stopSql() throws Exception {
        sql.stop();
    }

    /** Sevr_Info from the launcher, and its settings screen pointing at the stand-in. */
    void open(String password) {
        // The launcher's next started activity is the Sevr_Info kept in info, and the settings
        // screen comes from its action_settings menu item; every later press acts on this info.
        Mtavari m = launcher(20);
        info = start(Sevr_Info.class, shadowOf(m).getNextStartedActivity());
        shadowOf(info).clickMenuItem(R.id.action_settings);
        Serv_Sett set = start(Serv_Sett.class, shadowOf(info).getNextStartedActivity());
        View v = set.getWindow().getDecorView();
        type(v, R.id.t_srv_gl_IP, "127.0.0.1");
        type(v, R.id.t_gl_port, String.valueOf(sql.port()));
        type(v, R.id.t_baza, "MGS_AND");
        type(v, R.id.t_user1, "distributor");
        // The password is the only setting the tests vary. With "wrong", aWrongPasswordIsRefused
        // expects the server's login error and no clients.
        type(v, R.id.t_pass1, password);
        click(v, R.id.bt_save);
    }

    String status() {
        // Reads the status line of the Sevr_Info that open stored, so open must run first, or info
        // is still null.
        return ((TextView) info.findViewById(R.id.txt_1)).getText().toString();
    }

    void press(int button) {
        click(info.getWindow().getDecorView(), button);
    }

    void download() {
        press(R.id.bt_cham);
        // The download asks for confirmation twice in turn, and both dialogs are accepted with the
        // positive button.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void downloadBringsClientsLookupsTheAgentsRecordAndStock() {
        open("Pass-2026");
        download();
        assertEquals("ჩამოტვირთვა დასრულდა", status());
        assertTrue(info.findViewById(R.id.bt_cham).isEnabled());

        ListView clients = (ListView) start(Klients.class, new Intent()).findViewById(R.id.list_x);
        // The seed gives this agent exactly two clients. The first row shows the name with its
        // code and the debt 45.5.
        assertEquals(2, rows(clients));
        assertEquals("მაღაზია ია (123456789-20001)", row(clients, 0, R.id.txt_2));
        assertEquals("ვალი: 45.5", row(clients, 0, R.id.txt_4));

        ListView stock = (ListView) start(Nashti.class, new Intent()).findViewById(R.id.list_x);
        assertEquals("რძე 1ლ (4860002)", row(stock, 0, R.id.txt_1));
        assertEquals("24.0", row(stock, 0, R.id.txt_2));

        // A download also stores the agent's own record in shared preferences. key_sk "7" is the
        // value the loading test later filters datvirtva by.
        assertEquals("გიორგი მძღოლი", prefs().getString("mdg_name", ""));
        assertEquals("AA001AA", prefs().getString("car", ""));
        assertEquals("7", prefs().getString("key_sk", ""));
        assertEquals(true, prefs().getBoolean("mdz_ucxo2", false));
        assertEquals(true, prefs().getBoolean("inv_id_red", false));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        open("wrong");
        download();
        // The server's login error text reaches the status line unchanged, including its trailing
        // newline, and the client list stays empty.
        assertEquals("Login failed for user 'distributor'.\n", status());
        assertEquals(0, rows((ListView) start(Klients.class, new Intent()).findViewById(R.id.list_x)));
    }

    /** A client and a sale to them, made in the app after a download. */
    void sell() {
        open("Pass-2026");
        download();
        // The new client has code 404040404. The sale, opened with type 6 for that client's key,
        // is 2 units at 3.5 on the first list row.
        long key = addKlient("404040404", "ახალი მაღაზია", "ნინოშვილის 5", 0);
        New_Qvezd q = start(New_Qvezd.class, new Intent().putExtra("key_m", key).putExtra("type", 6));
        SaleTest.enter((ListView) q.findViewById(R.id.list_x), 0, "2", "3.5");
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);
    }

    @Test
    public void uploadSendsTheNewClientAndSaleOnce() throws Exception {
        sell();
        press(R.id.bt_atv);
        assertEquals("ატვირთვა დასრულდა", status());
        // Each row comes back as its columns joined by "|". Here the uploaded client carries agent
        // key 2.
        assertEquals(Arrays.asList("404040404|2"), sql.select("SELECT key_kl,key_rl FROM klients WHERE name_m='ახალი მაღაზია'"));
        assertEquals(Arrays.asList("2.0|3.5|1"), sql.select("SELECT q.raod,q.tanxa_2,z.srv_rd1 FROM zedds z INNER JOIN klients k "
                + "ON z.key_m=k.key_m INNER JOIN qseli q ON z.ID=q.Zd_Id AND z.key_rl=q.key_rl WHERE k.key_kl='404040404'"));

        // A second upload without requeueing is refused, and zedds still holds two rows, so
        // nothing was inserted twice.
        press(R.id.bt_atv);
        assertEquals("მონაცემთა ნაწილი ატვირთულია. ჯერ მოამზადეთ ჩანაწერები ხელახლა ატვირთვისთვის", status());
        assertEquals(2, sql.select("SELECT ID FROM zedds").size());
    }

    @Test
    public void requeueSendsEverythingAgain() throws Exception {
        sell();
        press(R.id.bt_atv);
        // bt_re marks the sent records for upload again, and the next upload then succeeds.
        press(R.id.bt_re);
        assertEquals("მონაცემები მზადაა ხელახლა ატვირთისთვის", status());
        press(R.id.bt_atv);
        assertEquals("ატვირთვა დასრულდა", status());
        assertEquals(Arrays.asList("5|0", "7|0", "9|1"), sql.select("SELECT ID,srv_rd1 FROM zedds ORDER BY ID"));
    }

    @Test
    public void clearingTheUploadFlagsLetsADownloadThrough() {
        sell();
        download();
        // A download is blocked while unsent records remain. bt_cleat clears those flags, after
        // which a download goes through.
        assertEquals("დარჩენილია სერვერზე აუტვირთავი ჩანაწერები!!!", status());
        press(R.id.bt_cleat);
        assertEquals("ასატვირთი მონაცემები არ არის", status());
        download();
        assertEquals("ჩამოტვირთვა დასრულდა", status());
    }

    @Test
    public void stockRefresh() throws Exception {
        open("Pass-2026");
        download();
        // The stock is changed on the server side only, so the 30.0 in Nashti can only come from
        // bt_nashti_upd fetching it again.
        sql.execute("UPDATE qseli SET raod=30 WHERE ID=0 AND key_rl=2 AND key_p=2");
        press(R.id.bt_nashti_upd);
        assertEquals("განახლება დასრულდა", status());
        ListView stock = (ListView) start(Nashti.class, new Intent()).findViewById(R.id.list_x);
        assertEquals("30.0", row(stock, 0, R.id.txt_2));
    }

    @Test
    public void loadingSendsTheChosenGoodsForEachChoice() throws Exception {
        open("Pass-2026");
        download();
        int[] choices = {R.id.rb_1, R.id.rb_2, R.id.rb_3};
        for (int i = 0; i < 3; i++) {
            Mtavari m = launcher(10);
            AlertDialog d = dialog();
            ((RadioButton) decor(d).findViewById(choices[i])).setChecked(true);
            press(d, DialogInterface.BUTTON_POSITIVE);
            New_Zednadebi z = start(New_Zednadebi.class, shadowOf(m).getNextStartedActivity());
            NewZednadebiRsTest.quantity(z, 0, String.valueOf(i + 2));
            NewZednadebiRsTest.quantity(z, 2, "5");
            click(z.getWindow().getDecorView(), R.id.nq_btn_save);
            assertEquals("ატვირთვა დასრულდა", z.getTitle().toString());
        }
        assertEquals(Arrays.asList("1|1|5.0", "1|3|2.0", "2|1|5.0", "2|3|3.0", "3|1|5.0", "3|3|4.0"),
                sql.select("SELECT key_mt,key_p,raod FROM datvirtva WHERE key_sk=7 AND key_rl=2 ORDER BY ID"));
    }
}
