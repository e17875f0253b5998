// Stand-in for Android-PickerView's time picker (that fork is not served): the platform date
// picker dialog within the given range; the chosen date goes to the builder's listener.
package picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.util.Calendar;

import builder.DatePickerBuilder;

public class DatePickerView {

    private final DatePickerDialog dialog;
    private final Calendar date = Calendar.getInstance();

    public DatePickerView(Activity activity, String title, String submit, String cancel, Calendar start, Calendar end,
                          DatePickerBuilder.OnTimeSelectListener listener) {
        dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, day);
            listener.onTimeSelect(picked.getTime(), view);
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        // Android-PickerView draws its own wheels; here the platform dialog is its own button
        // listener, so the positive button sends the date to the callback above and the negative
        // one cancels.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submit, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, dialog);
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        }
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }
}
