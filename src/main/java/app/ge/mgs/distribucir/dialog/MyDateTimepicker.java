/*
 * Lets the user pick a date, starting from one passed in as a dd.MM.yyyy string, and returns the
 * picked date in the same form to the host activity. The integer argument "vrt1" selects extra
 * work on confirm. For 18 and for 0, the number of days between the picked date and today is
 * stored in the "My_settings" preferences under different keys; any other value only returns the
 * date. The listener receives vrt1 back, so the host can tell which request is being answered.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import app.ge.mgs.distribucir.R;

import java.util.Calendar;
import java.util.Date;

public class MyDateTimepicker extends DialogFragment{
    public final static String ITEM_ID="MyDateTimepicker";
    DatePicker mDatePicker;
    /**
     * Request code from the "vrt1" argument. It is echoed back to the host and decides which
     * preference key, if any, receives the day count.
     */
    int vrt1;
    View customDialogView;
    onDatePicerClickListener mOnDatePicerClickListener;
    public interface onDatePicerClickListener {
        void return_DatePicker(int vrt, String return_str);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bnd1= getArguments();
        // The dot is escaped because split takes a regular expression, and a bare dot would match
        // every character. The result holds day, month and year in that order.
        String[] dt_parts= bnd1.getString("date").split("\\.");
        vrt1= bnd1.getInt("vrt1");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater =getActivity().getLayoutInflater();
        customDialogView = inflater.inflate(R.layout.dlg_datepicker, null);
        builder.setView(customDialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.S_archeva,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              if (vrt1==18){
                Calendar cr_dt1= Calendar.getInstance();
                cr_dt1.setTime(new Date());
                SharedPreferences  pref= getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor m_edit =pref.edit();
                  // number of days between the picked date and today
                  Calendar st_dt1= Calendar.getInstance();
                  // set() changes only the year, month and day, so both calendars keep the current
                  // time of day. Their difference is therefore close to a whole number of days
                  // before rounding.
                  st_dt1.set(mDatePicker.getYear(), mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
                  // The division is rounded to the nearest whole day, so a date picked 5 days before
                  // today gives 5, today gives 0, and a future date gives a negative count.
                  int dtint1= (int)Math.round((cr_dt1.getTime().getTime()-st_dt1.getTime().getTime())/ (24*60*60*1000.0));
                  // commit() writes synchronously, so the value is stored before the host callback
                  // below runs.
                  m_edit.putInt("def_dabr_days", dtint1);
                  m_edit.commit();
              } else if (vrt1==0) {
                    Calendar cr_dt1= Calendar.getInstance();
                    cr_dt1.setTime(new Date());
                    SharedPreferences  pref= getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor m_edit =pref.edit();
                    Calendar st_dt1= Calendar.getInstance();
                    st_dt1.set(mDatePicker.getYear(), mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
                    int dtint1= (int)Math.round((cr_dt1.getTime().getTime()-st_dt1.getTime().getTime())/ (24*60*60*1000.0));
                    // The same day count as in the branch above, stored under "ist_interval" for
                    // request code 0.
                    m_edit.putInt("ist_interval", dtint1);
                    m_edit.commit();
                }
                  // Runs for every request code. DatePicker months are zero-based, so one is added
                  // back, and each part is zero-padded: day 7 with month index 0 gives "07.01."
                  // followed by the four-digit year.
                  mOnDatePicerClickListener.return_DatePicker(vrt1,String.format("%02d",mDatePicker.getDayOfMonth())+"."+
                          String.format("%02d",(mDatePicker.getMonth()+1))+"."+
                          String.format("%04d",mDatePicker.getYear()));
            }

        });
        builder.setNegativeButton(R.string.S_gauqmeba,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }});
        // "date" argument is in dd.MM.yyyy form
        mDatePicker = (DatePicker)customDialogView.findViewById(R.id.datePicker);
        // The month is converted to the picker's zero-based form. A missing or non-numeric part
        // throws while the dialog is being built.
        mDatePicker.updateDate(new Integer(dt_parts[2]), new Integer(dt_parts[1])-1, new Integer(dt_parts[0]));
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws a ClassCastException naming the activity when the host does not implement
            // onDatePicerClickListener.
            mOnDatePicerClickListener = (onDatePicerClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onDatePicerClickListener");
        }
    }
}
