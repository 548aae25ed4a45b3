/*
 * Shows each Cur_zedd_ob as a list row with four text lines and a background color chosen from its
 * status fields. getView fills the rows, and a ViewHolder kept in each row's tag lets recycled
 * rows skip the view lookups. getCount and getItem read the list given to the constructor
 * directly, so the shown rows follow that list's contents whenever the list is redrawn.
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
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Zedds_ad extends ArrayAdapter<Cur_zedd_ob> {
    /**
     * Static, so one day.month.year formatter is shared by every instance of this adapter.
     */
    private static final SimpleDateFormat dt_Format_ge = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    private final Context context;
    private final int layout_my;
    List<Cur_zedd_ob> mCur_zedd_obs;
    DecimalFormat twoDForm;
    /**
     * The decimal separator is forced to '.' in the constructor, so amounts read the same whatever
     * the device locale is.
     */
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

    public Zedds_ad(Context context, List<Cur_zedd_ob> obs, int layout) {
        super(context, layout, obs);
        this.context = context;
        this.mCur_zedd_obs = obs;
        layout_my = layout;
        symbols.setDecimalSeparator('.');
        // "0.00" always prints two decimals and at least one integer digit: 0.5 gives "0.50" and
        // 3.456 gives "3.46".
        twoDForm = new DecimalFormat("0.00", symbols);
    }

    @Override
    public int getCount() {
        return this.mCur_zedd_obs.size();
    }

    @Override
    public Cur_zedd_ob getItem(int position) {
        return mCur_zedd_obs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        // A new row is inflated only when no recycled row is passed in, and its four TextViews are
        // cached in the holder stored as the row's tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)  this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.layout_my, null);
            holder = new ViewHolder();
            holder.zd_txt1 = (TextView) row.findViewById(R.id.txt_1);
            holder.zd_txt2= (TextView) row.findViewById(R.id.txt_2);
            holder.zd_txt3 = (TextView) row.findViewById(R.id.txt_3);
            holder.zd_txt4 = (TextView) row.findViewById(R.id.txt_4);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        Cur_zedd_ob cur_zedd_ob1 = getItem(position);
        // The "---" placeholders stay when a getter or the date formatting throws, for example
        // when the date is null.
        String zd_nom1 = "---";
        String date1="---";
        int cl;
        try {
            zd_nom1=cur_zedd_ob1.getZd_nom1();
            // A null number becomes "" so that the length check below can run on it.
            if(zd_nom1==null) zd_nom1="";

        } catch (Exception e){}

        try {
            date1=dt_Format_ge.format(cur_zedd_ob1.getDate1());
        } catch (Exception e){}

        // A total of exactly 0 or an empty number shows the date alone; otherwise the label shows
        // the number with the date in parentheses.
        if ((cur_zedd_ob1.getTanxit1()==0d)||(zd_nom1.length()==0)) {
            holder.zd_txt1.setText("" + date1);
        } else {
            holder.zd_txt1.setText("ზედნ. №" + zd_nom1 + " (" + date1 + ")");
        }
        holder.zd_txt2.setText(cur_zedd_ob1.getBuyer_nm() + " (" + cur_zedd_ob1.getBuyer_tin() + ")");
        holder.zd_txt3.setText(cur_zedd_ob1.getAddress());
        // Both amounts use the two-decimal format, so totals of 120 and 45.5 print as "120.00" and
        // "45.50".
        holder.zd_txt4.setText("თანხით: " + twoDForm.format(cur_zedd_ob1.getTanxit1()) + " გადაიხ.: " + twoDForm.format(cur_zedd_ob1.getTanxa1()));

        int st_cr5 = cur_zedd_ob1.getStatus1();
        int st_krqt5 = cur_zedd_ob1.getKrqt();
        long rg_ge5 = cur_zedd_ob1.getRsge();
        // The row stays opaque white unless getRsge() is above 0; all status colors use alpha 100
        // of 255.
        cl = Color.argb(255, 255, 255, 255);

        // getKrqt()==1 is checked before any status. After it come status 1, 2, -2 and then
        // anything above 9, and every other status, 0 included, takes the last color. For example
        // rsge 7, krqt 0 and status 12 give the light blue (102,178,255).
        if (rg_ge5 > 0) {
            if (st_krqt5 == 1)
                //ზედნადები შეკრულია
                cl = Color.argb(100, 0, 191, 255);
            else {
                if (st_cr5 == 1)
                    //ზედნადები გადმოტვირთულია რს.გე-ში
                    cl = Color.argb(100, 255, 254, 15);
                else {
                    if (st_cr5 == 2)
                        // ზედნადები ჩაბარებულია როგორც გასაქვითი
                        cl = Color.argb(100, 6, 255, 72);
                    else if (st_cr5 == -2)
                        // ზედნადები მოგვიანებით უარყოფილია რს.გე-ში
                        cl = Color.argb(100, 255, 0, 90);
                    else if (st_cr5 > 9)
                        // შეკრულია შესასწორებელი ზედნადები
                        cl = Color.argb(100, 102, 178, 255);
                    else
                        //ზედნადები შეკრულია და გადმოტვირთულია რს.გე-ში
                        cl = Color.argb(100, 178, 255, 102);
                }
            }
        }
        // The color is set on every bind, white included, so a recycled row never keeps the
        // previous row's color.
        row.setBackgroundColor(cl);
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView zd_txt1;
        TextView zd_txt2;
        TextView zd_txt3;
        TextView zd_txt4;
    }
}
