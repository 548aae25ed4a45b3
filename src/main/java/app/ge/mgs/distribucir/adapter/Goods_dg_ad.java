/*
 * Backs a list of Goods_dg_ob entries with one-line rows showing each entry's name, and narrows
 * them by a case-insensitive substring search. getCount, getItem and getView all read
 * mGoods_dg_obList, so whatever list the filter publishes is what the list view shows. The first
 * filter pass copies the current list into mGoods_dg_sruli. Every later pass searches that copy,
 * so clearing the search brings back the full set.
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
import app.ge.mgs.distribucir.ob.Goods_dg_ob;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Goods_dg_ad extends ArrayAdapter<Goods_dg_ob> implements Filterable {
    private final Context context;
    private final int layout_my;
    /**
     * The list currently shown. It starts as the caller's list and is replaced by each published
     * filter result.
     */
    List<Goods_dg_ob> mGoods_dg_obList;
    /**
     * Full unfiltered snapshot, null until the first filter run. Items added to the caller's list
     * after that run are not seen by filtering.
     */
    List<Goods_dg_ob> mGoods_dg_sruli;


    private class ViewHolder{
        TextView txt1;
    }

    public Goods_dg_ad(Context context, List<Goods_dg_ob> values) {
        super(context, R.layout.lst_1, values);
        this.context = context;
        this.mGoods_dg_obList = values;
        this.layout_my = R.layout.lst_1;
    }

    @Override
    public int getCount() {return mGoods_dg_obList.size();}
    @Override
    public Goods_dg_ob getItem(int position) {return mGoods_dg_obList.get(position);    }
    @Override
    public long getItemId(int position) {return 0;}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  holder;
        View result;
        // Inflation and the findViewById lookup happen only for a new row; a recycled row reuses
        // the ViewHolder kept in its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layout_my, null);
            holder = new ViewHolder();
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt_1);
            result = convertView;
            convertView.setTag(holder);
        }else{
            result = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Goods_dg_ob Goods_dg = getItem(position);
        holder.txt1.setText(Goods_dg.getName());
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
                // Runs on the UI thread after performFiltering. Swapping the reference before
                // notifying makes getCount and getItem report the filtered rows.
                mGoods_dg_obList = (ArrayList<Goods_dg_ob>) results.values;
                notifyDataSetChanged();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Goods_dg_ob> filt_goods_dgs = new ArrayList<Goods_dg_ob>();
                // Taking the snapshot here, before any result has replaced mGoods_dg_obList, keeps
                // every unfiltered entry available to later searches.
                if(mGoods_dg_sruli==null){mGoods_dg_sruli=new ArrayList<Goods_dg_ob>(mGoods_dg_obList);}
                if (constraint == null || constraint.length() == 0) {
                    results.count = mGoods_dg_sruli.size();results.values=mGoods_dg_sruli;
                }else{
                    Locale locale = Locale.getDefault();
                    // Both sides are lowercased with the same default locale. For example, "Ab"
                    // becomes "ab", which is found in "cabbage", so an entry named "Cabbage" is
                    // kept.
                    constraint = constraint.toString().toLowerCase(locale);
                    for (int i = 0; i < mGoods_dg_sruli.size(); i++)
                    {
                        Goods_dg_ob cr_kl = mGoods_dg_sruli.get(i);
                        String data = cr_kl.getName();
                        if (data.toLowerCase(locale).contains(constraint.toString())){
                            filt_goods_dgs.add(cr_kl);
                        }
                    }
                    results.count = filt_goods_dgs.size();
                    results.values = filt_goods_dgs;
                }

                return results;
            }
        };
    }
}
