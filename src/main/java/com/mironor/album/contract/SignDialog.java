/*
 * Builds and shows the contract-signing dialog: a seal image loaded from a local file, a consent
 * line with a clickable agreement link, a checkbox and a confirm button. Pressing confirm with the
 * box ticked disables the button and asks ContractManager for sign permission. On success it
 * dismisses the dialog, notifies the listener and passes the signer details to
 * PlayerFacade.openAuthPage. setSignInfo should run before confirmation, because finishSign
 * forwards the fields it sets.
 */
package com.mironor.album.contract;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import app.image.ImageLoader;
import app.player.PlayerFacade;
import app.toast.ToastUtils;
import app.ui.SpanUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.mironor.album.R;

import imageloader.ImageLoadOptions;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.regex.Pattern;

/**
 * 签署合同
 */
public class SignDialog {

    /**
     * 回调
     */
    public interface OnSignConfirmListener {
        /**
         * Called after the dialog is dismissed and before the auth page is opened.
         */
        void onConfirmed();
    }

    public final Activity activity;
    public String contractId;
    public String signerName;
    public String signerPhone;
    public String signerIdCard;

    public Dialog dialog;
    public long createdTime;
    public String contractTitle;
    public final String sealImagePath;
    public final ContractManager contractManager;
    public final OnSignConfirmListener confirmListener;
    /**
     * Null until createDialogView runs, which is why setConfirmEnabled checks for null.
     */
    public View confirmButton;
    /**
     * Center-crops the seal and shows the default album icon while loading and on error, so a
     * missing seal file still shows an image.
     */
    public ImageLoadOptions imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .setScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            .setPlaceholderRes(R.drawable.icon_default_album)
            .setErrorRes(R.drawable.icon_default_album).build();

    public SignDialog(Activity activity,
                      long createdTime,
                      String contractTitle,
                      String sealImagePath,
                      String contractId,
                      ContractManager contractManager,
                      OnSignConfirmListener confirmListener) {
        this.activity = activity;
        this.createdTime = createdTime;
        this.contractTitle = contractTitle;
        this.sealImagePath = sealImagePath;
        this.contractId = contractId;
        this.contractManager = contractManager;
        this.confirmListener = confirmListener;
    }

    /**
     * Also replaces the contractId given to the constructor. Fields never set reach openAuthPage
     * as null.
     */
    public void setSignInfo(String contractId, String signerName, String signerPhone, String signerIdCard) {
        this.contractId = contractId;
        this.signerName = signerName;
        this.signerPhone = signerPhone;
        this.signerIdCard = signerIdCard;
    }

    public final View createDialogView() {
        View contentView = View.inflate(activity, R.layout.album_sign_dialog_layout, null);

        SimpleDraweeView sealIv = (SimpleDraweeView) contentView.findViewById(R.id.seal_iv);
        TextView protocolText = contentView.findViewById(R.id.protocol_text);
        CheckBox sealCheck = contentView.findViewById(R.id.seal_check);

        setProtocolText(protocolText);
        // 印章图片加载
        ImageLoader.getLoader().loadUrl(sealIv, "file://" + sealImagePath, imageOptions);
        // 点击时根据勾选状态决定是否提交
        confirmButton = contentView.findViewById(R.id.confirm_btn);
        // The lambda captures the checkbox, so its state is read at click time rather than when
        // the view is built.
        confirmButton.setOnClickListener(v -> onSignClicked(sealCheck, v));
        return contentView;
    }

    private void onSignClicked(CheckBox checkBox, View v) {
        // The before and after collector calls wrap the whole handler, so the click is recorded
        // whether or not the box is ticked.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (!checkBox.isChecked()) {
            ToastUtils.postTextToast("");
        } else {
            submitSign();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public final void submitSign() {
        // Disabling first stops repeated taps from starting overlapping permission checks.
        setConfirmEnabled(false);
        contractManager.checkSignPermission(new ContractManager.RequestCallback() {
            @Override
            public void onSuc(Object data) {
                // finishSign runs before the button is re-enabled. By then the button belongs to a
                // dismissed dialog.
                finishSign();
                setConfirmEnabled(true);
            }

            @Override
            public void onFail(String msg) {
                // Re-enabled on failure so the user can retry; the server's message is not shown.
                setConfirmEnabled(true);
                ToastUtils.postTextToast("");
            }
        });
    }

    public final void finishSign() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (confirmListener != null) {
            confirmListener.onConfirmed();
        }
        PlayerFacade.getInstance().openAuthPage(contractId, signerName, signerPhone, signerIdCard);
    }

    public final void setConfirmEnabled(boolean enabled) {
        if (confirmButton == null) {
            return;
        }
        confirmButton.setEnabled(enabled);
    }

    /**
     * Dismisses a showing dialog first, then opens the user agreement only when an upload config
     * exists. Without a config the tap just closes the dialog.
     */
    private void onProtocolClicked(Object o) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        PlayerFacade facade = PlayerFacade.getInstance();
        if (facade.getUploadConfig() != null) {
            facade.openThirdPartyPage(facade.getUploadConfig().getUserAgreementUrl());
        }
    }

    public final void setProtocolText(TextView protocolText) {
        SpannableString spannableString = new SpannableString("已阅读并同意 电子认证服务协议 ");
        // The pattern includes the surrounding spaces, so the clickable span covers the agreement
        // phrase and the spaces around it.
        Pattern pattern = Pattern.compile(" 电子认证服务协议 ", Pattern.CASE_INSENSITIVE);
        SpanUtil.setClickSpan(spannableString, pattern, 0, this::onProtocolClicked, null, protocolText);
        protocolText.setText(spannableString);
        // 设置TextView可点击
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 显示弹窗
     */
    public void show() {
        // Each call creates a new dialog and replaces the dialog field, which finishSign and the
        // protocol link use to dismiss it.
        dialog = new ReportDialog(activity, R.style.album_sign_dialog);
        dialog.setContentView(createDialogView());
        dialog.setCancelable(true);
        dialog.show();
        // 设置弹窗宽度
        Window window = dialog.getWindow();
        // With no window the dialog is already showing, just at its default size and background.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        // Width is 74% of the screen, truncated. For example, 1080 px gives 799.2, which becomes
        // 799.
        layoutParams.width = (int) (widthPixels * 0.74);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Static forwarder to finishSign for callers outside the instance.
     */
    public static void callFinishSign(SignDialog signDialog) {
        signDialog.finishSign();
    }

    public static void callSetConfirmEnabled(SignDialog signDialog, boolean enabled) {
        signDialog.setConfirmEnabled(enabled);
    }
}
