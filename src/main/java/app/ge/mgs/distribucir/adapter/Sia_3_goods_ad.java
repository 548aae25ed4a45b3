/*
 * Shows a list of Goods1 records as rows with three text fields. The row text and background
 * colour depend on the mode passed as par_1, and for modes 14 and 22 also on the sub-mode par_2.
 * mGoods1s is the displayed list: getCount, getItem, getItemId and getView all read it, and the
 * filter replaces it when it publishes results. On the first filtering pass the filter copies
 * mGoods1s into mGoods1_sruli, and every later pass searches that copy. Filter input has the form
 * "group|text". my_Dec and my_Dec_St round values to a fixed number of decimals, always using '.'
 * as the separator.
 */
package app.ge.mgs.distribucir.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sia_3_goods_ad extends ArrayAdapter<Goods1> implements Filterable {

    /**
     * The list currently on screen. publishResults reassigns it, so it can be a different object
     * from the list handed to the superclass.
     */
    List<Goods1> mGoods1s;
    /**
     * Stays null until the first call to performFiltering, which fills it with a snapshot of
     * mGoods1s.
     */
    List<Goods1> mGoods1_sruli;

    private final Context context;
    private final int layout_my;
    private final int par_1;
    /**
     * Stays 0 when the four-argument constructor is used, so modes 14 and 22 then take the default
     * branch of the par_2 switch.
     */
    private int par_2=0;


    SharedPreferences pref;
    /**
     * Starts from the default-locale symbols. The constructors force the decimal separator to '.',
     * so my_Dec output can be parsed back into a Double on any device.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();


    public Sia_3_goods_ad(Context context, List<Goods1> Goods1s, int my_layout, int par_intent) {
        super(context, my_layout, Goods1s);
        symbols.setDecimalSeparator('.');
        this.context = context;
        this.mGoods1s = Goods1s;
        this.layout_my=my_layout;
        this.par_1=par_intent;
    }

    public Sia_3_goods_ad(Context context, List<Goods1> Goods1s, int my_layout, int par_intent, int par_mn) {
        super(context, my_layout, Goods1s);
        symbols.setDecimalSeparator('.');
        this.context = context;
        this.mGoods1s = Goods1s;
        this.layout_my=my_layout;
        this.par_1=par_intent;
       this.par_2=par_mn;
    }

    @Override
    public int getPosition(Goods1 item) {
        return super.getPosition(item);
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * Counts mGoods1s rather than the superclass list, so the count follows the filtered list
     * after publishResults.
     */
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

        return mGoods1s.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Inflates with a null parent, so the layout is built without parent layout params.
            convertView = inflater.inflate(layout_my, null);

            holder = new ViewHolder();
            holder.txt1 =  (TextView) convertView.findViewById(R.id.txt_1);
            holder.txt2 =  (TextView) convertView.findViewById(R.id.txt_2);
            holder.txt3 =  (TextView) convertView.findViewById(R.id.txt_3);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Goods1 Goods_4 = getItem(position);

        // Only mode 22 appends the price and a currency suffix after the name and bar code.
        if (par_1==22) {
            holder.txt1.setText(Goods_4.getW_name() + " (" + Goods_4.getBar_code() + ") - " + Goods_4.getPrice() + " ლ.");
        } else {
            holder.txt1.setText(Goods_4.getW_name() + " (" + Goods_4.getBar_code() + ")");
        }

        switch (par_1) {
            case 11: case 12: case 13:
            // Modes 11 to 13 with a nonzero raod show nashti, raod and their sum, for example 5, 2
            // gives "5+2=7". A negative raod carries its own minus sign, which is why "+" is added
            // only when raod >= 0.
            if (Goods_4.getRaod()!=0){
                holder.txt2.setText("სულ: " + Goods_4.getNashti() + ((Goods_4.getRaod()>=0)?"+":"") + Goods_4.getRaod() + "=" + (Goods_4.getNashti() + Goods_4.getRaod()));
            } else
                holder.txt2.setText("ნაშთი: " + Goods_4.getNashti());
            break;

            case 18: case 118: case 1118:
                    holder.txt2.setText("გაწერილი: " + Goods_4.getNashti());
                break;


            case 20:
                // Mode 20 subtracts raod from nashti, each rounded to one decimal; for example
                // nashti 10, raod 2.5 gives "10.0-2.5=7.5". When raod is 0 only nashti is shown.
                holder.txt2.setText(my_Dec(Goods_4.getNashti(),1)+(Goods_4.getRaod()!=0?"-"+my_Dec(Goods_4.getRaod(),1)+"="+my_Dec(Goods_4.getNashti()-Goods_4.getRaod(),1):""));

                break;

            case 14: case 22:
                // Sub-mode chosen by the five-argument constructor; any value other than 2 or 3
                // falls to default.
                switch (this.par_2) {
                    case 3:
                        holder.txt2.setText( "ნაშთი: "+Goods_4.getNashti()+(Goods_4.getTanxit()!=0?" + "+my_Dec(Goods_4.getTanxit(),1)+" = "+my_Dec(Goods_4.getTanxit()+Goods_4.getNashti(),1):"") );
                        // Shows raod and raod divided by kuti, both to one decimal; for example
                        // raod 12, kuti 6 gives "12.0 (2.0)". When raod is 0 the field is emptied.
                        holder.txt3.setText((Goods_4.getRaod()!=0?my_Dec(Goods_4.getRaod(),1)+" ("+my_Dec_St((Goods_4.getRaod()/Goods_4.getKuti()),1)+")":""));
                        break;
                    case 2:
                        holder.txt2.setText( "საწ. ნაშთი: "+Goods_4.getNashti() );
                        // Shows tanxit and, when raod is nonzero, tanxit plus raod; for example 3,
                        // 2 gives "3.0 + 2.0 = 5.0".
                        holder.txt3.setText(my_Dec(Goods_4.getTanxit(),1)+(Goods_4.getRaod()!=0?" + "+my_Dec(Goods_4.getRaod(),1)+" = "+my_Dec(Goods_4.getTanxit()+Goods_4.getRaod(),1):""));

                    break;
                    default:
                        holder.txt2.setText( "საწ. ნაშთი: "+Goods_4.getNashti() );
                        // Shows only the rounded sum of tanxit and raod, or an empty field when
                        // raod is 0.
                        holder.txt3.setText((Goods_4.getRaod()!=0?""+my_Dec(Goods_4.getTanxit()+Goods_4.getRaod(),1):""));
                }
                break;

        }


        // For modes 11 to 13 the quantity is nashti plus raod rounded to two decimals. The unit
        // price is cur_price when raod is nonzero and price otherwise. A zero quantity shows only
        // the price.
        if (par_1>10 && par_1<14) {

            double cr_rd3 = Double.valueOf(my_Dec(Goods_4.getRaod() + Goods_4.getNashti(), 2));
            if (cr_rd3 != 0) {
                holder.txt3.setText(cr_rd3 + " x " + ((Goods_4.getRaod()!=0)?Goods_4.getCur_price():Goods_4.getPrice()) + " = " + Goods_4.getTanxit());
            } else
                holder.txt3.setText(""+Goods_4.getPrice());

        } else if (par_1==20) {
            // Mode 20 shows the stock value, nashti times price, and after a slash the tanxit when
            // raod is nonzero.
            holder.txt3.setText( my_Dec(Goods_4.getNashti()*Goods_4.getPrice() ,1)+(Goods_4.getRaod()!=0?" / "+my_Dec(Goods_4.getTanxit() ,1):"") );
        } else if (par_1!=22 && par_1!=14) {
            if (Goods_4.getRaod() > 0) {
                holder.txt3.setText(Goods_4.getRaod() + " x " + Goods_4.getCur_price() + " = " + Goods_4.getTanxit());
            } else
                holder.txt3.setText(""+Goods_4.getPrice());
        }


        // Local copy of raod used by the colour choice below; it falls back to 0 if the getter
        // throws.
        double cur_rd=0; try { cur_rd=Goods_4.getRaod(); } catch (Exception e) {cur_rd=0;}

        if (Goods_4.getRsge()>0) {
            holder.txt1.setTypeface(null, Typeface.BOLD);
        } else {
            holder.txt1.setTypeface(null, Typeface.NORMAL);
        }

        int cl1;

        // Colour precedence: a negative status1 gives translucent red, then a nonzero raod gives
        // translucent green, then positive stock in modes 11 to 13 gives yellow, and anything else
        // gives white. A colour is set on every call so a recycled row never keeps its previous
        // colour.
        if (Goods_4.getStatus1()<0) {
            cl1=Color.argb(100, 255, 6, 72);
        } else if (cur_rd!=0) {
            cl1=Color.argb(100, 6, 255, 72);
        } else if (Goods_4.getNashti()>0 ) {
            if (par_1>10 && par_1<14) {
                cl1=Color.argb(255, 255, 255, 0);
            } else {
                cl1=Color.argb(255, 255, 255, 255);
            }
        } else {
                cl1=Color.argb(255, 255, 255, 255);
        }

        convertView.setBackgroundColor(cl1);

        // Return the completed view to render on screen
        return convertView;
    }
    /**
     * Builds the pattern "0." followed by damr zeros (damr 2 gives "0.00"), formats the value and
     * parses the text back, so 3.14159 with damr 2 returns 3.14.
     */
    public Double my_Dec(Double db_vl1, int damr) {
        String txt5 = "0.";
        for (int i = 1; i <= damr; i++) {
            txt5 += "0";
        }
        DecimalFormat twoDForm1 = new DecimalFormat(txt5, symbols);
        Double dblt5 = new Double(twoDForm1.format(db_vl1));
        return dblt5;
    }
    /**
     * Same rounding as my_Dec but returns the formatted text, keeping trailing zeros; 2 with damr
     * 1 gives "2.0".
     */
    public String my_Dec_St(Double db_vl1, int damr) {
        String txt5 = "0.";
        for (int i = 1; i <= damr; i++) {
            txt5 += "0";
        }
        DecimalFormat twoDForm1 = new DecimalFormat(txt5, symbols);
        String dblt5 = twoDForm1.format(db_vl1);
        return dblt5;
    }
    // View lookup cache
    private class ViewHolder {
        TextView txt1;
        TextView txt2;
        TextView txt3;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {

               // On the paths with no name search and group 0, results.values is mGoods1_sruli
               // itself, so the displayed list and the snapshot become the same object.
               mGoods1s = (ArrayList<Goods1>) results.values;
                notifyDataSetChanged();
            }

            // საძიებო ქრისესი
            @Override
            protected FilterResults performFiltering(CharSequence contraint) {
                FilterResults results = new FilterResults();
                List<Goods1> filt_Goods1 = new ArrayList<Goods1>();

                // The snapshot is taken only once, so it holds whatever mGoods1s contained at the
                // first filtering pass.
                if (mGoods1_sruli == null)
                    mGoods1_sruli = new ArrayList<Goods1>(mGoods1s); // saves the original data in mGoods1_sruli

                if (contraint != null && contraint.length()!=0) {
                    Locale locale = Locale.getDefault();
                    // Lowercases the input and splits it at the first "|" into at most two parts;
                    // "3|milk" gives ["3","milk"] and "0|" gives ["0",""], because a positive
                    // limit keeps the trailing empty part.
                    String[] str_fltr1=contraint.toString().toLowerCase(locale).split("\\|", 2);
                    // The group key from the part before "|"; 0 means any group.
                    int k_grp12=new Integer(str_fltr1[0]);
                    if (str_fltr1[1]==null || str_fltr1[1].length()==0) { // არ ვეძებთ სახელით
                        // No search text and group 0 return the full snapshot unchanged.
                        if (k_grp12==0) {
                            results.count = mGoods1_sruli.size();
                            results.values = mGoods1_sruli;
                        } else {
                            Goods1 cr_goods1;
                            for (int i = 0; i < mGoods1_sruli.size(); i++) {
                                cr_goods1 = mGoods1_sruli.get(i);
                                // Keeps only goods whose key_pj equals the requested group.
                                if (cr_goods1.getKey_pj()==k_grp12)
                                    filt_Goods1.add(cr_goods1);
                            }
                            results.count = filt_Goods1.size();
                            results.values = filt_Goods1;
                        }
                    } else {

                        Goods1 cr_goods1;
                        // Iterate in the original List and add it to filter list...
                        String my_p_code;
                        for (int i = 0; i < mGoods1_sruli.size(); i++) {
                            cr_goods1 = mGoods1_sruli.get(i);
                            // Matches against bar code, a space and the name, so the text can hit
                            // either one.
                            my_p_code = cr_goods1.getBar_code() + " " + cr_goods1.getW_name();

                            // The search text was already lowercased when the input was split, so
                            // both sides compare in lowercase.
                            if (my_p_code.toLowerCase(locale).contains(str_fltr1[1])) {
                                if (k_grp12 == 0)
                                    filt_Goods1.add(cr_goods1);
                                else if (cr_goods1.getKey_pj() == k_grp12)
                                    filt_Goods1.add(cr_goods1);
                            }
                        }

                        results.count = filt_Goods1.size();
                        results.values = filt_Goods1;
                    }

                } else {
                    // An empty or null input restores the full snapshot.
                    results.count = mGoods1_sruli.size();
                    results.values = mGoods1_sruli;
                }
                return results;
            }
        };
    }
}
