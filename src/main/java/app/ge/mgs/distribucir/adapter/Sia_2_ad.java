/*
 * Adapts a list of List_mk_ob items into two-line rows of layout lst_2: the first line shows the
 * item's toString text, and the second shows its getVali number with up to four decimals. Rows are
 * white when getEnb1 is 1 and translucent red otherwise. The filter matches a case-insensitive
 * substring of the same toString text against list_mk_obs_all, a copy taken on the first
 * filtering. publishResults puts the matches into list_mk_obs_fl, which all the reading methods
 * use.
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
import app.ge.mgs.distribucir.ob.List_mk_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sia_2_ad extends ArrayAdapter<List_mk_ob> implements Filterable{

    private final Context context;
    List<List_mk_ob> list_mk_obs_fl;
    private final int layout_my  ;
    /**
     * Uses default-locale symbols, so the decimal separator in the formatted number follows the
     * device locale.
     */
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    DecimalFormat twoDForm;
    List<List_mk_ob> list_mk_obs_all;

    public Sia_2_ad(Context context, List<List_mk_ob> objects) {
	// getView inflates rows from layout_my, which is lst_2, rather than from the lst_4 given to
	// the superclass.
	super(context, R.layout.lst_4, objects);
	this.context = context;
	list_mk_obs_fl=objects;
	layout_my=R.layout.lst_2;
	// The "0.####" pattern keeps at least one integer digit and up to four fraction digits,
	// dropping trailing zeros: 12.5 shows as "12.5", 2.0 as "2", and 3.14159 rounds to "3.1416".
	twoDForm = new DecimalFormat("0.####",symbols);
    }

    @Override
    public int getCount() {
	return list_mk_obs_fl.size();
    }

    @Override
    public List_mk_ob getItem(int position) {
	return list_mk_obs_fl.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Ids come from each item's getID, so they stay attached to the item after filtering.
	return list_mk_obs_fl.get(position).getID();
    }

    @Override
    public void notifyDataSetChanged(){
	super.notifyDataSetChanged();
    }


    private class ViewHolder {
	TextView txt1;
	TextView txt2;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

	final ViewHolder holder;
	if (convertView == null) {
	    final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = layoutInflater.inflate(layout_my, null);

	    holder = new ViewHolder();
	    holder.txt1=(TextView)convertView.findViewById(R.id.txt_1);
	    holder.txt2=(TextView)convertView.findViewById(R.id.txt_2);

	    convertView.setTag(holder);
	}
	else {
	    holder = (ViewHolder) convertView.getTag();
	}
	final List_mk_ob cr_obj =(List_mk_ob)getItem(position);
    holder.txt1.setText(cr_obj.toString());
	holder.txt2.setText(twoDForm.format(cr_obj.getVali()));

	    int cl1;
	    // The colour is reset on every call, so a recycled row never keeps the background of the
	    // item it showed before.
	    if (cr_obj.getEnb1()==1 ) {
		    cl1=Color.argb(255, 255, 255, 255);
	    }else {
		    cl1=Color.argb(100, 255, 6, 72);
	    }
	    convertView.setBackgroundColor(cl1);
	return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
             @Override
             protected void publishResults(CharSequence constraint, FilterResults results) {
            	 list_mk_obs_fl=(ArrayList<List_mk_ob>) results.values;
                 notifyDataSetChanged();
             }

             @Override
             protected FilterResults performFiltering(CharSequence constraint) {
                 FilterResults results = new FilterResults();
		         List<List_mk_ob> filt_list_4s = new ArrayList<List_mk_ob>();

               // keep the full unfiltered list on the first filtering
               if (list_mk_obs_all == null) {
                   list_mk_obs_all = new ArrayList<List_mk_ob>(list_mk_obs_fl);
               }
               // An empty or null query hands back the saved copy, restoring every item from the
               // first snapshot.
               if (constraint == null || constraint.length() == 0) {
                   results.count = list_mk_obs_all.size();
                   results.values = list_mk_obs_all;
               }
               else {
                   Locale locale = Locale.getDefault();
                   constraint = constraint.toString().toLowerCase(locale);
	               for (int i = 0; i < list_mk_obs_all.size(); i++) {
		               List_mk_ob cr_kl = list_mk_obs_all.get(i);
		               // Filtering uses the same toString text as the first row line, so the query
		               // is matched against exactly what the user sees there.
		               String data = cr_kl.toString();
		               if (data.toLowerCase(locale).contains(constraint.toString())) {
			               filt_list_4s.add(cr_kl);
                       }
                   }
                   results.count = filt_list_4s.size();
                   results.values = filt_list_4s;
               }
               return results;
             }
        };
    }
}
