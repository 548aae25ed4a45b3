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

    @After
    public void stopRsGe() {
        rsge.stop();
        registration.stop();
    }
}
