/*
 * Builds and shows a confirmation dialog with either a yes/no button pair or one single button.
 * Builder collects texts, colors, listeners and flags, and create() passes it to the
 * ConfirmDialog(Builder) constructor, which copies every one of its values into the dialog's
 * public fields. No view is touched until onCreate inflates the layout, binds the views in
 * initView and then writes the title, description and button texts and colors, so the fields must
 * be set before the dialog is first shown. Every button click goes through onClick, which runs the
 * matching listener and then dismisses the dialog, inside EventCollector click reporting.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.basemodule.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

import app.ui.DialogHelper;

public class ConfirmDialog extends ReportDialog implements View.OnClickListener {

    /**
     * Starts as true and is overwritten from the Builder, which is also where setCancelable is
     * applied to the dialog.
     */
    public boolean cancelable = true;
    public String title;
    public boolean centerText;
    public Activity activity;
    public String noText;
    public String yesText;
    public String singleText;
    public String desc;
    public View.OnClickListener noListener;
    public View.OnClickListener yesListener;
    public View.OnClickListener singleListener;
    /**
     * Color resource ids, not color values; 0 keeps the color from the layout because applyText
     * skips the color step for 0.
     */
    public int noColor;
    /**
     * Chooses the layout branch in initView: true shows only the single button, false shows only
     * the two-button row.
     */
    public boolean singleMode;
    public int yesColor;
    public int singleColor;

    /**
     * These view references stay null until onCreate runs initView.
     */
    public TextView noButton;
    public TextView yesButton;
    public TextView descView;
    public TextView titleView;
    public TextView singleButton;

    /**
     * Uses the fixed white alert style; on this path every configuration field keeps its default
     * unless assigned directly.
     */
    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.SyriNorBase_AlertDialogWhite);
    }

    /**
     * The Builder's Activity serves as the dialog's context. setCancelable is applied here, at
     * construction, so the back-key behaviour is already set when the dialog is shown.
     */
    public ConfirmDialog(Builder builder) {
        this(Builder.getActivity(builder));
        title = Builder.getTitle(builder);
        centerText = Builder.isCenterText(builder);
        activity = Builder.getActivity(builder);
        noText = Builder.getNoText(builder);
        yesText = Builder.getYesText(builder);
        singleText = Builder.getSingleText(builder);
        desc = Builder.getDesc(builder);
        cancelable = Builder.isCancelable(builder);
        setCancelable(cancelable);
        noColor = Builder.getNoColor(builder);
        singleMode = Builder.isSingleMode(builder);
        yesColor = Builder.getYesColor(builder);
        singleColor = Builder.getSingleColor(builder);
        noListener = Builder.getNoListener(builder);
        yesListener = Builder.getYesListener(builder);
        singleListener = Builder.getSingleListener(builder);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        int id = v.getId();
        if (id == R.id.yes) {
            if (yesListener != null)
                yesListener.onClick(v);
        }
        if (id == R.id.no) {
            if (noListener != null)
                noListener.onClick(v);
        }
        if (id == R.id.bt_single_click) {
            if (singleListener != null)
                singleListener.onClick(v);
        }
        dismissDialog();
        EventCollector.getInstance().onViewClicked(v);
    }

    public void dismissDialog() {
        DialogHelper.dismissSafely(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syrinor_base_dialog_center_view);
        initView();
        applyTexts();
        applyText(noButton, noText, noColor);
        applyText(yesButton, yesText, yesColor);
        applyText(singleButton, singleText, singleColor);
        // Outside touches never close this dialog, even when cancelable is true; cancelable still
        // governs the back key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each of these ids must exist in the inflated layout, since the results are used without null
     * checks. Listeners are attached to all three buttons whichever mode is chosen.
     */
    public final void initView() {
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_description);
        singleButton = findViewById(R.id.bt_single_click);
        LinearLayout twoButtonRootView = findViewById(R.id.ll_twobutton_rootview);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        if (singleMode) {
            twoButtonRootView.setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
        } else {
            twoButtonRootView.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only a non-null, visible view is changed. A null or empty string keeps the layout's text,
     * and a non-zero color is treated as a resource id and resolved through the context's
     * resources before it is applied.
     */
    public final void applyText(TextView tv, String string, int color) {
        if (tv != null && tv.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(string)) {
                tv.setText(string);
            }
            if (color != 0) {
                tv.setTextColor(getContext().getResources().getColor(color));
            }
        }
    }

    /**
     * Ignores null or empty text. Before onCreate descView is null, so the call does nothing and
     * the text is not kept for later.
     */
    public void setDescText(String text) {
        if (!TextUtils.isEmpty(text) && descView != null) {
            descView.setText(text);
        }
    }

    /**
     * A null or empty title leaves the layout's own title text in place; the description goes
     * through setDescText with the same empty-string rule.
     */
    public final void applyTexts() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        setDescText(desc);
        if (centerText) {
            descView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Showing goes through DialogHelper rather than calling show() directly.
     */
    public void showDialog() {
        DialogHelper.showSafely(this);
    }

    /**
     * Fluent setters each return this so calls can be chained; the static getters are what the
     * ConfirmDialog constructor reads.
     */
    public static class Builder {
        public boolean cancelable = true;
        public String title;
        public String desc;
        public boolean centerText;
        public Activity activity;
        public int noColor;
        public View.OnClickListener noListener;
        public int yesColor;
        public View.OnClickListener yesListener;
        public String noText;
        public String yesText;
        public boolean singleMode;
        public View.OnClickListener singleListener;
        public String singleText;
        public int singleColor;

        /**
         * This Activity becomes the dialog's context and is copied into its activity field.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ConfirmDialog create() {
            return new ConfirmDialog(this);
        }

        public Builder setNoListener(View.OnClickListener listener) {
            this.noListener = listener;
            return this;
        }

        public Builder setYesListener(View.OnClickListener listener) {
            this.yesListener = listener;
            return this;
        }

        public Builder setSingleListener(View.OnClickListener singleListener) {
            this.singleListener = singleListener;
            return this;
        }

        public Builder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public Builder setSingleColor(int singleColor) {
            this.singleColor = singleColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoText(String noText) {
            this.noText = noText;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setYesText(String yesText) {
            this.yesText = yesText;
            return this;
        }

        public Builder setYesColor(int agreeColor) {
            this.yesColor = agreeColor;
            return this;
        }

        public Builder setNoColor(int acceptColor) {
            this.noColor = acceptColor;
            return this;
        }

        /**
         * Single mode also forces cancelable to false; a later setCancelable(true) call turns it
         * back on, so call order matters.
         */
        public Builder setSingleMode() {
            this.singleMode = true;
            this.cancelable = false;
            return this;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static boolean isSingleMode(Builder builder) {
            return builder.singleMode;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static boolean isCenterText(Builder builder) {
            return builder.centerText;
        }

        public static int getYesColor(Builder builder) {
            return builder.yesColor;
        }

        public static int getNoColor(Builder builder) {
            return builder.noColor;
        }

        public static int getSingleColor(Builder builder) {
            return builder.singleColor;
        }

        public static String getNoText(Builder builder) {
            return builder.noText;
        }

        public static String getYesText(Builder builder) {
            return builder.yesText;
        }

        public static String getSingleText(Builder builder) {
            return builder.singleText;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getDesc(Builder builder) {
            return builder.desc;
        }

        public static View.OnClickListener getYesListener(Builder builder) {
            return builder.yesListener;
        }

        public static View.OnClickListener getNoListener(Builder builder) {
            return builder.noListener;
        }

        public static View.OnClickListener getSingleListener(Builder builder) {
            return builder.singleListener;
        }

    }
}
