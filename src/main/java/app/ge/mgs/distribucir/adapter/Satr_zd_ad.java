/*
 * Adapts a list of Satransp1 records into four-line rows, using a layout id and a display mode
 * passed by the caller. getView builds a heading from getZd_nom1, the date and the sign of
 * getConfirmed1, and picks label prefixes for lines two and three from the mode and getType1. It
 * colours the text, heading and row background from the correction, confirmation and status
 * values. The filter keeps a snapshot of the first list it sees in mSatransp1_full and matches
 * queries against the joined getDr_nm1 and getDr_sn1 values. publishResults then swaps the matches
 * into mSatransp1s, which getCount, getItem and getView read.
 */
package app.ge.mgs.distribucir.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Satransp1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Satr_zd_ad extends ArrayAdapter<Satransp1> implements Filterable{

    private final Context context;
    List<Satransp1> mSatransp1s;
    List<Satransp1> mSatransp1_full;
    private final int layout_my  ;
    /**
     * Display mode from the constructor: the value 10 selects the first pair of labels in getView,
     * and any other value lets getType1 decide.
     */
    private final int ch_vrt57 ;
	/**
	 * Shared by all instances; formats dates as a two-digit day, a two-digit month and a
	 * four-digit year separated by dots.
	 */
	private static final SimpleDateFormat dt_Format_ge = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

	public Satr_zd_ad(Context context, List<Satransp1> objects,int Par_1,int ch_vrt55) {
	super(context, Par_1, objects);
	this.context = context;
	mSatransp1s=objects;
	layout_my=Par_1;
	ch_vrt57=ch_vrt55;
    }

    @Override
    public int getCount() {
	return mSatransp1s.size();
    }

    @Override
    public Satransp1 getItem(int position) {
	return mSatransp1s.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    private class ViewHolder {
	TextView zd_txt1;
	TextView zd_txt2;
	TextView zd_txt3;
	TextView zd_txt4;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
	final ViewHolder holder;
	if (convertView == null) {
	    final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = layoutInflater.inflate(layout_my, null);

	    holder = new ViewHolder();
	    holder.zd_txt1=(TextView)convertView.findViewById(R.id.txt_1);
	    holder.zd_txt2=(TextView)convertView.findViewById(R.id.txt_2);
	    holder.zd_txt3=(TextView)convertView.findViewById(R.id.txt_3);
	    holder.zd_txt4=(TextView)convertView.findViewById(R.id.txt_4);

	    convertView.setTag(holder);
	}
	else {
	    holder = (ViewHolder) convertView.getTag();
	}

	final Satransp1 cr_sad12=(Satransp1)getItem(position);

		// The "---" placeholders stay in the heading when the number or date getter throws. The
		// empty catch blocks swallow the exception, so a bad record still yields a row.
		String zd_str_1="---";
		try {
			zd_str_1 = cr_sad12.getZd_nom1();
		} catch (Exception ex) {
		}

		String dt_str_1="---";
		try {
			dt_str_1= dt_Format_ge.format(cr_sad12.getDate1());
		} catch (Exception ex) {
		}

		String tmp_tx_1;
		tmp_tx_1="";
		try {
			tmp_tx_1= "ზედნ. №" + zd_str_1;
		} catch (Exception ex) {
		}

		try {
			tmp_tx_1= tmp_tx_1+ " (" + dt_str_1 + ")";
		} catch (Exception ex) {
		}

		// A negative getConfirmed1 appends one suffix, a positive one appends the other, and zero
		// appends nothing.
		if (cr_sad12.getConfirmed1()<0) {
			tmp_tx_1= tmp_tx_1 + "-უარყოფ.";
		}else{
		if (cr_sad12.getConfirmed1()>0) {
			tmp_tx_1= tmp_tx_1 + "-დადასტ.";
			}
		}
		holder.zd_txt1.setText(tmp_tx_1);

		if (ch_vrt57 ==10){
		    	holder.zd_txt2.setText("გამყ.: " + cr_sad12.getDr_nm1() + " (" + cr_sad12.getDr_sn1() + ")");
		    	holder.zd_txt3.setText("მისამ: " + cr_sad12.getCar1());
		    }else {
			    // Types 4 and 1 get the first pair of label prefixes, and every other type gets
			    // the second pair; both pairs show the same getDr_nm1, getDr_sn1 and getCar1
			    // values.
			    if (cr_sad12.getType1() == 4 || cr_sad12.getType1() == 1) {
				    holder.zd_txt2.setText("მძღ.: " + cr_sad12.getDr_nm1() + " (" + cr_sad12.getDr_sn1() + ")");
				    holder.zd_txt3.setText("მანქანა: " + cr_sad12.getCar1());
			    } else {
				    holder.zd_txt2.setText("მყიდვ.: " + cr_sad12.getDr_nm1() + " (" + cr_sad12.getDr_sn1() + ")");
				    holder.zd_txt3.setText("მისამ: " + cr_sad12.getCar1());
			    }
		}
		holder.zd_txt4.setText( "თანხით: "+cr_sad12.getTanxit1());

    // Both branches set all four text colours because rows are recycled. Without the else branch,
    // a row would keep the light red of an earlier corrected record.
    if (cr_sad12.getCorrected1()>0 && cr_sad12.getStatus1()>0 ) {
	    holder.zd_txt1.setTextColor(Color.argb(255, 255, 100, 100));
	    holder.zd_txt2.setTextColor(Color.argb(255, 255, 100, 100));
	    holder.zd_txt3.setTextColor(Color.argb(255, 255, 100, 100));
	    holder.zd_txt4.setTextColor(Color.argb(255, 255, 100, 100));
    }else {
	    holder.zd_txt1.setTextColor(Color.argb(255, 0, 0, 0));
	    holder.zd_txt2.setTextColor(Color.argb(255, 0, 0, 0));
	    holder.zd_txt3.setTextColor(Color.argb(255, 0, 0, 0));
	    holder.zd_txt4.setTextColor(Color.argb(255, 0, 0, 0));
    }
    
    // The heading background follows the same sign of getConfirmed1 as the suffix: opaque red,
    // opaque green, or fully transparent for zero. It is reset on every call for recycled rows.
    if (cr_sad12.getConfirmed1()<0) {
	    holder.zd_txt1.setBackgroundColor(Color.argb(255, 255, 0, 90));
    } else if (cr_sad12.getConfirmed1()>0) {
    	holder.zd_txt1.setBackgroundColor(Color.argb(255, 6, 255, 72));
    } else {
    	holder.zd_txt1.setBackgroundColor(Color.argb(0, 0,0,0));
    }

	int cl1;
	int st_cr5 = cr_sad12.getStatus1();
	// Statuses 1, 2 and -2 give translucent yellow, green and red (alpha 100 of 255); any other
	// status, including 0, gives opaque white.
	if (st_cr5==1 ) {
		cl1=Color.argb(100, 255, 254, 15);
	}else{
		if (st_cr5 == 2) {/// მწვანე
			cl1 = Color.argb(100, 6, 255, 72);
		}else {/// წითელი
			if (st_cr5 == -2) {
				cl1 = Color.argb(100, 255, 0, 90);
			}else{/// თეთრი
				cl1=Color.argb(255, 255, 255, 255);
			}
		}
	}
	convertView.setBackgroundColor(cl1);

	return convertView;
    }


     @Override
     public Filter getFilter() {
           Filter cfilter = new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    mSatransp1s = (ArrayList<Satransp1>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                	Filter.FilterResults results = new Filter.FilterResults();
                    List<Satransp1> filt_Satransp1s = new ArrayList<Satransp1>();
                    // keep the full unfiltered list on the first filtering
                    if (mSatransp1_full == null) {
			                   // The copy is made only on the first filtering and later queries
			                   // search it, so a shorter query after a longer one brings back rows
			                   // the longer one removed.
			                   mSatransp1_full = new ArrayList<Satransp1>(mSatransp1s);
                    }
                    if (constraint == null || constraint.length() == 0) {
                        results.count = mSatransp1_full.size();
                        results.values = mSatransp1_full;
                    }
                    else {
                        Locale locale = Locale.getDefault();
                        constraint = constraint.toString().toLowerCase(locale);
                        for (int i = 0; i < mSatransp1_full.size(); i++) {
                        	Satransp1 cr_zedd = mSatransp1_full.get(i);
                           // Matches against both values joined by a space, so a query spanning
                           // the space, such as "b c" for "Xab Cdy", also matches. Both sides are
                           // lowercased with the default locale.
                           String data = cr_zedd.getDr_nm1()+" "+cr_zedd.getDr_sn1();
                            
                            if (data.toLowerCase(locale).contains(constraint.toString())) {
                            	filt_Satransp1s.add(cr_zedd);
                            }
                        }
                        results.count = filt_Satransp1s.size();
                        results.values = filt_Satransp1s;
                    }
                    return results;
                }
            };

        return cfilter;
    }
}
