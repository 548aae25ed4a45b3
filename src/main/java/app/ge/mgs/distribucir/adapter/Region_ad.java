/*
 * Adapts a list of Region_ob items into single-line rows of layout lst_1, showing each item's
 * name, and filters them by a case-insensitive substring of that name. getCount, getItem and
 * getView all read mRegion_obs. The filter replaces that list in publishResults, so the visible
 * rows change only through that swap and the notifyDataSetChanged that follows it. The first
 * filtering copies the current list into mRegion_obSruli, and every later query searches that
 * copy, so clearing the query brings back every item.
 */
package app.ge.mgs.distribucir.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Region_ob;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Region_ad extends ArrayAdapter implements Filterable{

    private final Context mContext;
    private List<Region_ob> mRegion_obs;
    private List<Region_ob> mRegion_obSruli;
    private final int layout_my  ;

    public Region_ad(Context context, List<Region_ob> objects) {
	super(context, R.layout.lst_1, objects);
	mContext = context;
	mRegion_obs = objects;
	layout_my = R.layout.lst_1;
    }

    @Override
    public int getCount() {
	return mRegion_obs.size();
    }

    @Override
    public Region_ob getItem(int position) {
	return mRegion_obs.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Every row reports id 0, so ids cannot tell rows apart.
	return 0;
    }

    private class ViewHolder {
	TextView txt1;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

	final ViewHolder holder;

	// A recycled row already carries its ViewHolder in its tag, so the findViewById lookup happens
	// only when a new row is inflated.
	if (convertView == null) {

	    final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = layoutInflater.inflate(layout_my, null);

	    holder = new ViewHolder();
	    holder.txt1 = (TextView) convertView.findViewById(R.id.txt_1);

	    convertView.setTag(holder);
	}
	else {
	    holder = (ViewHolder) convertView.getTag();
	}

	final Region_ob cr_m_kt2 =(Region_ob)getItem(position);

	holder.txt1.setText(cr_m_kt2.getName());

	return convertView;
    }


    @Override
    public void notifyDataSetChanged(){
	super.notifyDataSetChanged();
    }

  @Override
    public Filter getFilter() {

  	return new Filter() {
  	     @Override
  	     protected void publishResults(CharSequence constraint, FilterResults results) {
  	         // Replaces the list the adapter reads. The cast holds because both branches of
  	         // performFiltering put an ArrayList into results.values.
  	         mRegion_obs = (ArrayList<Region_ob>) results.values;
  	         
  	         notifyDataSetChanged();
  	     }

  	     @Override
  	     protected FilterResults performFiltering(CharSequence constraint) {
  	         FilterResults results = new FilterResults();
  	         List<Region_ob> filt_region_dgs = new ArrayList<Region_ob>();

  	       // keep the full unfiltered list on the first filtering
  	       if (mRegion_obSruli == null) {
		       mRegion_obSruli = new ArrayList<Region_ob>(mRegion_obs);
  	       }
  	       if (constraint == null || constraint.length() == 0) {
  	           results.count = mRegion_obSruli.size();
  	           results.values = mRegion_obSruli;
  	       }
  	       else {
  	           // The query and each name are lowercased with the same default locale, so for
  	           // example the query "AL" matches a name "Alpha", because "al" is contained in
  	           // "alpha".
  	           Locale locale = Locale.getDefault();
  	           constraint = constraint.toString().toLowerCase(locale);
  	           for (int i = 0; i < mRegion_obSruli.size(); i++) {
		         Region_ob cr_kl = mRegion_obSruli.get(i);
  	        	 String data = cr_kl.getName();
  	               if (data.toLowerCase(locale).contains(constraint.toString())) {
  	            	 filt_region_dgs.add(cr_kl);
  	               }
  	           }
  	           results.count = filt_region_dgs.size();
  	           results.values = filt_region_dgs;
  	       }
  	       return results;
  	     }
  	   };

   }
}
