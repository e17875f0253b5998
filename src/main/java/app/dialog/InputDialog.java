/*
 * Shows a text-entry dialog with a title, a description, a length-limited input field and a live
 * character counter, then passes the trimmed text to an OnConfirmListener. Builder gathers the
 * settings and the Builder-based constructor copies them into fields. onCreate inflates the
 * layout, wires the confirm and cancel buttons, binds the views and calls initView, which applies
 * the settings, installs the input filters and counter, and raises the keyboard. Confirming with
 * blank input posts a toast and keeps the dialog open; otherwise the callback runs and the dialog
 * and keyboard are dismissed.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.basemodule.R;
import com.norravan.mod.widget.CustomEditText;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

import app.ui.DialogHelper;
import app.ui.KeyboardUtil;
import app.ui.SpecialCharFilter;
import app.toast.ToastUtils;

import java.util.Objects;

/**
 * 输入框对话框
 */
public class InputDialog extends ReportDialog {

    public Activity activity;
    public String title;
    public String desc;
    public CharSequence hint;
    /**
     * Feeds both the LengthFilter and the counter; if the Builder never sets it, it stays 0 and
     * LengthFilter(0) rejects all typed input.
     */
    public int maxLength;
    public OnConfirmListener callback;
    public TextView titleView;
    public TextView descView;
    public CustomEditText editText;
    public TextView countView;
    public TextUtils.TruncateAt ellipsize;
    /**
     * Set together with ellipsize through Builder.setMaxLines, and applied only to the description
     * view.
     */
    public int maxLines;

    /**
     * Keeps the Activity as well as passing it to the dialog's super constructor.
     */
    public InputDialog(@NonNull Activity activity) {
        super(activity, R.style.SyriNorBase_AlertDialogWhite);
        this.activity = activity;
    }

    public InputDialog(Builder builder) {
        this(Builder.getActivity(builder));
        activity = Builder.getActivity(builder);
        title = Builder.getTitle(builder);
        desc = Builder.getDesc(builder);
        hint = Builder.getHint(builder);
        maxLength = Builder.getMaxLength(builder);
        callback = Builder.getCallback(builder);
        ellipsize = Builder.getEllipsize(builder);
        maxLines = Builder.getMaxLines(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_input_dialog);
        findViewById(R.id.tv_yes).setOnClickListener(this::onConfirmClicked);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        editText = findViewById(R.id.edittext);
        countView = findViewById(R.id.tv_input_num);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Cancel never calls the callback; it only closes the dialog and hides the keyboard.
     */
    private void onCancelClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        dismissKeyboard();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Focus is cleared before dismissal. requireNonNull throws if the dialog has no window, so
     * this expects a created dialog.
     */
    public void dismissKeyboard() {
        editText.clearFocus();
        DialogHelper.dismissSafely(this);
        KeyboardUtil.hideKeyboard(Objects.requireNonNull(getWindow()).getDecorView());
    }

    /**
     * Text is trimmed before the emptiness check, so whitespace-only input counts as empty. The
     * callback gets the same trimmed text and runs before the dialog and keyboard are dismissed.
     */
    private void onConfirmClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        String info = editText.getText().toString().trim();
        if (TextUtils.isEmpty(info)) {
            ToastUtils.postTextToast("");
        } else {
            if (callback != null) {
                callback.onConfirm(editText.getText().toString().trim());
            }
            dismissKeyboard();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * The counter starts at maxLength. setFilters replaces any filters the view already had with
     * the length limit and SpecialCharFilter, and null title or desc values clear those texts.
     */
    public final void initView() {
        titleView.setText(title);
        descView.setText(desc);
        descView.setMaxLines(maxLines);
        descView.setEllipsize(ellipsize);
        editText.setHint(hint);
        countView.setText(maxLength+"");
        editText.addTextChangedListener(new CountWatcher());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength),
                new SpecialCharFilter()});
        KeyboardUtil.showKeyboard(Objects.requireNonNull(getWindow()).getDecorView());

    }

    public void showDialog() {
        DialogHelper.showSafely(this);
    }

    /**
     * Called only with non-empty, trimmed text, before the dialog closes.
     */
    public interface OnConfirmListener {
        void onConfirm(String info);
    }

    /**
     * Rewrites the counter on every change from s.length(), the length of the whole current text
     * rather than just the changed part.
     */
    public class CountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("") @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int editCount = s.length();
            countView.setText(editCount + "" + maxLength);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Fluent builder whose static getters are read by the InputDialog(Builder) constructor;
     * maxLength and maxLines default to 0 and ellipsize to null.
     */
    public static class Builder {
        public Activity activity;
        public String title;
        public String desc;
        public CharSequence hint;
        public int maxLength;
        public OnConfirmListener callback;

        public TextUtils.TruncateAt ellipsize;
        public int maxLines;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public InputDialog create() {
            return new InputDialog(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setCallback(OnConfirmListener callback) {
            this.callback = callback;
            return this;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getDesc(Builder builder) {
            return builder.desc;
        }

        public static CharSequence getHint(Builder builder) {
            return builder.hint;
        }

        public static int getMaxLength(Builder builder) {
            return builder.maxLength;
        }

        public static OnConfirmListener getCallback(Builder builder) {
            return builder.callback;
        }

        public static TextUtils.TruncateAt getEllipsize(Builder builder) {
            return builder.ellipsize;
        }

        public static int getMaxLines(Builder builder) {
            return builder.maxLines;
        }

        /**
         * Sets both values at once, since the dialog applies them together to the description.
         */
        public Builder setMaxLines(int maxLines, TextUtils.TruncateAt ellipsize) {
            this.maxLines = maxLines;
            this.ellipsize = ellipsize;
            return this;
        }
    }
}
