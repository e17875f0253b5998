/*
 * Shows a dialog with two side-by-side number pickers, the second listing the sub-items of
 * whichever first item is selected. Turning the first picker refills the second from the matching
 * entry of seconds. OK passes on the chosen first item and sub-item, or null for the sub-item when
 * there is none.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A two-level picker (a category and one of its sub-categories) in a dialog.
 */
public class LinkagePicker<T extends IPickerViewData> {
    private final Context context;
    /**
     * The last dialog shown, kept so that isShowing can report on it; each call to show replaces
     * it.
     */
    private AlertDialog dialog;

    public interface OnSelectListener<T> {
        void onSelect(T first, T second);
    }

    public LinkagePicker(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(List<T> firsts, List<List<T>> seconds, OnSelectListener<T> listener) {
        if (firsts == null || firsts.isEmpty()) {
            return;
        }
        NumberPicker first = new NumberPicker(context);
        NumberPicker second = new NumberPicker(context);
        first.setMinValue(0);
        first.setMaxValue(firsts.size() - 1);
        first.setDisplayedValues(texts(firsts));
        fill(second, seconds, 0);
        first.setOnValueChangedListener((p, oldVal, newVal) -> fill(second, seconds, newVal));
        LinearLayout layout = new LinearLayout(context);
        // Zero width with weight 1 gives each picker half the row; -2 is wrap-content height.
        layout.addView(first, new LinearLayout.LayoutParams(0, -2, 1f));
        layout.addView(second, new LinearLayout.LayoutParams(0, -2, 1f));
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    // seconds may be shorter than firsts: with three firsts and two sub-lists,
                    // choosing the third first item gives a null sub-item.
                    List<T> subs = seconds == null || first.getValue() >= seconds.size() ? null : seconds.get(first.getValue());
                    T sub = subs == null || subs.isEmpty() ? null : subs.get(second.getValue());
                    listener.onSelect(firsts.get(first.getValue()), sub);
                })
                .create();
        dialog.show();
    }

    private void fill(NumberPicker picker, List<List<T>> seconds, int index) {
        List<T> subs = seconds == null || index >= seconds.size() ? null : seconds.get(index);
        // The labels are cleared before the range changes, so the picker never reads labels from
        // the previous list against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(subs == null || subs.isEmpty() ? 0 : subs.size() - 1);
        // An empty or missing sub-list shows one blank entry, so the picker still has a value of
        // 0.
        picker.setDisplayedValues(subs == null || subs.isEmpty() ? new String[]{""} : texts(subs));
        picker.setValue(0);
    }

    private String[] texts(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getPickerViewText();
        }
        return texts;
    }
}
