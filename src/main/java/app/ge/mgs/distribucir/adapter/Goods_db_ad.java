/*
 * Shows Goods1 items in R.layout.lst_2_1 rows and filters them by product group and search text.
 * The first line shows name and barcode. The second shows quantity, current price and total, or
 * only the base price when the quantity is not positive. The first filter pass copies mGoods1s
 * into mGoods1_sruli, and all later passes filter from that copy. publishResults replaces
 * mGoods1s, which getCount, getItem and getView read, and then refreshes the list.
 */
package app.ge.mgs.distribucir.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Goods1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Goods_db_ad extends ArrayAdapter<Goods1>   implements Filterable {

    /**
     * mGoods1s is what the list shows now. mGoods1_sruli is the unfiltered copy and is null until
     * filtering first runs.
     */
    List<Goods1> mGoods1_sruli,mGoods1s;
    private final int layout_my;
    private final Context context;

    @Override
    public int getPosition(Goods1 item) {
        // This looks in the list ArrayAdapter received in the constructor, not in mGoods1s, so a
        // position found here refers to that list.
        return super.getPosition(item);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public Goods_db_ad(Context context, List<Goods1> goods1s) {
        super(context, R.layout.lst_2_1, goods1s);
        this.context = context;
        this.mGoods1s=goods1s;
        this.layout_my = R.layout.lst_2_1;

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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int cl1;

        // Recycling follows the ViewHolder pattern: views are looked up once per inflated row and
        // stored in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout_my, null);

            holder = new ViewHolder();
            holder.txt1 = convertView.findViewById(R.id.txt_1);
            holder.txt2 = convertView.findViewById(R.id.txt_2);
           holder.txt22 = convertView.findViewById(R.id.txt_3);
            convertView.setTag(holder);

        }
        else
            holder = (ViewHolder) convertView.getTag();

        Goods1 Goods_41 = getItem(position);

        holder.txt1.setText(Goods_41.getW_name()+" ("+Goods_41.getBar_code()+")");

        // A positive quantity shows "quantity x current price = total"; zero or negative shows
        // getPrice alone.
        if (Goods_41.getRaod()>0)
             holder.txt2.setText(Goods_41.getRaod()+" x "+Goods_41.getCur_price()+" = "+Goods_41.getTanxit());
        else
             holder.txt2.setText( Goods_41.getPrice()+"");

        double cur_rd=0;
        try { cur_rd=Goods_41.getRaod();  }catch (Exception er ) {}

        // The typeface is set on both branches so that a recycled row does not keep bold text from
        // an earlier item.
        if (Goods_41.getRsge()>0) {  holder.txt1.setTypeface(null, Typeface.BOLD); }
        else holder.txt1.setTypeface(null, Typeface.NORMAL);

        // A negative status gives the red tint, and a nonzero quantity otherwise gives green.
        // Every other row ends opaque white.
        if (Goods_41.getStatus1()<0) cl1=Color.argb(100,255,6,72);

        else
            if (cur_rd!=0) cl1=Color.argb(100,6,255,72); // mwvane
        else
                if (Goods_41.getStatus1()<0) cl1=Color.argb(100,255,6,72);
                else cl1=Color.argb(255,255,255,255);

        convertView.setBackgroundColor(cl1);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList, and both the full copy and filt_Goods1 are built
                // as ArrayList instances.
                mGoods1s= (ArrayList<Goods1>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results=new FilterResults();
                List<Goods1> filt_Goods1=new ArrayList<>();
                Goods1 cr_goods;
                String  data;
                int k_grp12;
                Locale locale;


                // The copy is made once, so items added to mGoods1s after the first filter call
                // are absent from every later result.
                if (mGoods1_sruli == null)
                    mGoods1_sruli = new ArrayList<>(mGoods1s);

                // A null or empty constraint shows the whole copy again.
                if (constraint == null || constraint.length() == 0) {

                    results.count = mGoods1_sruli.size();
                    results.values = mGoods1_sruli;
                }

                else {
                   // Lowercasing happens before the split, and limit 2 leaves later '|' inside the
                   // text, so "0|Tea|x" gives key 0 and text "tea|x". The constraint needs a '|'
                   // and an integer key before it; otherwise the [1] access or new Integer throws.
                   locale = Locale.getDefault();
                   // constraint format: "<group key>|<search text>"
                   String[] str_fltr1 = (constraint.toString().toLowerCase(locale)).split("\\|",2);
                    k_grp12= new Integer(str_fltr1[0]);

                    // An item matches when its lowercased "barcode name" contains the text. A
                    // nonzero key must also equal getKey_pj(), while key 0 matches any group.
                    if (str_fltr1[1]!=null && str_fltr1[1].length()!=0) {
                        for (int i = 0; i < mGoods1_sruli.size(); i++) {
                            cr_goods = mGoods1_sruli.get(i);
                            data = cr_goods.getBar_code() + " " + cr_goods.getW_name();
                            if (data.toLowerCase(locale).contains(str_fltr1[1])) {

                                if (k_grp12 == 0) filt_Goods1.add(cr_goods);
                                else if (cr_goods.getKey_pj() == k_grp12) filt_Goods1.add(cr_goods);

                            }
                        }

                    results.count = filt_Goods1.size();
                    results.values = filt_Goods1;

                    }
                    else {
                        // With empty text, key 0 returns the whole copy and any other key returns
                        // that group's items.
                        if (k_grp12 == 0){
                        results.count = mGoods1_sruli.size();
                        results.values = mGoods1_sruli;}
                        else {

                            for (int i = 0; i < mGoods1_sruli.size(); i++) {
                                cr_goods = mGoods1_sruli.get(i);
                                if (cr_goods.getKey_pj() == k_grp12) filt_Goods1.add(cr_goods);
                            }

                            results.count = filt_Goods1.size();
                            results.values = filt_Goods1;}
                    }


                }
                return results;
            }
        };
    }


    private class ViewHolder {
        TextView txt1;
        TextView  txt2,txt22;
    }

}
