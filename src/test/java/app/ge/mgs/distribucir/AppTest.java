package app.ge.mgs.distribucir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import android.app.AlertDialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import app.ge.mgs.distribucir.db.DB_Satransp;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;

import org.junit.Before;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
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
        dalvik.system.CloseGuard.setEnabled(false);
        // each test starts on a new database: the helper is shared through a static field
        try {
            java.lang.reflect.Field f = app.ge.mgs.distribucir.db.DBH.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The dialog shown last, after its fragment has been laid out. */
    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** A context-menu choice on row pos of list. */
    static MenuItem contextItem(int itemId, ListView list, int pos) {
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list, pos, pos);
            }
        };
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The day's stock as the distribution-waybill download stores it: name, bar code, quantity, price. */
    static void loadStock(Object[]... goods) {
        Cur_zedd_ob wb = new Cur_zedd_ob();
        wb.setRsge(900);
        wb.setZd_nom1("0000900");
        wb.setDate1(new Date());
        wb.setCar1("AA-100-AA");
        ArrayList<Goods1> list = new ArrayList<>();
        for (Object[] g : goods) {
            Goods1 gd = new Goods1();
            gd.setW_name((String) g[0]);
            gd.setBar_code((String) g[1]);
            gd.setRaod((Double) g[2]);
            gd.setPrice((Double) g[3]);
            gd.setTanxit(gd.getRaod() * gd.getPrice());
            gd.setErt_id(1);
            list.add(gd);
        }
        wb.setGoods_list(list);
        new DB_Satransp(RuntimeEnvironment.getApplication()).save_saq(wb, new ArrayList<Cur_zedd_ob>());
    }

    /** A client stored as the client form stores it; returns its id. */
    static long addKlient(String sn, String name, String address, double debt) {
        return addKlient(sn, name, address, debt, 1);
    }

    static long addKlient(String sn, String name, String address, double debt, int region) {
        Klient_ob kl = new Klient_ob();
        kl.setSn(sn);
        kl.setName_ob(name);
        kl.setName_rs(name);
        kl.setAdrress(address);
        kl.setMobile1("");
        kl.setKey_rg(region);
        kl.setVali(debt);
        return new DB_zedd(RuntimeEnvironment.getApplication()).add_klient(kl);
    }

    static double debt(long klient) {
        return new DB_zedd(RuntimeEnvironment.getApplication()).getKlient(klient).getVali();
    }

    /** The text of view id in the row at pos of list, as the list shows it. */
    static String row(ListView list, int pos, int id) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    /** The rows of list, footer left out. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static View decor(AlertDialog d) {
        return d.getWindow().getDecorView();
    }

    /** The launcher, with its row tapped. */
    static Mtavari launcher(int row) {
        Mtavari m = Robolectric.buildActivity(Mtavari.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, row, row);
        idle();
        return m;
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }
}
