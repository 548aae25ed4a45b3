/*
 * Backs a list of Goods_pj_ob entries with one-line rows showing each entry's name, and narrows
 * them by a case-insensitive substring search. getCount, getItem and getView read
 * mGoods_pj_obList, so the list last published by the filter is the one displayed. On its first
 * run the filter copies the current list into mGoods_pj_sruli. All later runs search that copy,
 * and an empty search publishes the copy whole.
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
import app.ge.mgs.distribucir.ob.Goods_pj_ob;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Goods_pj_ad extends ArrayAdapter<Goods_pj_ob> implements Filterable {
    private final Context context;
    private final int layout_my;
    /**
     * Displayed list. It begins as the list given to the constructor and is swapped for each
     * filter result.
     */
    List<Goods_pj_ob> mGoods_pj_obList;
    /**
     * Unfiltered snapshot, null until filtering first runs. Changes made to the caller's list
     * after that run do not reach it.
     */
    List<Goods_pj_ob> mGoods_pj_sruli;


    private class ViewHolder{
        TextView txt1;
    }

    public Goods_pj_ad(Context context, List<Goods_pj_ob> values) {
        super(context, R.layout.lst_1, values);
        this.context = context;
        this.mGoods_pj_obList = values;
        this.layout_my = R.layout.lst_1;
    }

    @Override
    public int getCount() {return mGoods_pj_obList.size();}
    @Override
    public Goods_pj_ob getItem(int position) {return mGoods_pj_obList.get(position);    }
    @Override
    public long getItemId(int position) {return 0;}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  holder;
        View result;
        // A new row is inflated and its TextView looked up once; recycled rows get the same
        // ViewHolder back from their tag.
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
        Goods_pj_ob Goods_pj = getItem(position);
        holder.txt1.setText(Goods_pj.getName());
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
                // Called on the UI thread with the result of performFiltering. The reference must
                // change before notifying, or the list view would still count the old rows.
                mGoods_pj_obList = (ArrayList<Goods_pj_ob>) results.values;
                notifyDataSetChanged();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Goods_pj_ob> filt_goods_pjs = new ArrayList<Goods_pj_ob>();
                // The copy is taken only once, while mGoods_pj_obList still holds the unfiltered
                // entries, so narrowing never loses items from later searches.
                if(mGoods_pj_sruli==null){mGoods_pj_sruli=new ArrayList<Goods_pj_ob>(mGoods_pj_obList);}
                if (constraint == null || constraint.length() == 0) {
                    results.count = mGoods_pj_sruli.size();results.values=mGoods_pj_sruli;
                }else{
                    Locale locale = Locale.getDefault();
                    // The constraint and each name are lowercased with the same default locale, so
                    // a search for "Ab" keeps a name like "Cabbage".
                    constraint = constraint.toString().toLowerCase(locale);
                    for (int i = 0; i < mGoods_pj_sruli.size(); i++)
                    {
                        Goods_pj_ob cr_kl = mGoods_pj_sruli.get(i);
                        String data = cr_kl.getName();
                        if (data.toLowerCase(locale).contains(constraint.toString())){
                            filt_goods_pjs.add(cr_kl);
                        }
                    }
                    results.count = filt_goods_pjs.size();
                    results.values = filt_goods_pjs;
                }

                return results;
            }
        };
    }
}
