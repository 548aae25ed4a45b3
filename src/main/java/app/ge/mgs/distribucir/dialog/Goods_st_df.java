/*
 * Edits one Goods1 item passed under the "goods" argument. It shows the item's name, bar code and
 * unit, lets the user type a quantity and price, and previews the resulting totals as they change.
 * onCreateDialog fills the fields from the item, then attaches generalTextWatcher to the quantity
 * and price fields. From then on each edit recomputes txt_sul (quantity plus nashti) and
 * txt_tanxit (that sum times price). The Save button reparses the fields, writes price, quantity
 * and total back into the same Goods1 object, and passes it to the host through the
 * onG_st_ClickListener that onAttach captured beforehand.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Goods1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Goods_st_df extends DialogFragment {

    private Goods1 cur_Goods;
    TextView txt_nm, txt_ert, txt_nashti, txt_sul, txt_tanxit;
    EditText txt_price, txt_raod;

    View customDialogView;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    /**
     * Formats with at most four decimals and '.' as the separator, so its output can be parsed
     * back with Double.valueOf; for example, 1.0/3 becomes "0.3333".
     */
    DecimalFormat twoDForm;
    public static final String ITEM_ID = "Goods_st_df";
    onG_st_ClickListener mOnG_st_clickListener;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        cur_Goods= getArguments().getParcelable("goods");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        customDialogView = getActivity().getLayoutInflater().inflate(R.layout.goods_satr, null);
        builder.setView(customDialogView);

        // The separator is forced to '.' because formatted values are fed back to Double.valueOf,
        // which cannot parse a comma separator.
        symbols.setDecimalSeparator('.');
        twoDForm = new DecimalFormat("0.####", symbols);

        txt_nm = customDialogView.findViewById(R.id.txt_1);
        txt_ert = customDialogView.findViewById(R.id.txt_2);
        txt_nashti = customDialogView.findViewById(R.id.txt_nashti);
        txt_raod = customDialogView.findViewById(R.id.txt_raod);
        txt_sul = customDialogView.findViewById(R.id.txt_sul);
        txt_price = customDialogView.findViewById(R.id.txt_price);
        txt_tanxit = customDialogView.findViewById(R.id.txt_tanxit);
        try {
            txt_price.removeTextChangedListener(generalTextWatcher);
            txt_raod.removeTextChangedListener(generalTextWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txt_nm.setText(cur_Goods.getW_name() + " (" + cur_Goods.getBar_code() + ")");
        txt_ert.setText(cur_Goods.getErteuli());


        // With no quantity and no nashti, the fields start blank and the base price is offered.
        // Otherwise a nonzero quantity is shown with the item's current price, and a zero quantity
        // falls back to the base price. For example, raod 3 and nashti 1 give txt_sul "4".
        if (cur_Goods.getRaod() == 0 && cur_Goods.getNashti() == 0) {
            txt_price.setText("" + cur_Goods.getPrice());
            txt_raod.setText("");
            txt_tanxit.setText("");
            txt_nashti.setText("" + cur_Goods.getNashti());
            txt_sul.setText("");
        } else {
            if (cur_Goods.getRaod() != 0) {
                txt_raod.setText("" + cur_Goods.getRaod());
                txt_price.setText("" + cur_Goods.getCur_price());
            } else {
                txt_raod.setText("");
                txt_price.setText("" + cur_Goods.getPrice());
            }
            txt_tanxit.setText("სულ თანხით: " + cur_Goods.getTanxit());
            txt_nashti.setText("" + cur_Goods.getNashti());
            txt_sul.setText(twoDForm.format(cur_Goods.getNashti() + cur_Goods.getRaod()));
        }

        // The watcher is attached only after the initial values are set, so filling the fields
        // doesn't trigger a recomputation.
        txt_raod.addTextChangedListener(generalTextWatcher);
        txt_price.addTextChangedListener(generalTextWatcher);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.S_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A field that is blank or not a number counts as 0, so Save still produces a
                // result for it.
                double pr4 = 0;
                double rd4 = 0;
                double nsht4 = 0;

                try {
                    rd4 = new Double(txt_raod.getText().toString());
                } catch (Exception e) {
                }
                try {
                    pr4 = new Double(txt_price.getText().toString());
                } catch (Exception e) {
                }
                try {
                    nsht4 = new Double(txt_nashti.getText().toString());
                } catch (Exception e) {
                }
                cur_Goods.setCur_price(pr4);
                cur_Goods.setRaod(rd4);
                // The stored total is quantity plus nashti, times price, rounded to four decimals:
                // quantity 3, nashti 1 and price 2.5 give 10.0.
                cur_Goods.setTanxit(Double.valueOf(twoDForm.format((rd4 + nsht4) * pr4)));
                mOnG_st_clickListener.Return_Goods_satr(cur_Goods);
            }
        });

        builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement onG_st_ClickListener; otherwise attaching fails
            // with a ClassCastException that names the activity.
            mOnG_st_clickListener = (onG_st_ClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement onG_st_ClickListener");
        }
    }

    private final TextWatcher generalTextWatcher = new TextWatcher() {

        double rd11 = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // detach the watcher from the other field while this one is edited
            boolean fl_pr = false, fl_rd = false;
            if (txt_raod.hasFocus()) {
                txt_price.removeTextChangedListener(generalTextWatcher);
                fl_pr = true;
            }
            if (txt_price.hasFocus()) {
                txt_raod.removeTextChangedListener(generalTextWatcher);
                fl_rd = true;
            }
            // Reads all four fields. A blank or labeled value in txt_tanxit fails to parse and
            // counts as 0 in vl_tx1.
            double vl_pr1 = 0, vl_st_nsht2, vl_rd1 = 0, vl_sul2, vl_tx1 = 0, vl_tx2;
            try {
                vl_pr1 = new Double(txt_price.getText().toString());
            } catch (Exception ee) {

            }
            try {
                vl_st_nsht2 = new Double(txt_nashti.getText().toString());
            } catch (Exception ee) {
                vl_st_nsht2 = 0;
            }
            try {
                vl_rd1 = new Double(txt_raod.getText().toString());
            } catch (Exception ee) {
                vl_rd1 = 0;
            }
            try {
                vl_tx1 = new Double(txt_tanxit.getText().toString());
            } catch (Exception ee) {
                vl_tx1 = 0;
            }
            try {
                // Example: price 2.5, quantity 3 and nashti 1 give vl_sul2 4.0 and vl_tx2 10.0, so
                // txt_tanxit shows the label with 10.0 and txt_sul shows "4.0".
                vl_sul2 = Double.valueOf(twoDForm.format(vl_rd1 + vl_st_nsht2));
                vl_tx2 = Double.valueOf(twoDForm.format(vl_pr1 * vl_sul2));
                // The total is left alone when price or quantity is zero, or when it equals the
                // parsed old total; it is cleared only when the quantity is zero.
                if (vl_pr1 == 0 || vl_rd1 == 0 || vl_tx1 == vl_tx2) {
                    if (vl_rd1 == 0) {
                        txt_tanxit.setText("");
                    }
                } else {
                    // Totals below 0.01 are shown as a zero amount instead of a tiny fraction.
                    if (vl_tx2 < 0.01) {
                        txt_tanxit.setText("თანხით: 0 ლ.");
                    } else {
                        txt_tanxit.setText("თანხით: " + vl_tx2 + " ლ.");
                    }

                }
                txt_sul.setText(String.valueOf(vl_sul2));
            } catch (Exception mm) {
                mm.printStackTrace();
            }

            // Reattaches the watcher that was detached above, so the other field recomputes again
            // once the user edits it.
            if (fl_pr) {
                txt_price.addTextChangedListener(generalTextWatcher);
            }
            if (fl_rd) {
                txt_raod.addTextChangedListener(generalTextWatcher);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            rd11 = 0;
            try {
                rd11 = new Double(txt_raod.getText().toString());
            } catch (Exception b) {
                b.printStackTrace();
            }
        }
    };

    public interface onG_st_ClickListener {
        void Return_Goods_satr(Goods1 gds);
    }
}
