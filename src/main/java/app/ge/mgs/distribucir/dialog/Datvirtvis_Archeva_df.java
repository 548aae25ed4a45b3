/*
 * Dialog that offers three loading choices as radio buttons and reports the chosen number to the
 * hosting activity. The positive button maps the checked button to 1, 2 or 3, or to -1 when none
 * is checked, and passes it to onReturn_Click.Return_Click. The negative button only cancels,
 * without a callback. onAttach requires the activity to implement the interface, which the click
 * handler relies on.
 */
package app.ge.mgs.distribucir.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ge.mgs.distribucir.R;

public class Datvirtvis_Archeva_df extends DialogFragment {
    /**
     * Tag string for showing or finding this dialog.
     */
    public static final String ITEM_ID = "Datvirtvis_Archeva_df";
    View customDialogView;
    RadioGroup mRadioGroup;
    RadioButton rb_01, rb_02, rb_03;
    onReturn_Click mOnReturn_Click;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        customDialogView = getActivity().getLayoutInflater().inflate(R.layout.dlg_datv_archeva, null);
        builder.setView(customDialogView);

        // Back presses and outside touches do not close the dialog, so it closes only through its
        // two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.S_archeva, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Stays -1 when no radio button is checked.
                int rtvl = -1;
                switch (mRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        rtvl = 1;
                        break;
                    case R.id.rb_2:
                        rtvl = 2;
                        break;
                    case R.id.rb_3:
                        rtvl = 3;
                        break;
                }
                // Called for every positive click, including one that gives -1.
                mOnReturn_Click.Return_Click(rtvl);
            }
        });
        builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // These lookups run before the dialog is shown, so mRadioGroup is set by the time a button
        // can be clicked.
        mRadioGroup = (RadioGroup) customDialogView.findViewById(R.id.rg_0);

        rb_01 = (RadioButton) customDialogView.findViewById(R.id.rb_1);
        rb_02 = (RadioButton) customDialogView.findViewById(R.id.rb_2);
        rb_03 = (RadioButton) customDialogView.findViewById(R.id.rb_3);
        // Labels set here replace any text given in the layout.
        rb_01.setText("ხელახლა დატვირთვა (მხოლოდ საწყობის ნაშთის ჩვენება)");
        rb_02.setText("საწყობიდან დამატება (ბორტის ნაშთის ჩვენებაც)");
        rb_03.setText("ხელახლა დატვირთვა (საწყობ+ბორტის ნაშთის ჩვენებით)");
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnReturn_Click = (onReturn_Click) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity that lacks the interface.
            throw new ClassCastException(activity + " must implement onReturn_Click");
        }
    }

    public interface onReturn_Click {
        public void Return_Click(int choice);
    }
}
