/*
 * Backs a list of List_2_ob entries with one-line rows showing each name, and supports a
 * case-insensitive substring search over those names. getCount, getItem and getView read
 * mList2_obs, which the filter replaces with each result. mList2_obSruli is filled from the
 * current list on the first filter run and is the source for every later search, so an empty
 * constraint brings back all entries.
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
import app.ge.mgs.distribucir.ob.List_2_ob;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Momc_kt2_ad extends ArrayAdapter<List_2_ob> implements Filterable {
    private final Context mContext;
    private final int layout_my;
    /**
     * The list currently displayed: first the constructor's list, then each published filter
     * result.
     */
    private List<List_2_ob> mList2_obs;
    /**
     * Unfiltered snapshot, null until filtering first runs; later changes to the constructor's
     * list are not reflected in it.
     */
    private List<List_2_ob> mList2_obSruli;

    public Momc_kt2_ad(Context context, List<List_2_ob> objects) {
        super(context, R.layout.lst_1, objects);
        mContext = context;
        mList2_obs = objects;
        layout_my = R.layout.lst_1;
    }

    @Override
    public int getCount() {return mList2_obs.size();}
    @Override
    public List_2_ob getItem(int position) {return mList2_obs.get(position);    }
    @Override
    public long getItemId(int position) {return 0;}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder   holder;
        View result;
        // Only new rows are inflated and searched for their TextView; recycled rows take their
        // ViewHolder from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layout_my, null);
            holder = new ViewHolder();
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt_1);
            result = convertView;
            convertView.setTag(holder);
        }else{
            result = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        List_2_ob cr_m_kt2 = getItem(position);
        holder.txt1.setText(cr_m_kt2.getName());
        return result;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public Filter getFilter() {
        return new Filter(){
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. The displayed reference is swapped before notifying so
                // that getCount and getItem see the new rows.
                mList2_obs = (ArrayList<List_2_ob>) results.values;
                notifyDataSetChanged();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<List_2_ob> filt_momc_kt2_dgs = new ArrayList<List_2_ob>();
                // The snapshot is taken before any result replaces mList2_obs, so it always holds
                // the unfiltered entries.
                if(mList2_obSruli==null){mList2_obSruli=new ArrayList<List_2_ob>(mList2_obs);}
                if (constraint == null || constraint.length() == 0) {
                    results.count = mList2_obSruli.size();results.values=mList2_obSruli;
                }else{
                    Locale locale = Locale.getDefault();
                    // The constraint is lowercased with the same default locale as each name, so a
                    // search for "Ab" keeps a name like "Cabbage".
                    constraint = constraint.toString().toLowerCase(locale);
                    for (int i = 0; i < mList2_obSruli.size(); i++)
                    {
                        List_2_ob cr_kl = mList2_obSruli.get(i);
                        String data = cr_kl.getName();
                        if (data.toLowerCase(locale).contains(constraint.toString())){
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
    private class ViewHolder{
        TextView txt1;
    }
}
