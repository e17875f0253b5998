/*
 * An email-entry field that sizes its suggestion dropdown by how many known email suffixes match
 * the text from the '@' onward, and reports every text change to registered listeners. The
 * two-argument constructor runs setupView, which attaches the suffix adapter and a TextWatcher. On
 * each edit the watcher clears the adapter, counts the matching suffixes, passes that count to
 * adjustDropDownHeight, and then calls every EmailChangeListener with the full text.
 */
package com.norravan.account.widget.auto;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import app.ui.DensityUtils;

import java.util.ArrayList;

import ui.email.EmailAutoCompleteAdapter;

public class AutoCompleteEmailEdit extends AutoCompleteTextView {
    public static final String TAG = "AutoCompleteEmailEdit";
    public Context context = null;
    public EmailAutoCompleteAdapter adapter = null;
    public ArrayList<EmailChangeListener> listeners = new ArrayList<>();


    public AutoCompleteEmailEdit(Context context) {
        this(context, null);
    }


    public AutoCompleteEmailEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is stored before setupView runs, because the adapter is built from this
        // field.
        this.context = context;
        setupView();
    }

    public final void setupView() {
        adapter = new EmailAutoCompleteAdapter(context, android.R.layout.simple_dropdown_item_1line);
        setAdapter(adapter);
        // Dropdown filtering only starts once at least two characters have been typed.
        setThreshold(2);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.clear();
                String input = s.toString();
                int atIndex = input.indexOf("@");
                // The check needs at least one character before the '@'. When the '@' is missing
                // or comes first, the height step is skipped, but listeners are still notified
                // below.
                if (atIndex > 0) {
                    // The segment keeps the '@' itself and is lowercased; for example, "Ann@GM"
                    // gives "@gm".
                    String search_seg = input.substring(atIndex).toLowerCase();

                    // count the known suffixes matching the typed domain part
                    int matchCount = 0;
                    for (String seg : EmailAutoCompleteAdapter.EMAIL_SUFFIXES) {
                        if (seg.startsWith(search_seg)) {
                            matchCount ++;
                        }
                    }
                    adjustDropDownHeight(matchCount);

                }

                // Listeners get the raw, un-lowercased text on every change, whether or not an '@'
                // was found.
                for(EmailChangeListener listener : listeners){
                    listener.onInputChanged(input);
                }
            }
        });
    }


    /**
     * Each row is 31dp and at most three rows are shown. For example, a count of 2 sets
     * dpToPx(62), and a count of 7 sets dpToPx(93). A count of zero or less leaves the height and
     * visibility untouched.
     */
    public final void adjustDropDownHeight(int count) {

        if (count >= 3) {
            int realH = DensityUtils.dpToPx(31 * 3);
            Log.d(TAG, "realH--" + realH);
            this.setDropDownHeight(realH);
            showDropDown();

        }

        if (count == 2) {
            int realH = DensityUtils.dpToPx(31 * 2);
            Log.d(TAG, "realH--" + realH);
            this.setDropDownHeight(realH);
            showDropDown();

        }

        if (count == 1) {
            int realH = DensityUtils.dpToPx(31 * 1);
            Log.d(TAG, "realH--" + realH);
            this.setDropDownHeight(realH);showDropDown();
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public interface EmailChangeListener {
        /**
         * 当文本输入框发生变化的时候的回调
         *
         * @param content
         */
        void onInputChanged(String content);
    }

    /**
     * Null listeners and ones already registered are ignored, so each listener is called once per
     * change.
     */
    public void addListener(EmailChangeListener listener){
        try {
            if (listener != null && listeners != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(EmailChangeListener listener){
        try {
            listeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
