/*
 * Binds Cur_zedd_ob records to rows of a caller-supplied layout that must contain txt_1 to txt_4.
 * Each row shows a number with a date, the buyer name with tax id, the address, and the amount
 * with the paid value. Rows are recycled through a ViewHolder in the view tag. The background is
 * picked from getRsge, then getKrqt, then getStatus1. getCount and getItem read the list given to
 * the constructor directly.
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

public class Dabrun_s_ad extends ArrayAdapter<Cur_zedd_ob> {

    private final Context context;
    List<Cur_zedd_ob> mCur_zedd_obs;
    private final int layout_my;
    DecimalFormat twoDForm;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

    /**
     * This formatter is shared by every instance of the adapter. It prints a two-digit day and
     * month, then a four-digit year, separated by dots.
     */
    private static final SimpleDateFormat dt_Format_ge = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    public Dabrun_s_ad(Context context, List<Cur_zedd_ob> cur_zedd_obs, int lay_my ) {
        super(context, lay_my, cur_zedd_obs);
        this.context = context;
        this.mCur_zedd_obs=cur_zedd_obs;
        this.layout_my = lay_my;

        symbols.setDecimalSeparator('.');
        // The separator is forced to '.', and at most two decimals are kept with trailing zeros
        // dropped, so 7.50 prints as 7.5.
        twoDForm = new DecimalFormat("0.##", symbols);


    }


    @Override
    public int getCount() {
        return mCur_zedd_obs.size();
    }

    @Override
    public Cur_zedd_ob getItem(int position) {
        return mCur_zedd_obs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String _txt1 ,date12,zd_nom12;
        View rowView;

        int st_cr5,st_krqt5,cl1;
        long rg_ge5;

        // Only a freshly inflated row gets a new holder. A recycled view already carries one in
        // its tag, and the tag is read below in both cases.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layout_my, null);

            ViewHolder holder = new ViewHolder();
            holder.zd_txt1 = rowView.findViewById(R.id.txt_1);
            holder.zd_txt2 = rowView.findViewById(R.id.txt_2);
            holder.zd_txt3 = rowView.findViewById(R.id.txt_3);
            holder.zd_txt4 = rowView.findViewById(R.id.txt_4);

            rowView.setTag(holder);

        }

        else
            rowView=convertView;

       final ViewHolder holder = (ViewHolder) rowView.getTag();


        Cur_zedd_ob cur_zedd_ob11 = getItem(position);

        // If the number getter or the date formatting throws, "---" is shown in that place
        // instead.
        zd_nom12="---"; try { zd_nom12=cur_zedd_ob11.getZd_nom1(); }catch (Exception er ) {}
        date12 = "---"; try { date12= dt_Format_ge.format(cur_zedd_ob11.getDate1());  }catch (Exception er ) {}

        holder.zd_txt1.setText("ზედნ. №"+zd_nom12+" ("+date12+")");
        holder.zd_txt2.setText(cur_zedd_ob11.getBuyer_nm()+" ("+cur_zedd_ob11.getBuyer_tin()+")");
        holder.zd_txt3.setText(cur_zedd_ob11.getAddress());

        // The total goes through twoDForm, while getTanxa1 is concatenated without it and keeps
        // Java's default string form.
        _txt1 ="თანხით: "+ twoDForm.format(cur_zedd_ob11.getTanxit1())+" გადაიხ.: "+cur_zedd_ob11.getTanxa1();
        holder.zd_txt4.setText(_txt1);


        st_cr5 =cur_zedd_ob11.getStatus1();
        st_krqt5 =cur_zedd_ob11.getKrqt();
        rg_ge5=cur_zedd_ob11.getRsge();
        // Rows with getRsge() of zero or less stay opaque white whatever their status. Otherwise
        // krqt 1 wins over any status. Next, statuses 1, 2 and -2 each get their own tint and any
        // status above 9 gets another. Every remaining status, such as 0 or 5, falls to the last
        // tint.
        cl1=Color.argb(255,255,255,255);

        if (rg_ge5>0) {
            if (st_krqt5 == 1)
                cl1=Color.argb(100,0,191,255);
            else if (st_cr5==1) cl1=Color.argb(100,255,254,15); // yvitel
            else if (st_cr5==2) cl1=Color.argb(100,6,255,72); //mwvane
            else if (st_cr5==-2) cl1=Color.argb(100,255,0,90); //witeli
            else if (st_cr5>9) cl1=Color.argb(100,102,178,255);
            else cl1=Color.argb(100,178,255,102);   //mwvane

        }

        rowView.setBackgroundColor(cl1);


        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // This only delegates. Callers must invoke it after editing the list, so that getCount and
        // getView see the change.
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView zd_txt1,zd_txt2,zd_txt3,zd_txt4;
    }
}
