/*
 * Builds a dialog in code from a title, a DatePicker and a row of buttons. Each button reports
 * through the listener when one is set, and then dismisses the dialog whether or not a listener
 * exists.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog with a title, an OK button and, when asked for, a "永久" (no end date) button.
 */
public class DatePickerDialog extends Dialog {
    public final DatePicker datePicker;
    /**
     * The field is read only when a button is clicked, so it may be set, directly or through the
     * setter, after construction.
     */
    public OnDateSelectListener listener;

    public DatePickerDialog(Activity activity, String title, boolean showForever) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        root.addView(titleView);
        datePicker = new DatePicker(activity);
        root.addView(datePicker);
        LinearLayout buttons = new LinearLayout(activity);
        // When it is shown, the forever button sits before the OK button in the row.
        if (showForever) {
            Button forever = new Button(activity);
            forever.setText("永久");
            forever.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onForever();
                }
                dismiss();
            });
            buttons.addView(forever);
        }
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (listener != null) {
                Calendar calendar = Calendar.getInstance();
                // clear() drops the current time of day, so the Date is midnight of the picked day
                // in the default time zone. DatePicker and Calendar both count months from zero,
                // so getMonth passes straight through.
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onDateSet(calendar.getTime());
            }
            dismiss();
        });
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * onForever can only fire when the dialog was built with showForever set to true.
     */
    public interface OnDateSelectListener {
        void onDateSet(Date date);

        void onForever();
    }
}
