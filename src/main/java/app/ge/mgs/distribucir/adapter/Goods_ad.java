/*
 * Binds Goods1 items to rows of a caller-supplied layout holding txt_1 and txt_2. Each row shows
 * name with barcode and a "quantity x price = total" line, tinted green when enb1 is 1. getCount
 * and getItem read the list passed in directly, and recycled rows reuse the ViewHolder kept in
 * their view tag.
 */
package app.ge.mgs.distribucir.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Goods1;

import java.util.List;

public class Goods_ad extends ArrayAdapter<Goods1>  {

    List<Goods1> mGoods1s;
    private final int layout_my;
    private final Context context;

    public Goods_ad(Context context, List<Goods1> goods1s, int lay_my) {
        super(context, lay_my, goods1s);
        this.context = context;
        this.mGoods1s=goods1s;
        this.layout_my = lay_my;

    }

    @Override
    public int getCount() {
        return mGoods1s.size();
    }

    @Override
    public Goods1 getItem(int position) {
        return mGoods1s.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, as in the other adapters here.
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int cl1;

        // A row is inflated and its holder built only when no recycled view is offered. A reused
        // view brings its holder back through getTag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout_my, null);

            holder = new ViewHolder();
            holder.txt1 = convertView.findViewById(R.id.txt_1);
            holder.txt2 = convertView.findViewById(R.id.txt_2);

            convertView.setTag(holder);

        }
        else
            holder = (ViewHolder) convertView.getTag();

        Goods1 Goods_4 = getItem(position);

        holder.txt1.setText(Goods_4.getW_name()+" ("+Goods_4.getBar_code()+")");
        // Unlike Goods2_Ad, this line always shows getPrice, not the current price, even when the
        // quantity is 0.
        holder.txt2.setText(Goods_4.getRaod()+" x "+Goods_4.getPrice()+" = "+Goods_4.getTanxit());

        // Only enb1 equal to 1 gets the translucent green tint. Every other value sets opaque
        // white, which also clears a tint left on a recycled row.
        if (Goods_4.getEnb1()==1) cl1=Color.argb(100,6,255,72);
        else cl1=Color.argb(255,255,255,255);

        convertView.setBackgroundColor(cl1);

        return convertView;
    }


    private class ViewHolder {
        TextView txt1,  txt2;
    }

}
