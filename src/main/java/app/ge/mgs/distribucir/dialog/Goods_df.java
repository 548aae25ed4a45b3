/*
 * Lets the user edit the price, raod and tanxit of one Goods1 in a selectable unit, and returns it
 * to the hosting New_Qvezd activity on save. btn_kuti cycles unitState, kt_vrt_archeva turns the
 * mode into the multiplier kutshi, and init_vl2 redisplays price, raod, the stock limit and the
 * minimum price in that unit. The Goods1 itself keeps per-base-unit values: on save, price is
 * divided by kutshi and raod is multiplied by it. The same focus-driven TextWatcher as the other
 * dialog keeps tanxit equal to price times raod. Preferences from "My_settings" decide whether
 * price and tanxit are editable, whether the minimum price is shown, and whether a minimum-price
 * check runs on save.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ge.mgs.distribucir.New_Qvezd;
import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.ob.Goods1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Goods_df extends DialogFragment
{


    public static final String ITEM_ID = "Goods_df";
    private Goods1 cur_Goods;
    View customDialogView;
    /**
     * flg_prs_cnt8 is loaded from the "prs_cnt8" preference and turns on the minimum-price check
     * on save.
     */
    private boolean nsht_cont, flg_prs_cnt8=false;
    View hiddenView;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    DecimalFormat twoDForm;
    DecimalFormat treeDForm;
    SharedPreferences pref;
    SharedPreferences.Editor m_editor;
    // unit mode of btn_kuti: 1 base unit, 2 box, 3 package size
    private int unitState, unitType = 0;
    Button btn_kuti;
    /**
     * kutshi is the number of base units per displayed unit. kt_vrt_archeva never leaves it at 0,
     * so the divisions in init_vl2 and on save are defined. minPrice and nshti1 hold values in the
     * current unit.
     */
    private double kutshi = 1, minPrice = 0, nshti1=0;
    EditText txt_price, txt_as_price, txt_raod, txt_tanxit;
    TextView txt_nm, txt_ert;

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        cur_Goods = bundle.getParcelable("goods");
        nsht_cont = bundle.getBoolean("nsht_cont",true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        unitType = cur_Goods.getKt_knt();
        customDialogView = inflater.inflate(R.layout.goods_qvez, null);
        builder.setView(customDialogView);

        symbols.setDecimalSeparator('.');
        // Prices and tanxit use up to two decimals, and raod uses up to three. The '.' separator
        // lets these strings parse back with Double.
        twoDForm = new DecimalFormat("0.##", symbols);
        treeDForm = new DecimalFormat("0.###", symbols);

        pref = getActivity().getSharedPreferences("My_settings", Context.MODE_PRIVATE);

        txt_nm = (TextView) customDialogView.findViewById(R.id.txt_1);
        txt_ert = (TextView) customDialogView.findViewById(R.id.txt_2);

        txt_raod = (EditText) customDialogView.findViewById(R.id.txt_raod);
        txt_price = (EditText) customDialogView.findViewById(R.id.txt_price);
        txt_as_price = (EditText) customDialogView.findViewById(R.id.txt_as_price);
        txt_tanxit = (EditText) customDialogView.findViewById(R.id.txt_tanxit);

        btn_kuti = (Button) customDialogView.findViewById(R.id.btn_kuti);

        hiddenView = (View) customDialogView.findViewById(R.id.vw11);

        // getKt_knt() decides the highlight: 2 tints the whole dialog, 1 tints only the unit
        // button, and anything else clears the background.
        if (unitType == 2)
        {
            customDialogView.setBackgroundColor(Color.parseColor("#f0e68c"));
        }
        else if(unitType == 1)
        {
            btn_kuti.setBackgroundColor(Color.parseColor("#f0e68c"));
        }
        else
        {
            customDialogView.setBackgroundColor(0);
        }
        txt_as_price.setEnabled(false);

        // The saved mode defaults to 1. An item whose getSak_raod() is not 1 always opens in mode
        // 3, whatever was saved.
        unitState = pref.getInt("goods_df_kuti8", 1);
        flg_prs_cnt8 = pref.getBoolean("prs_cnt8", false);
        if (cur_Goods.getSak_raod()!=1)
            unitState=3;
        kt_vrt_archeva(unitState);

        btn_kuti.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The cycle is 1→2→3→1 when getSak_raod() is not 1; otherwise it is 1→2→1.
                unitState++;


            if (cur_Goods.getSak_raod()!=1)
            {
                if (unitState > 3)
                    unitState = 1;
            }
            else
                {
                    if (unitState > 2)
                        unitState = 1;
                }


                kt_vrt_archeva(unitState);
                // Mode 3 is never written, so the stored preference only ever holds 1 or 2.
                if (unitState != 3)
                {
                    m_editor = pref.edit();
                    m_editor.putInt("goods_df_kuti8", unitState);
                    m_editor.commit();
                }
                init_vl2();
            }
        });


        // Detaching here means the initial filling by init_vl2 cannot trigger recalculation.
        try
        {
            txt_tanxit.removeTextChangedListener(generalTextWatcher);
            txt_price.removeTextChangedListener(generalTextWatcher);
            txt_raod.removeTextChangedListener(generalTextWatcher);
        } catch (Exception e) { e.printStackTrace();}

        txt_nm.setText(cur_Goods.getW_name() + " (" + cur_Goods.getBar_code() + ") - "+cur_Goods.getErteuli());
        txt_ert.setVisibility(View.GONE);
        init_vl2();

        txt_raod.addTextChangedListener(generalTextWatcher);
        // When price editing is turned off by the "fasd_neb" preference or by getFasd_ak() > 0,
        // only raod keeps the watcher, and price and tanxit are disabled.
        if (pref.getBoolean("fasd_neb", true) && cur_Goods.getFasd_ak()<=0)
        {
            txt_tanxit.addTextChangedListener(generalTextWatcher);
            txt_price.addTextChangedListener(generalTextWatcher);
        }
        else
        {
            txt_price.setEnabled(false);
            txt_tanxit.setEnabled(false);
        }

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.S_save, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                New_Qvezd t = (New_Qvezd) getActivity();
                double rd44 = 0;
                try
                {
                    rd44 = new Double(txt_raod.getText().toString());
                } catch (Exception e) { }
                double pr44 = 0;
                try
                {
                    pr44 = new Double(txt_price.getText().toString());
                } catch (Exception e) { }
                // Example: with minPrice 3.00 and an entered price of 2.5, a toast is shown and
                // the dialog closes without calling dialog_goods_ret.
                if (flg_prs_cnt8)
                {
                    if (minPrice>pr44)
                    {
                        Toast.makeText(getActivity(), "ფასი მინიმალურზე დაბალია!", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        return;
                    }
                }
                double tnx44 = 0;
                try
                {
                    tnx44 = new Double(txt_tanxit.getText().toString());
                } catch (Exception e) { }

                // Example: in boxes of 12 (kutshi 12), price 24 and raod 2 are stored as cur_price
                // 2.00 and raod 24. Raod is rounded to three decimals, and tanxit is only rounded,
                // not converted.
                cur_Goods.setCur_price(damrg7(pr44 / kutshi));
                cur_Goods.setRaod(Math.round((rd44 * kutshi)*1000)/1000.);
                cur_Goods.setTanxit(damrg7(tnx44));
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


    /**
     * Mode 2 uses the box size getKuti(). Mode 3 uses getSak_raod(), but only when unitType is 1.
     * Every other case uses 1, and a size of 0 also falls back to 1.
     */
    private void kt_vrt_archeva(int vrt__1)
    {
        if (vrt__1 == 2)
        {
            btn_kuti.setText("ყუთი");
            kutshi = cur_Goods.getKuti();
            if (kutshi == 0)
                kutshi = 1;
        }
        else if (vrt__1 == 3)
        {
            if (unitType == 1)
            {
                kutshi = cur_Goods.getSak_raod();
                if (kutshi == 0)
                    kutshi = 1;
                btn_kuti.setText(kutshi+" "+cur_Goods.getErteuli());
            }
            else
            {
                btn_kuti.setText(cur_Goods.getErteuli());
                kutshi = 1;
            }
        }
        else
        {
            btn_kuti.setText(cur_Goods.getErteuli());
            kutshi = 1;
        }
    }

    /**
     * Rounds to two decimals by scaling by 100, so 1.006 becomes 100.6, which rounds to 101,
     * giving 1.01.
     */
    private double damrg7(double vl_in7)
    {
        return Math.round((vl_in7)*100)/100.;
    }

    /**
     * Price precedence: a saved cur_price (when raod is also nonzero) times kutshi comes first.
     * Next is the box price getK_Price(), used when the current unit equals the box size.
     * Otherwise the list price times kutshi is used; for example, price 2 with kutshi 12 shows 24.
     */
    private void init_vl2()
    {
        double prs_21;
        if (cur_Goods.getCur_price()!=0 && cur_Goods.getRaod()!=0)
        {
            prs_21 = damrg7(cur_Goods.getCur_price()*kutshi);
        }
        else if (cur_Goods.getKuti()==kutshi && cur_Goods.getK_Price()>0)
        {
            prs_21 = damrg7(cur_Goods.getK_Price());
        }
        else
        {
            prs_21 = damrg7(cur_Goods.getPrice()*kutshi);
        }

        try
        {
            minPrice = damrg7(cur_Goods.getPric_mn()*kutshi);
        } catch (Exception e) { minPrice = 0;}

        // Stock in the current unit; for example, 120 base units in boxes of 12 gives 10. The
        // watcher's stock check compares against this.
        nshti1 = cur_Goods.getNashti()/kutshi;

        if (cur_Goods.getFasd_ak()>0)
        {
            txt_price.setText(twoDForm.format(prs_21));
        }
        else
        {
            txt_price.setText(twoDForm.format(prs_21));
        }

        // The minimum price appears only when "as_fasi_vz1" is true; otherwise the vw11 view is
        // hidden.
        if (pref.getBoolean("as_fasi_vz1", false))
            txt_as_price.setText(twoDForm.format(minPrice));
        else
            hiddenView.setVisibility(View.GONE);

        // Raod is stored in base units, so it is divided by kutshi for display.
        if (cur_Goods.getRaod()!=0)
            txt_raod.setText(treeDForm.format(cur_Goods.getRaod()/kutshi));
        else
            txt_raod.setText("");

        if (cur_Goods.getTanxit()!=0)
            txt_tanxit.setText(twoDForm.format(cur_Goods.getTanxit()));
        else
            txt_tanxit.setText("");
    }

    // Shared watcher keeping quantity, price and total in sync; the focused field drives the others
    private final TextWatcher generalTextWatcher = new TextWatcher()
    {

        // Holds the raod accepted by the last completed edit, which the stock check restores
        // because afterTextChanged runs after onTextChanged.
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
            // Focus decides the driving field. The flags record removed listeners so that only
            // those are re-added at the end.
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
                    // The comparison uses nshti1, the stock in the displayed unit, so with boxes
                    // of 12 and 120 base units, entering 11 is rejected.
                    if (vl_rd1 > nshti1 && nsht_cont)
                    {
                        txt_raod.removeTextChangedListener(generalTextWatcher);
                        txt_raod.setText(String.valueOf(rd11));
                        txt_raod.addTextChangedListener(generalTextWatcher);
                        Toast.makeText(getActivity(), "არასაკმარისი ნაშთი", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        double vl_tx2 = 0;
                        // Example: price 2.5 and raod 3 give 7.5. Tanxit is written only when it
                        // differs, and is cleared when raod becomes 0.
                        vl_tx2 = Double.valueOf(twoDForm.format(vl_pr1 * vl_rd1));
                        if (vl_pr1 != 0 && vl_rd1 != 0 && vl_tx1 != vl_tx2)
                        {
                            if (vl_tx2 < .01)
                                txt_tanxit.setText("0");
                            else
                                txt_tanxit.setText(String.valueOf(vl_tx2));
                        }
                        else if (vl_rd1 == 0)
                            txt_tanxit.setText("");
                    }
                }
                else if (txt_tanxit.hasFocus())
                {
                    double vl_pr2 = 0;
                    // Example: tanxit 10 and raod 4 give a price of 2.5. The guard below skips the
                    // write whenever raod or tanxit is 0.
                    try {vl_pr2 = Double.valueOf(twoDForm.format(vl_tx1 / vl_rd1));
                    }catch (Exception e){}

                    if (vl_tx1 != 0 && vl_rd1 != 0 && vl_pr1 != vl_pr2)
                    {
                        txt_price.setText(String.valueOf(vl_pr2));
                    }
                }

            } catch (Exception e) { e.printStackTrace(); }

            // Reattaches only the listeners removed at the start, leaving the watcher on every
            // field it had before this call.
            if (fl_pr)
                txt_price.addTextChangedListener(generalTextWatcher);
            if (fl_rd)
                txt_raod.addTextChangedListener(generalTextWatcher);
            if (fl_tnx)
                txt_tanxit.addTextChangedListener(generalTextWatcher);


        }
    };

}
