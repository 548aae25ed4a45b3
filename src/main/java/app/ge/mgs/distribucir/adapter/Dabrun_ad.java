/*
 * Binds a list of Sub_Waybill records to list rows built from R.layout.lst_2. Each row shows a
 * party label, an amount and a rounded quantity over a background tinted by the record's status.
 * The list passed in is held directly and read by getCount and getItem, so later edits to it
 * appear once the adapter is notified. getView reuses recycled rows through a ViewHolder kept in
 * each view's tag.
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
import app.ge.mgs.distribucir.ob.Sub_Waybill;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class Dabrun_ad extends ArrayAdapter<Sub_Waybill> {

    DecimalFormat twoDForm;
    /**
     * Each adapter gets its own instance, and the constructor sets its decimal separator to '.',
     * so amounts print with a period whatever the device locale.
     */
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

    private Context context;
    List<Sub_Waybill> sub_ws;
    private int layout_my;

    public Dabrun_ad(Context context, List<Sub_Waybill> Sub_Waybill_s) {
        super(context, R.layout.lst_2, Sub_Waybill_s);
        this.context=context;
        this.sub_ws=Sub_Waybill_s;
        this.layout_my= R.layout.lst_2;

        symbols.setDecimalSeparator('.');
        // Pattern 0.## drops trailing zeros and keeps at most two decimals: 12.0 prints as 12 and
        // 3.456 as 3.46.
        twoDForm = new DecimalFormat("0.##", symbols);

    }

    @Override
    public int getCount() {
        return sub_ws.size();
    }

    @Override
    public Sub_Waybill getItem(int position) {
        return sub_ws.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String _txt1;
        int cl1;

        // A row is inflated only when no recycled view is offered; its two TextViews are looked up
        // once and kept in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout_my, null);

            holder = new Dabrun_ad.ViewHolder();
            holder.txt1 = convertView.findViewById(R.id.txt_1);
            holder.txt2 = convertView.findViewById(R.id.txt_2);
            convertView.setTag(holder);

        }
        else
            holder = (ViewHolder) convertView.getTag();

        Sub_Waybill Sub_Waybill1 = getItem(position);

        // Type 6 shows the name with the tax id in brackets and type 1 a fixed label; any other
        // type leaves the line empty. Each getter is wrapped on its own, so if one throws the row
        // keeps whatever text was built before it.
        _txt1 ="";
        if (Sub_Waybill1.getType1()==6) {
            try { _txt1 = Sub_Waybill1.getB_Nm();}catch (Exception er ) {}
            try { _txt1+=" (" +Sub_Waybill1.getB_Tin()+")";}catch (Exception er ) {} }
        else if (Sub_Waybill1.getType1()==1)
        {
            _txt1= "შიგა გადაზიდვა";

        }

        holder.txt1.setText(_txt1);

        // The quantity is rounded to two places by hand: 2.3456 becomes round(234.56) = 235, then
        // 2.35.
        holder.txt2.setText("თანხით: "+ twoDForm.format(Sub_Waybill1.getTanxit())+" რაოდ.:"+ ((double)Math.round(Sub_Waybill1.getRaod_sum() *100d) / 100d )   );

        int st_cr5 =Sub_Waybill1.getStatus1();
        // Opaque white is the default, and statuses 1, 2 and -2 replace it with translucent tints
        // (alpha 100). Setting a colour on every call clears the tint left on a recycled row.
        cl1=Color.argb(255,255,255,255);

        if (st_cr5==1) cl1=Color.argb(100,255,254,15);
        else if (st_cr5==2) cl1=Color.argb(100,6,255,72);
        else if (st_cr5==-2) cl1=Color.argb(100,255,0,90);

        convertView.setBackgroundColor(cl1);


        return convertView;


    }

    private class ViewHolder {
        TextView txt1;
        TextView  txt2;
    }
}
