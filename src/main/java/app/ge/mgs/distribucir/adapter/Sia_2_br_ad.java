/*
 * Adapts a list of List_mk_ob items into two-line rows of layout lst_2, with no filtering, and
 * formats the line text according to a mode number given to the constructor. Mode 1, mode 2 and
 * every other value each build the two lines from getKey_rl, getDate1, getVali, getTanxit and
 * getTanxa, with a different set of labels. The last mode also uses getMisam as the label of the
 * second line. Numbers use the "0.####" pattern: at most four decimals and no trailing zeros.
 */
package app.ge.mgs.distribucir.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.List_mk_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class Sia_2_br_ad extends ArrayAdapter<List_mk_ob> {

    private final Context context;
    List<List_mk_ob> list_mk_obs_fl;
    private final int layout_my  ;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    DecimalFormat twoDForm;
    /**
     * Display mode set by the constructor and read by getView: 1 and 2 are named cases, and all
     * other values share the third text layout.
     */
    int Par_1;

    public Sia_2_br_ad(Context context, List<List_mk_ob> objects, int Par_10) {
	super(context, R.layout.lst_4, objects);
	this.context = context;
	list_mk_obs_fl=objects;
	layout_my=R.layout.lst_2;
	twoDForm = new DecimalFormat("0.####",symbols);
	Par_1=Par_10;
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


	if (Par_1==1){
	// In mode 1, the key prefix and its dash appear only when getKey_rl is positive. For example,
	// key 0 and value 150.5 give the date followed by the label and "150.5".
	if (cr_obj.getKey_rl()>0){
	    holder.txt1.setText(cr_obj.getKey_rl()+"-"+ cr_obj.getDate1()  +" - ვალი: "+ twoDForm.format(cr_obj.getVali()));
	}else {
	    holder.txt1.setText(cr_obj.getDate1()+" - ვალი: " + twoDForm.format(cr_obj.getVali()));
	}
	holder.txt2.setText("    შემოვ.: "+ twoDForm.format(cr_obj.getTanxit())+"; გადახდ.: "+ twoDForm.format(cr_obj.getTanxa()));
    }else {
	// Mode 2 and the remaining modes always prefix the key, even when it is zero or negative.
	if (Par_1==2){
	    holder.txt1.setText(cr_obj.getKey_rl()+"-"+  cr_obj.getDate1() +" - ფასი: " + twoDForm.format(cr_obj.getVali()));
	    holder.txt2.setText("    რაოდ.: "+ twoDForm.format(cr_obj.getTanxit())+"; თანხით.: "+ twoDForm.format(cr_obj.getTanxa()));
	}else {
	    holder.txt1.setText(cr_obj.getKey_rl()+"-"+  cr_obj.getDate1() +" - ნაშთი: " + twoDForm.format(cr_obj.getVali()));
	    // For example, getTanxit 3.0 and getTanxa 2.5 render as "3x2.5" after the getMisam label.
	    holder.txt2.setText("    "+ cr_obj.getMisam()+": "+ twoDForm.format(cr_obj.getTanxit())+"x"+ twoDForm.format(cr_obj.getTanxa()));
	}
    }
	return convertView;
    }
}
