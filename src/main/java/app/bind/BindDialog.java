/*
 * Shows a title, a message and one confirm button. setContent and setOnConfirmListener must be
 * called before the fragment is shown, because onCreateDialog reads the fields when it builds the
 * dialog. A tap on the button runs the listener, if one is set, and then dismisses the fragment.
 */
package app.bind;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A message with a title and one confirm button (the result of an account binding). */
public class BindDialog extends DialogFragment {

    private String title;
    private String message;
    private String confirmText;
    private View.OnClickListener confirmListener;

    public void setContent(String title, String message, String confirmText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * False before onCreateDialog has run or after the dialog is gone, because getDialog is then
     * null.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, null).create();
        // The click handler is attached once the dialog is shown, when the button exists. It
        // replaces the button's own handler, so the listener runs first and dismiss is called
        // explicitly afterwards.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            dismiss();
        }));
        return dialog;
    }
}
