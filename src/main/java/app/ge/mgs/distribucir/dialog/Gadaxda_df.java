/*
 * Payment dialog for one client, built from fragment arguments. It shows the client's debt and
 * keeps a remainder field equal to the debt minus the typed amount. Confirming passes the client,
 * the amount and key_dg_fl to DB_zedd.add_gadaxda. On success it sets the client's debt from the
 * remainder text and reports the client to the host activity with code 1; on failure it shows a
 * toast. onAttach requires the host to implement GadaxdaDialogFragmentListener.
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
import android.widget.Toast;

import app.ge.mgs.distribucir.R;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Gadaxda_df extends DialogFragment {

    /**
     * Tag string for showing or finding this dialog.
     */
    public static final String ITEM_ID = "gadaxda";

    DecimalFormat twoDForm;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    private EditText txttnx1;
    private TextView txtinfo1, txtvl1, txtnashti1;
    GadaxdaDialogFragmentListener mGadaxdaDialogFragmentListener;
    private Klient_ob cur_Client;
    private int key_dg_fl;
    private long cr_zd_id;
    DB_zedd mDB_zedd;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown, carrying a "klient" Parcelable and an
        // int "key_dg_fl".
        Bundle cur_Bundle = getArguments();
        cur_Client = cur_Bundle.getParcelable("klient");
        key_dg_fl = cur_Bundle.getInt("key_dg_fl");
        try{
            // Read as an int; an absent key yields 0.
            cr_zd_id = cur_Bundle.getInt("cur_zd_id");
        }catch (Exception e){
            cr_zd_id=0L;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customDialogView = getActivity().getLayoutInflater().inflate(R.layout.gadaxda, null);
        builder.setView(customDialogView);

        symbols.setDecimalSeparator('.');
        // "0.####" prints up to four decimals and drops trailing zeros: 12.5 gives "12.5" and 10
        // gives "10".
        twoDForm = new DecimalFormat("0.####", symbols);

        txtvl1 = (TextView) customDialogView.findViewById(R.id.gad_vali);
        txttnx1 = (EditText) customDialogView.findViewById(R.id.gad_tanxa);
        txtnashti1 = (TextView) customDialogView.findViewById(R.id.gad_nashti);
        txtinfo1 = (TextView) customDialogView.findViewById(R.id.gad_info);
        txttnx1.setText("");
        if (cur_Client != null) {
            // The debt is shown through plain double-to-string conversion, not through twoDForm.
            txtvl1.setText("" + cur_Client.getVali());
            txtinfo1.setText(cur_Client.getName_ob() + " (" + cur_Client.getSn() + ")");
        }

        builder.setTitle(R.string.S_gadaxda);

        builder.setCancelable(false);

        builder.setPositiveButton(R.string.S_gadaxda, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mDB_zedd = new DB_zedd(getActivity());
                // Empty or non-numeric input leaves the amount at 0, and that 0 is still sent to
                // add_gadaxda.
                double tnx1=0;
                  try {
                      tnx1 = new Double(txttnx1.getText().toString());
                  } catch (Exception e){}
                if(mDB_zedd.add_gadaxda(cur_Client,tnx1,key_dg_fl) ) {
                    // The new debt is parsed from the remainder text, which the watcher keeps
                    // equal to debt minus amount in '.' format, so 100 minus 30.5 is stored as
                    // 69.5.
                    cur_Client.setVali(new Double(txtnashti1.getText().toString()));
                    // The listener receives the same Klient_ob object, now holding the updated
                    // debt, together with code 1.
                    mGadaxdaDialogFragmentListener.onFinishGadaxdaDialog(cur_Client, 1);
                } else {
                    Toast.makeText(getActivity(), "გადახდა ვერ განხორციელდა!", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();

        // The watcher is added after the field is cleared with setText(""), so that clearing does
        // not trigger setValue; it runs once below instead.
        txttnx1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit recomputes the remainder straight away.
                setValue();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The remainder shows the whole debt until an amount is typed, so paying with the field
        // left as shown still reads a number back from it.
        setValue();
        return alertDialog;
    }

    /**
     * Debt minus the typed amount, formatted with twoDForm. Text that is not a number, such as a
     * lone "." while typing, counts as 0, so the full debt is shown. Nothing changes when there is
     * no client.
     */
    private void setValue() {
        double cur_tnx = 0;
        if (cur_Client != null) {
            try {
                cur_tnx = new Double(txttnx1.getText().toString());
            } catch (Exception e) {}

            double cur_tnx1 = cur_Client.getVali() - cur_tnx;
            txtnashti1.setText(twoDForm.format(cur_tnx1));
        }
    }

    public interface GadaxdaDialogFragmentListener {
        public void onFinishGadaxdaDialog(Klient_ob result, int ky);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the host can receive the result; any other activity fails
            // when it attaches.
            mGadaxdaDialogFragmentListener = (GadaxdaDialogFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement GadaxdaDialogFragmentListener");
        }
    }
}
