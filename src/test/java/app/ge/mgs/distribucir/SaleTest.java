package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ge.mgs.distribucir.fragment.Klients_sia_fr;
import app.ge.mgs.distribucir.ob.Goods1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleTest extends AppTest {

    @Test
    public void saleFromKlients() {
        loadStock(new Object[]{"ყველი", "4860001", 10.0, 12.0}, new Object[]{"პური", "4860002", 20.0, 1.5});
        long id = addKlient("123456789", "მაღაზია", "ქუთაისი", 0);
        Klients k = start(Klients.class, new Intent());
        ListView list = (ListView) k.findViewById(R.id.list_x);
        Klients_sia_fr sia = (Klients_sia_fr) k.getSupportFragmentManager().findFragmentByTag("Klients_sia_fr");
        sia.onContextItemSelected(contextItem(3, list, 0));
        Intent next = shadowOf(k).getNextStartedActivity();
        New_Qvezd q = start(New_Qvezd.class, next);
        ListView gl = (ListView) q.findViewById(R.id.list_x);
        System.out.println("goods " + gl.getAdapter().getCount() + " title " + q.getTitle());
        ((SearchView) q.findViewById(R.id.fnd_txt)).setQuery("ყველ", false);
        idle();
        System.out.println("goods " + gl.getAdapter().getCount() + " " + gl.getAdapter().getItem(0));
        gl.performItemClick(null, 0, 0);
        AlertDialog d = dialog();
        type(decor(d), R.id.txt_raod, "3");
        type(decor(d), R.id.txt_tanxit, "36");
        press(d, DialogInterface.BUTTON_POSITIVE);
        System.out.println("title " + q.getTitle() + " toast " + toast() + " " + q.goods_List.get(0).getW_name() + q.goods_List.get(0).getRaod()+ " " + q.goods_List.get(1).getW_name() + q.goods_List.get(1).getRaod());
        click(q.getWindow().getDecorView(), R.id.nq_btn_save);
        System.out.println("title " + q.getTitle() + " toast " + toast());
        System.out.println("vali " + debt(id));
        Qvezedds z = start(Qvezedds.class, new Intent());
        ListView zl = (ListView) z.findViewById(R.id.list_x);
        System.out.println("zedds " + zl.getAdapter().getCount());
        View row = zl.getAdapter().getView(0, null, zl);
        System.out.println(((TextView) row.findViewById(R.id.txt_1)).getText() + " | " + ((TextView) row.findViewById(R.id.txt_2)).getText()+ " | " + ((TextView) row.findViewById(R.id.txt_3)).getText()+ " | " + ((TextView) row.findViewById(R.id.txt_4)).getText());
    }
}
