package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up: background tasks run at once on the test's thread, so each step is done when
 * the call returns; no run reaches a server the code names.
 */
public abstract class AppTest {

    @Before
    public void setUpApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs().edit().putString("rs_url", "http://127.0.0.1:9/rs")
                .putString("reg_url", "http://127.0.0.1:9/reg").putString("srv_IP", "127.0.0.1")
                .putString("srv_ws_port", "9").commit();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }
}
