// Stand-in for Android-PickerView's time picker builder (that fork is not served): collects the
// options the app sets and builds a picker.DatePickerView.
package builder;

import android.app.Activity;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import picker.DatePickerView;

public class DatePickerBuilder {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View view);
    }

    private final Activity activity;
    private final OnTimeSelectListener listener;
    private String cancelText;
    private String submitText;
    private String titleText;
    private Calendar start;
    private Calendar end;

    public DatePickerBuilder(Activity activity, OnTimeSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public DatePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public DatePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public DatePickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are picked; the stand-in picks a date. */
    public DatePickerBuilder setType(boolean[] type) {
        return this;
    }

    public DatePickerBuilder setCyclic(boolean cyclic) {
        return this;
    }

    public DatePickerBuilder setRangeDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public DatePickerView build() {
        return new DatePickerView(activity, titleText, submitText, cancelText, start, end, listener);
    }
}
