/*
 * Shows an informational dialog with a title, a description, an icon and one button that closes
 * it. Builder holds the values, the Builder-based constructor copies them into fields, and
 * onCreate inflates the layout, binds the views and lets initView write the values in. Touches
 * outside the dialog do not close it.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.example.basemodule.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

import app.ui.DialogHelper;

public class TipsDialog extends ReportDialog {

    public Activity activity;
    public String title;
    /**
     * Kept as a CharSequence so styled text reaches setText with its spans.
     */
    public CharSequence desc;
    @DrawableRes
    public int iconRes;
    public TextView titleView;
    public TextView descView;
    public ImageView icon;

    /**
     * Uses the shared white alert style and keeps the Activity reference.
     */
    public TipsDialog(@NonNull Activity activity) {
        super(activity, R.style.SyriNorBase_AlertDialogWhite);
        this.activity = activity;
    }

    public TipsDialog(Builder builder) {
        this(Builder.getActivity(builder));
        activity = Builder.getActivity(builder);
        title = Builder.getTitle(builder);
        desc = Builder.getDesc(builder);
        iconRes = Builder.getIconRes(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_qr_dialog_tips);
        findViewById(R.id.tv_yes).setOnClickListener(this::onOkClicked);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        icon = findViewById(R.id.iv_wechat);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * The OK button only dismisses, wrapped in EventCollector click reporting.
     */
    private void onOkClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        dismissDialog();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Values are applied unconditionally, so a null title or description shows empty text.
     */
    public final void initView() {
        titleView.setText(title);
        descView.setText(desc);
        icon.setImageResource(iconRes);
    }

    public void dismissDialog() {
        DialogHelper.dismissSafely(this);
    }

    public void showDialog() {
        DialogHelper.showSafely(this);
    }

    /**
     * Fluent builder whose static getters are read by the TipsDialog(Builder) constructor; iconRes
     * is 0 unless set.
     */
    public static class Builder {
        public Activity activity;
        public String title;
        public CharSequence desc;
        @DrawableRes
        public int iconRes;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public TipsDialog create() {
            return new TipsDialog(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(CharSequence desc) {
            this.desc = desc;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static CharSequence getDesc(Builder builder) {
            return builder.desc;
        }

        public static int getIconRes(Builder builder) {
            return builder.iconRes;
        }
    }
}
