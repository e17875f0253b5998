/*
 * Builds and shows a non-cancelable privacy-protocol dialog whose body text carries a clickable,
 * theme-colored link phrase. The link and the two buttons each dismiss the dialog before notifying
 * an optional ProtocolCallback. showPrivacyDialog creates the dialog, stores it in the static
 * field, fills it through createContentView and sizes its window after showing it. The button
 * handlers wrap their work in the click collector's before and after calls, so each click is
 * reported around the callback.
 */
package app.mine.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.mine.cert.MineRouter;
import app.ui.SpanUtil;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.lordaren.minemodule.R;

import java.util.regex.Pattern;

public class ProtocolDialogs {
    /**
     * Overwritten by each showPrivacyDialog call. The click handlers use the dialog passed to
     * createContentView, not this field.
     */
    public static Dialog dialog;

    public static final String PRIVACY_URL = "https://api.253.com/api_doc/yin-si-zheng-ce/ge-ren-xin-xi-bao-hu-sheng-ming.html";

    /**
     * 创建通用内容视图
     */
    @SuppressLint("StringFormatInvalid")
    public static View createContentView(Dialog dialog, Activity context,
                                          ProtocolCallback callback) {
        View view = View.inflate(context, R.layout.mine_real_protocol_dialog, null);
        // 可点击协议文案
        TextView tvContent = view.findViewById(R.id.tv_content);
        // The same phrase is inserted into the formatted string and then searched for by both
        // patterns below, so the click span and the color span are applied only if the two stay
        // identical.
        String content = context.getString(R.string.mine_sdk_proto, "《个人信息保护声明》");
        SpannableString spannableString = new SpannableString(content);
        SpanUtil.setClickSpan(spannableString, Pattern.compile("《个人信息保护声明》", Pattern.CASE_INSENSITIVE), 0,
                o -> onPrivacyLinkClick(dialog, callback, o), null, tvContent);
        SpanUtil.setColorSpan(ContextCompat.getColor(context, R.color.app_theme_color), spannableString, Pattern.compile("《个人信息保护声明》", Pattern.CASE_INSENSITIVE), 0);
        tvContent.setText(spannableString);

        // 设置按钮事件
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> onAgreeClick(dialog, callback, v));

        view.findViewById(R.id.tv_ok).setOnClickListener(v -> onOkClick(dialog, callback, v));
        return view;
    }

    /**
     * 点击跳转阅读隐私协议
     */
    public static void onPrivacyLinkClick(Dialog dialog, ProtocolCallback callback, Object o) {
        // The dialog is dismissed before routing away to the policy page, and a null callback is
        // allowed.
        dialog.dismiss();
        String url = PRIVACY_URL;
        MineRouter.openUrl(url);
        if (callback != null) {
            callback.onPolicyClick();
        }
    }

    public static void onAgreeClick(Dialog dialog, ProtocolCallback callback, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        dialog.dismiss();
        if (callback != null) {
            callback.onAgree();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public static void onOkClick(Dialog dialog, ProtocolCallback callback, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        dialog.dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public interface ProtocolCallback {
        void onAgree();

        void onConfirm();

        void onPolicyClick();
    }

    /**
     * 显示隐私协议弹窗
     *
     * @param activity 上下文
     * @param callback 回调接口
     */
    public static void showPrivacyDialog(Activity activity, ProtocolCallback callback) {
        dialog = new ReportDialog(activity, R.style.SyriNorBase_AlertDialogWhite);
        dialog.setContentView(createContentView(dialog, activity, callback));
        // Neither the back key nor a tap outside can close it, so only the buttons or the link
        // dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        // The window is adjusted only after show(), once the content view is set. Its width is 74%
        // of the screen width, so a 1080 px screen gives (int) 799.2 = 799 px, and its height
        // wraps the content.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // 宽度74%
        params.width = (int) (metrics.widthPixels * 0.74);

        // 高度WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
