package app.ge.mgs.distribucir;

import org.junit.After;
import org.junit.Before;

import java.nio.file.Paths;

import stubs.MgsStub;

/**
 * Tests of the company-server jobs: each starts its own MGS web service stand-in on this machine,
 * seeded from stubs/data/mgs.sql, and points the app at it.
 */
public abstract class MgsTest extends AppTest {

    MgsStub mgs;

    @Before
    public void startMgs() throws Exception {
        mgs = MgsStub.start(0, Paths.get("stubs/data/mgs.sql"));
        prefs().edit().putString("srv_IP", "127.0.0.1").putString("srv_ws_port", String.valueOf(mgs.port()))
                .putString("rs_us", "distributor:206000111").putString("rs_ps", "Pass-2026").commit();
    }

    @After
    public void stopMgs() {
        mgs.stop();
    }
}
