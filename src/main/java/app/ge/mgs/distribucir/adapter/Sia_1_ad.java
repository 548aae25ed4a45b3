/*
 * Adapts a list of List_2_ob items into single-line rows of layout lst_1. Each name shows on a
 * white background when getEnb1 is 1 and on a translucent red one otherwise. The filter matches a
 * case-insensitive substring of the name: on its first run it copies the current list into
 * mList2_obs_sruli, and each later query searches that copy. publishResults stores the matches in
 * mList2_obs, which getCount, getItem, getItemId and getView read, then notifies the view to
 * redraw.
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
import app.ge.mgs.distribucir.ob.List_2_ob;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sia_1_ad extends ArrayAdapter<List_2_ob> implements Filterable{

    private final Context context;
    List<List_2_ob> mList2_obs;
    private final int layout_my  ;
    private final int vrt1  ;
    private final boolean flg2  ;
    List<List_2_ob> mList2_obs_sruli;

    public Sia_1_ad(Context context, List<List_2_ob> objects,int Par_1,boolean flg20) {
        super(context, R.layout.lst_1, objects);
        this.context = context;
        mList2_obs=objects;
        layout_my=R.layout.lst_1;
        vrt1=Par_1;
        flg2=flg20;
    }

    @Override
    public int getCount() {
        return mList2_obs.size();
    }

    @Override
    public List_2_ob getItem(int position) {
        return mList2_obs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own getID value, so the id follows the item across filtering rather than
        // its position.
        return mList2_obs.get(position).getID();
    }

    private class ViewHolder {
        TextView txt1;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Only a newly inflated row looks up its TextView; a recycled row gets the cached holder
        // back from its tag.
        if (convertView == null) {

            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(layout_my, null);

            holder = new ViewHolder();
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt_1);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        final List_2_ob cr_obj =(List_2_ob)getItem(position);
		    holder.txt1.setText(cr_obj.getName());

	    int cl1;
	    // Any value other than 1, including 0 or a negative, takes the translucent red. The colour
	    // is set on every call, so a recycled row does not keep an earlier item's background.
	    if (cr_obj.getEnb1()==1 ) {
		    cl1=Color.argb(255, 255, 255, 255);
	    }else {
		    cl1=Color.argb(100, 255, 6, 72);
	    }
	    convertView.setBackgroundColor(cl1);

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
    	         // The cast holds because both branches of performFiltering put an ArrayList into
    	         // results.values.
    	         mList2_obs = (ArrayList<List_2_ob>) results.values;
    	         
    	         notifyDataSetChanged();
    	     }

    	     @Override
    	     protected FilterResults performFiltering(CharSequence constraint) {
    	         FilterResults results = new FilterResults();
    	         List<List_2_ob> filt_momc_kt2_dgs = new ArrayList<List_2_ob>();

    	       // keep the full unfiltered list on the first filtering
    	       if (mList2_obs_sruli == null) {
	               mList2_obs_sruli = new ArrayList<List_2_ob>(mList2_obs);
    	       }
    	       // A null or empty query returns the saved copy itself rather than a new list, so
    	       // mList2_obs and mList2_obs_sruli then refer to the same list.
    	       if (constraint == null || constraint.length() == 0) {
    	           results.count = mList2_obs_sruli.size();
    	           results.values = mList2_obs_sruli;
    	       }
    	       else {
    	           Locale locale = Locale.getDefault();
    	           // For example, the query "ALP" becomes "alp" and matches a name "Alpha" once
    	           // that name is lowercased with the same locale.
    	           constraint = constraint.toString().toLowerCase(locale);
    	           for (int i = 0; i < mList2_obs_sruli.size(); i++) {
			           List_2_ob cr_kl = mList2_obs_sruli.get(i);
    	        	 String data = cr_kl.getName();
    	               if (data.toLowerCase(locale).contains(constraint.toString())) {
    	            	 filt_momc_kt2_dgs.add(cr_kl);
    	               }
    	           }
    	           results.count = filt_momc_kt2_dgs.size();
    	           results.values = filt_momc_kt2_dgs;
    	       }
    	       return results;
    	     }
    	   };

     }
}
