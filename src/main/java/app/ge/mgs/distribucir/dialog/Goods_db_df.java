/*
 * Builds a dialog that cannot be dismissed without a button, for editing the price, raod and
 * tanxit of one Goods1 taken from the "goods" argument, and returns the edited object to the
 * hosting New_Dabrun activity on save. onCreateDialog fills the three EditTexts first and only
 * then attaches one shared TextWatcher. While raod or price has focus, the watcher sets tanxit to
 * price times raod. While tanxit has focus, it sets price to tanxit divided by raod. When
 * nsht_cont is true, a raod entry above getNashti() is rolled back to the last accepted value.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.New_Dabrun;
import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Goods1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Goods_db_df extends DialogFragment
{


    public static final String ITEM_ID = "Goods_df";
    private Goods1 cur_Goods;
    View customDialogView;
    private boolean nsht_cont;
    View hiddenView;
    /**
     * These symbols start from the default locale; onCreateDialog then forces the decimal
     * separator.
     */
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    DecimalFormat twoDForm;
    EditText txt_price, txt_as_prs, txt_raod, txt_tanxit;
    TextView txt_nm, txt_ert;

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        Bundle bundle = getArguments();
        cur_Goods = bundle.getParcelable("goods");
        // Defaults to true, so the stock check stays on unless the caller passes false.
        nsht_cont = bundle.getBoolean("nsht_cont",true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        customDialogView = inflater.inflate(R.layout.goods_qvez, null);
        builder.setView(customDialogView);

        // Forcing '.' lets the watcher parse twoDForm output back with Double.valueOf, which would
        // throw on a comma separator.
        symbols.setDecimalSeparator('.');
        // Formats with up to four decimals and no trailing zeros, so 2.5 * 3 comes out as "7.5".
        twoDForm = new DecimalFormat("0.####", symbols);

        txt_nm = (TextView) customDialogView.findViewById(R.id.txt_1);
        txt_ert = (TextView) customDialogView.findViewById(R.id.txt_2);
        txt_raod = (EditText) customDialogView.findViewById(R.id.txt_raod);
        txt_price = (EditText) customDialogView.findViewById(R.id.txt_price);
        txt_tanxit = (EditText) customDialogView.findViewById(R.id.txt_tanxit);


        hiddenView = (View) customDialogView.findViewById(R.id.vw11);
        hiddenView.setVisibility(View.GONE);
        // Detaching first means the setText calls below cannot trigger any recalculation; the
        // watcher is attached only after all three fields are filled.
        try
        {
            txt_tanxit.removeTextChangedListener(generalTextWatcher);
            txt_price.removeTextChangedListener(generalTextWatcher);
            txt_raod.removeTextChangedListener(generalTextWatcher);
        } catch (Exception e) { e.printStackTrace();}

        txt_nm.setText(cur_Goods.getW_name() + " (" + cur_Goods.getBar_code() + ")");
        txt_ert.setText(cur_Goods.getErteuli());
        // A cur_price of 0 is treated as unset, and the field falls back to the list price from
        // getPrice().
        if (cur_Goods.getCur_price()==0)
            txt_price.setText(""+cur_Goods.getPrice());
        else
            txt_price.setText(""+cur_Goods.getCur_price());
        // Zero values are shown as an empty field rather than "0.0".
        if (cur_Goods.getRaod()!=0)
            txt_raod.setText(""+cur_Goods.getRaod());
        else
            txt_raod.setText("");

        if (cur_Goods.getTanxit()!=0)
            txt_tanxit.setText(""+cur_Goods.getTanxit());
        else
            txt_tanxit.setText("");

        txt_raod.addTextChangedListener(generalTextWatcher);
        txt_tanxit.addTextChangedListener(generalTextWatcher);
        txt_price.addTextChangedListener(generalTextWatcher);

        // Back and outside touches do nothing, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.S_save, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {

                // The cast requires the hosting activity to be New_Dabrun.
                New_Dabrun t = (New_Dabrun) getActivity();
                double rd44 = 0;
                // An empty or unparseable field throws NumberFormatException here, is caught, and
                // counts as 0.
                try
                {
                    rd44 = new Double(txt_raod.getText().toString());
                } catch (Exception e) { }
                double pr44 = 0;
                try
                {
                    pr44 = new Double(txt_price.getText().toString());
                } catch (Exception e) { }

                double tnx44 = 0;
                try
                {
                    tnx44 = new Double(txt_tanxit.getText().toString());
                } catch (Exception e) { }

                // The entered values are stored unrounded, and then the object is passed to
                // dialog_goods_ret.
                cur_Goods.setCur_price(pr44);
                cur_Goods.setRaod(rd44);
                cur_Goods.setTanxit(tnx44);
                t.dialog_goods_ret(cur_Goods);
            }
        });
        builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    // Shared watcher keeping quantity, price and total in sync; the focused field drives the others
    private final TextWatcher generalTextWatcher = new TextWatcher()
    {

        // afterTextChanged runs after onTextChanged, so during onTextChanged this still holds the
        // last accepted raod; the stock check restores it.
        double rd11 = 0;
        @Override
        public void afterTextChanged(Editable s)
        {
            rd11 = 0;
            try
            {
                rd11 = new Double(txt_raod.getText().toString());
            } catch (Exception e) { e.printStackTrace();}
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Focus decides which field drives the others. The flags record which listeners were
            // removed, so that exactly those are re-added at the end.
            boolean fl_pr = false, fl_tnx = false, fl_rd = false;
            if (txt_raod.hasFocus()) { txt_tanxit.removeTextChangedListener(generalTextWatcher); txt_price.removeTextChangedListener(generalTextWatcher); fl_pr = true; fl_tnx = true;}
            if (txt_tanxit.hasFocus()) { txt_raod.removeTextChangedListener(generalTextWatcher); txt_price.removeTextChangedListener(generalTextWatcher); fl_pr = true; fl_rd = true; }
            if (txt_price.hasFocus()) { txt_tanxit.removeTextChangedListener(generalTextWatcher); txt_raod.removeTextChangedListener(generalTextWatcher); fl_rd = true; fl_tnx = true;}

            double vl_pr1 = 0;
            try
            {
                vl_pr1 = new Double(txt_price.getText().toString());
            } catch (Exception e) { }

            double vl_rd1 = 0;
            try
            {
                vl_rd1 = new Double(txt_raod.getText().toString());
            } catch (Exception e) { }

            double vl_tx1 = 0;
            try
            {
                vl_tx1 = new Double(txt_tanxit.getText().toString());
            } catch (Exception e) { }

            try
            {
                if (txt_raod.hasFocus() || txt_price.hasFocus())
                {
                    // Example: with stock 5 and raod changed from "4" to "40", 40 > 5, so the
                    // field is reset to "4.0" and a toast is shown.
                    if (vl_rd1 > cur_Goods.getNashti() && nsht_cont)
                    {
                        txt_raod.removeTextChangedListener(generalTextWatcher);
                        txt_raod.setText(String.valueOf(rd11));
                        txt_raod.addTextChangedListener(generalTextWatcher);
                        Toast.makeText(getActivity(), "არასაკმარისი ნაშთი", Toast.LENGTH_LONG).show();
                    } else
                    {

                        // Example: price 2.5 and raod 3 give 7.5. Tanxit is written only when it
                        // differs, which avoids a needless setText.
                        double vl_tx2 = Double.valueOf(twoDForm.format(vl_pr1 * vl_rd1));
                        if (vl_pr1 != 0 && vl_rd1 != 0 && vl_tx1 != vl_tx2)
                        {
                            // A product below 0.01 is shown as "0".
                            if (vl_tx2 < .01)
                                txt_tanxit.setText("0");
                            else
                                txt_tanxit.setText(String.valueOf(vl_tx2));
                        } else if (vl_rd1 == 0)
                            txt_tanxit.setText("");
                    }

                } else if (txt_tanxit.hasFocus())
                {
                    double vl_pr2 = 0;
                    // Example: tanxit 10 and raod 4 give a price of 2.5. When raod is 0, the guard
                    // below skips the write whatever the division produced.
                    try {vl_pr2 = Double.valueOf(twoDForm.format(vl_tx1 / vl_rd1));
                    }catch (Exception e){}

                    if (vl_tx1 != 0 && vl_rd1 != 0 && vl_pr1 != vl_pr2)
                    {
                     txt_price.setText(String.valueOf(vl_pr2));
                    }
                }

            } catch (Exception e) { e.printStackTrace(); }

            // Reattaches only the listeners that were removed above, leaving the watcher on every
            // field again.
            if (fl_pr)
                txt_price.addTextChangedListener(generalTextWatcher);
            if (fl_rd)
                txt_raod.addTextChangedListener(generalTextWatcher);
            if (fl_tnx)
                txt_tanxit.addTextChangedListener(generalTextWatcher);


        }
    };

}
