/*
 * Shows List_4_ob items in the lst_4 layout, filling four text views per row and tinting rows
 * whose enb1 is not 1 with translucent red. mList_4_obs_fl is the displayed list that getCount,
 * getItem, getItemId and getView read, and publishResults replaces it. On its first pass the
 * filter snapshots the displayed list into mList_4_ob_all, and every later pass searches that
 * snapshot. The match is a case-insensitive substring test on getTxt_1 only.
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
import app.ge.mgs.distribucir.ob.List_4_ob;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sia_4_ad extends ArrayAdapter<List_4_ob> implements Filterable {
    /**
     * The list currently on screen; the filter swaps it for its result list.
     */
    List<List_4_ob> mList_4_obs_fl;
    /**
     * Null until the first filter pass copies mList_4_obs_fl into it.
     */
    List<List_4_ob> mList_4_ob_all;
    private final Context context;
    private final int layout_my;

    /**
     * The layout is always lst_4; callers supply only the items.
     */
    public Sia_4_ad(Context context,  List<List_4_ob> mList_4_obs) {
        super(context, R.layout.lst_4, mList_4_obs);
        this.context = context;
        this.mList_4_obs_fl = mList_4_obs;
        this.layout_my=R.layout.lst_4;
    }
    @Override
    public int getCount() {
        // Counts the filtered list rather than the superclass list, so the row count follows
        // filtering.
        return mList_4_obs_fl.size();
    }

    @Override
    public List_4_ob getItem(int position) {
        return mList_4_obs_fl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList_4_obs_fl.get(position).getID();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout_my, null);

            holder = new ViewHolder();
            // The holder fields are crossed: txt1 is bound to view txt_2 and txt2 to view txt_1,
            // so getTxt_1 is shown in txt_2 and getTxt_2 in txt_1.
            holder.txt1 =  (TextView) convertView.findViewById(R.id.txt_2);
            holder.txt2 =  (TextView) convertView.findViewById(R.id.txt_1);
            holder.txt3 =  (TextView) convertView.findViewById(R.id.txt_3);
            holder.txt4 =  (TextView) convertView.findViewById(R.id.txt_4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List_4_ob cr_obj = getItem(position);
        holder.txt1.setText(cr_obj.getTxt_1());
        holder.txt2.setText(cr_obj.getTxt_2());
        holder.txt3.setText(cr_obj.getTxt_3());
        holder.txt4.setText(cr_obj.getTxt_4());

        int cl1;

        // Rows with enb1 equal to 1 are opaque white and all others translucent red. A colour is
        // set on every call so recycled rows are repainted.
        if (cr_obj.getEnb1()==1 ) {
            cl1 = Color.argb(255, 255, 255, 255);
        } else {
            cl1=Color.argb(100, 255, 6, 72);
        }

        convertView.setBackgroundColor(cl1);

        return convertView;
    }


    // View lookup cache
    private class ViewHolder {
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {

                // For an empty input the published list is mList_4_ob_all itself rather than a
                // copy.
                mList_4_obs_fl = (ArrayList<List_4_ob>) results.values;
                notifyDataSetChanged();
            }

            // საძიებო
            @Override
            protected FilterResults performFiltering(CharSequence contraint) {
                FilterResults results = new FilterResults();
                List<List_4_ob> filt_list_4s = new ArrayList<List_4_ob>();

                // Taken once, so the snapshot reflects the list as it was at the first filtering
                // pass.
                if (mList_4_ob_all == null)
                    mList_4_ob_all = new ArrayList<List_4_ob>(mList_4_obs_fl); // saves the original data in mList_4_ob_all

                // We implement here the filter logic
                if (contraint == null || contraint.length() == 0) {
                    // No filter implemented we return all the list
                    results.values = mList_4_ob_all;
                    results.count = mList_4_ob_all.size();
                }
                else {
                    // We perform filtering operation
                    List_4_ob cr_kl;
                    Locale locale = Locale.getDefault();
                    // Lowercases the query once before the loop instead of once per item.
                    contraint = contraint.toString().toLowerCase(locale);
                    for (int i = 0; i < mList_4_ob_all.size(); i++) {
                        cr_kl = mList_4_ob_all.get(i);
                        // Only getTxt_1 is searched, so text in the other three fields never
                        // matches.
                        String data=cr_kl.getTxt_1();
                        if (data.toLowerCase(locale).contains(contraint.toString()))
                            filt_list_4s.add(cr_kl);
                    }

                    results.count = filt_list_4s.size();
                    results.values = filt_list_4s;
                }
                return results;
            }
        };
    }
}
