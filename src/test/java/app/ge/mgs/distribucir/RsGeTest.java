package app.ge.mgs.distribucir;

import org.junit.After;
import org.junit.Before;

import java.nio.file.Paths;

import stubs.RegistrationStub;
import stubs.RsGeStub;

/**
 * Tests of the rs.ge jobs: each starts its own rs.ge and registration stand-ins on this machine,
 * seeded from stubs/data/rsge.txt, and points the app at them with the seeded service user.
 */
public abstract class RsGeTest extends AppTest {

    RsGeStub rsge;
    RegistrationStub registration;

    @Before
    public void startRsGe() throws Exception {
        rsge = RsGeStub.start(0, Paths.get("stubs/data/rsge.txt"));
        registration = RegistrationStub.start(0);
        prefs().edit().putString("rs_url", "http://127.0.0.1:" + rsge.port() + "/WayBillService/WayBillService.asmx")
                .putString("reg_url", "http://127.0.0.1:" + registration.port() + "/my.php")
                .putString("rs_us", "distributor:206000111").putString("rs_ps", "Pass-2026").commit();
    }

    /** The day's distribution waybill 9001 downloaded into local stock, as Satransp_rs does it. */
    void downloadDistribution() {
        Satransp_rs s = start(Satransp_rs.class, new android.content.Intent().putExtra("type", 4));
        ((android.widget.ListView) s.findViewById(R.id.list_x)).performItemClick(null, 0, 0);
        idle();
        click(s.getWindow().getDecorView(), R.id.bt1);
        press(dialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        org.junit.Assert.assertEquals("ჩამოტვირთვა დასრულდა", toast());
    }

    @After
    public void stopRsGe() {
        rsge.stop();
        registration.stop();
    }
}
