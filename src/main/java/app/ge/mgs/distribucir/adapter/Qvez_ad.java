/*
 * Shows Sub_Waybill entries as two-line rows. The first line is a heading chosen by getType1(),
 * and the second shows the getTanxit() amount and the getRaod_sum() value. Each row's background
 * is tinted by getStatus1(). The adapter has no filter; getCount and getItem read the list passed
 * to the constructor.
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

public class Qvez_ad extends ArrayAdapter<Sub_Waybill> {
    private final Context context;
    private final int layout_my;
    List<Sub_Waybill> sub_ws;
    DecimalFormat twoDForm;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    private class ViewHolder{
        TextView txt1;
        TextView txt2;
    }
    public Qvez_ad(Context context, List<Sub_Waybill> Sub_Waybill_s) {
        super(context, R.layout.lst_2, Sub_Waybill_s);
        this.context = context;
        this.sub_ws = Sub_Waybill_s;
        this.layout_my = R.layout.lst_2;
        // Forcing '.' as the separator shows 7.456 as "7.46" even where the default locale uses a
        // comma. The "0.##" pattern drops trailing zeros, so 3.0 prints as "3" and 12.5 as "12.5".
        symbols.setDecimalSeparator('.');
        twoDForm = new DecimalFormat("0.##", symbols);
    }
    @Override
    public int getCount() {return sub_ws.size();}
    @Override
    public Sub_Waybill getItem(int position) {return sub_ws.get(position);    }
    @Override
    public long getItemId(int position) {return 0;}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  holder;
        View result;
        // A new row is inflated once and both TextViews are looked up; recycled rows reuse the
        // ViewHolder from their tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layout_my, null);
            holder = new ViewHolder();
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt_1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt_2);
            result = convertView;
            convertView.setTag(holder);
        }else{
            result = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Sub_Waybill Sub_Waybill = getItem(position);
        String txt1 ="";
        // A getType1() of 6 shows getB_Nm() followed by getB_Tin() in parentheses. Each is read in
        // its own try, so a failure in the second still keeps the first. A type of 1 shows a fixed
        // label, and any other type leaves the heading empty.
        if(Sub_Waybill.getType1()==6){
            try{txt1=Sub_Waybill.getB_Nm();} catch (Exception ex){}
            try{txt1=txt1+" ("+ Sub_Waybill.getB_Tin()+")";} catch (Exception ex){}
        }else{
            if(Sub_Waybill.getType1()==1){txt1="შიგა გადაზიდვა";
            }}
        holder.txt1.setText(txt1);
        holder.txt2.setText("თანხით: "+twoDForm.format(Sub_Waybill.getTanxit())+" რაოდ.:"+Sub_Waybill.getRaod_sum());
        int st_cr5=Sub_Waybill.getStatus1();
        // Reset to opaque white on every call so a recycled row drops an earlier tint. Status 1
        // becomes translucent yellow, 2 translucent green and -2 translucent pinkish red; any
        // other status stays white.
        int cl1 = Color.argb(255, 255, 255, 255);
        if(st_cr5==1){cl1 = Color.argb(100, 255, 254, 15);
        }else{
            if(st_cr5==2){cl1 = Color.argb(100, 6, 255, 72);
            }else{
                if(st_cr5==-2){cl1 = Color.argb(100, 255, 0, 90 );}
            }
        }
        convertView.setBackgroundColor(cl1);
        return result;
    }
}
