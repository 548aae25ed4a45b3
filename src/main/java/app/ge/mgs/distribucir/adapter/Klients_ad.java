/*
 * Shows client rows of up to five text lines, tints each row by its price flags, and filters
 * clients by a constraint packed into one string. getCount, getItem and getView read
 * mKlient_obList. Each filter result replaces that list, while mKlients_sruli keeps the unfiltered
 * snapshot taken on the first filter pass. The "flt_vrt" value in the "My_settings" shared
 * preferences decides whether search words are matched against getName_ob, getSn and getID or
 * against the address.
 */
package app.ge.mgs.distribucir.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.util.ArrayList;
import java.util.List;

public class Klients_ad extends ArrayAdapter<Klient_ob>  implements Filterable  {
    private final Context context;
    private final int layout_my;
    /**
     * The list shown by the adapter, replaced by each published filter result.
     */
    public List<Klient_ob> mKlient_obList;
    /**
     * Unfiltered snapshot, null until the first filter run; every later search reads from it.
     */
    public List<Klient_ob> mKlients_sruli;

    private class ViewHolder{
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
        TextView txt5;
        ConstraintLayout kl_view1;
    }

    public Klients_ad(Context context, List<Klient_ob> values) {
        // The superclass gets no list here. The row count and the items come only from
        // mKlient_obList through the overrides below.
        super(context, R.layout.lst_4_1);
        this.context = context;
        this.mKlient_obList = values;
        this.layout_my = R.layout.lst_4_1;
    }

    @Override
    public int getCount() {return mKlient_obList.size();}
    @Override
    public Klient_ob getItem(int position) {return mKlient_obList.get(position);    }
    @Override
    public long getItemId(int position) {return 0;}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  holder;
        View result;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layout_my, null);
            holder = new ViewHolder();
            holder.kl_view1 = (ConstraintLayout) convertView.findViewById(R.id.kl_view1);
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt_1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt_2);
            holder.txt3 = (TextView) convertView.findViewById(R.id.txt_3);
            holder.txt4 = (TextView) convertView.findViewById(R.id.txt_4);
            holder.txt5 = (TextView) convertView.findViewById(R.id.txt_5);
            result = convertView;
            convertView.setTag(holder);
        }else{
            result = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Klient_ob cr_klient = getItem(position);
        // Prefix for the first line. It is a fixed label when getSb_price() is positive, otherwise
        // a second label when getSab_fasi() is positive, otherwise the trimmed getMokle() text
        // plus ": " when that text is not blank. An exception in these getters leaves the prefix
        // empty.
        String txt_dm1="";
        try{
            if(cr_klient.getSb_price()>0){
                txt_dm1 ="გნ.ფს: ";
            }else{
                if(cr_klient.getSab_fasi()>0){
                    txt_dm1 ="სბ.ფს: ";
                }else{
                    if(cr_klient.getMokle().trim().length()>0){
                        txt_dm1 =cr_klient.getMokle().trim()+": ";
                    }
                }
            }
        }catch(Exception ex){}
        holder.txt1.setText(txt_dm1+cr_klient.getName_rg()+" ("+cr_klient.getName_kt2()+") - "+cr_klient.getKey_rl());
        holder.txt2.setText(cr_klient.getName_ob()+" ("+cr_klient.getSn()+"-"+cr_klient.getID()+")");
        holder.txt3.setText("მის.: "+cr_klient.getAdrress());
        holder.txt4.setText("ვალი: "+cr_klient.getVali());
        String txt0=cr_klient.getInv_sia();
        // txt5 is shown only for a non-null, non-blank getInv_sia(). Both hidden cases set GONE
        // explicitly because a recycled row may still be VISIBLE from an earlier client.
        if(txt0==null){
            holder.txt5.setVisibility(View.GONE);
        }else{
            if(txt0.trim().length()>0){
                holder.txt5.setVisibility(View.VISIBLE);
                holder.txt5.setText("ინვ: "+cr_klient.getInv_sia());
                holder.txt5.setBackgroundColor(Color.argb(100, 100, 255, 100));
            }else{
                holder.txt5.setVisibility(View.GONE);
            }
        }

        holder.txt4.setBackgroundColor(Color.argb(100, 255, 100, 100));
        // The colour starts as opaque white on every call, so a recycled row loses its old tint.
        // Only a value of exactly 1 tints the row, and getSb_price() is checked before
        // getSab_fasi(). For example, a getSb_price() of 2 gets the label prefix but a white row.
        int st_cr5=cr_klient.getSb_price();int st_cr7=cr_klient.getSab_fasi();int cl1 = Color.argb(255, 255, 255, 255);
        if( st_cr5==1){
            cl1 = Color.argb(100, 255, 255, 77);   //yelow
        }else{
            if(st_cr7==1){cl1 = Color.argb(100, 0, 255, 255);   }
        }
        convertView.setBackgroundColor(cl1);
        return result;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter(){
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mKlient_obList = (ArrayList<Klient_ob>) results.values;
                notifyDataSetChanged();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if(mKlients_sruli==null){mKlients_sruli=new ArrayList<Klient_ob>(mKlient_obList);}

                if (constraint == null || constraint.length() == 0) {
                    results.count = mKlients_sruli.size();results.values=mKlients_sruli;
                }else{
                    // Lowercased with the default locale, which matches the lowercasing of each
                    // client's text below.
                    constraint = constraint.toString().toLowerCase();
                    // constraint format: "debt flag|region key|search words"
                    String[] str_fltr1=constraint.toString().split("\\|", 3);
                    String fnd_str ="";
                    // A part that is not an integer leaves the value at 0, and 0 turns that
                    // criterion off.
                    int flt_vl4 =0;try{flt_vl4=new Integer(str_fltr1[0]);}catch(Exception ex){}
                    int flt_rg4 =0;try{flt_rg4=new Integer(str_fltr1[1]);}catch(Exception ex){}
                    if(str_fltr1[2]!=null && str_fltr1[2].length()!=0){fnd_str=str_fltr1[2];}
                    SharedPreferences prefs =  context.getApplicationContext().getSharedPreferences("My_settings", android.content.Context.MODE_PRIVATE);
                    // Defaults to 1 when the key is missing. A value of 1 matches on getName_ob,
                    // getSn and getID; any other value matches on the address.
                    int flt_vrt =1;try{flt_vrt=prefs.getInt("flt_vrt", 1);}catch(Exception ex){}
                    List<Klient_ob> mKlients_fltr = new ArrayList<Klient_ob>();
                    for (int i = 0; i < mKlients_sruli.size(); i++)
                    {
                        Klient_ob cr12 = mKlients_sruli.get(i);
                        String data="";
                        if(flt_vrt==1){
                            data=cr12.getName_ob()+" "+cr12.getSn()+" "+cr12.getID();
                        }else{
                            data=cr12.getAdrress();
                        }
                        boolean flg12 =true;
                        // Words are split on single spaces and every word must occur in the text.
                        // An empty search gives one empty word, which every text contains. With
                        // "1|5|ab cd", a client is kept only if its text contains both "ab" and
                        // "cd", getKey_rg() equals 5 and the absolute getVali() is at least 0.05.
                        String[] fnd_arr = fnd_str.split(" ");
                        for(String cr_st : fnd_arr) {
                            if (!data.toLowerCase().contains(cr_st)) {
                                flg12 = false;
                                break;
                            }
                        }
                        if(flg12&&flt_rg4>0){
                            if(cr12.getKey_rg()!=flt_rg4){flg12 =false;}
                        }
                        if(flg12&&flt_vl4>0){
                            // Balances within 0.05 of zero count as no debt. With a positive debt
                            // flag, a client whose getVali() is 0.03 or -0.04 is dropped.
                            if(Math.abs(cr12.getVali())<0.05){flg12 =false;}
                        }
                        if(flg12){mKlients_fltr.add(cr12);}
                    }
                    results.count = mKlients_fltr.size();
                    results.values = mKlients_fltr;
                }
                return results;
            }
        };
    }
}
