/*
 * Manages the user's consent to the service agreement and privacy policy. On first use
 * showProtocolDialog shows a modal dialog whose links open the two documents; agreeing stores a
 * flag in shared preferences, and later calls skip the dialog and call onAgree at once. Every
 * agreement schedules checkProtocolVersion, which compares a remotely supplied version with the
 * stored one and clears the flag when a newer version appears, so the dialog returns on the next
 * launch. Links open a web page through a VIEW intent; if that fails, a detail dialog shows local
 * text and replaces it with text fetched from the server.
 */
package com.brirotra.lite.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirotra.lite.R;
import com.norravan.media.utils.TsUrlManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

import app.support.AppHolder;
import app.toast.ToastUtils;
import app.ui.SpanUtil;

import prefs.SharedPrefUtil;

import bridge2.Log2;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import service.ServiceLocator;

import thirdparty.ThirdPartyModule;

import java.util.regex.Pattern;

import org.json.JSONObject;

import event.EventBus;

public class ProtocolHelper {
    /**
     * These type keys pick the web page in openProtocolPage and name both the request URL and the
     * JSON object read in loadProtocolContent.
     */
    public static final String SERVER_TYPE = "server";
    public static final String SECRET_TYPE = "secret";


    /**
     * 判断协议是否同意过
     *
     */
    public static boolean isProtocolAccepted() {
        // A missing key reads as false, so the dialog shows on first run; onAgreeClicked sets it
        // and checkProtocolVersion can clear it.
        return SharedPrefUtil.getBoolean("" , "key_protocol_dialog_is_showed", false);
    }

    /**
     * 显示协议对话框
     *
     * @param activity 宿主Activity
     * @param callback 协议处理回调（同意/不同意）
     */
    public static void showProtocolDialog(Activity activity, ProtocolCallback callback) {
        // Already accepted: agree at once without a dialog; the version check is scheduled only
        // when a callback is present.
        if (isProtocolAccepted()) {
            // 协议已同意过，直接跳转后续页面
            if (callback != null) {
                callback.onAgree();
                checkProtocolVersion();
            }
            return;
        }
        Dialog dialog = new ReportDialog(activity, R.style.syrinor_app_about_dialog);
        View contentView = createProtocolDialogView(dialog, activity, callback);
        dialog.setContentView(contentView);
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons act.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Without a window the dialog cannot be sized; the code then calls onAgree as if accepted,
        // without storing acceptance.
        if (window == null) {
            if (callback != null) {
                callback.onAgree();
                checkProtocolVersion();
            }
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 74% of the screen width and height is 1.5 times that width: on a 1080 px wide
        // screen, 799 px by 1198 px.
        layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.74);
        layoutParams.height = (int) (layoutParams.width * 1.5);
        window.setAttributes(layoutParams);
    }

    /**
     * 创建协议对话框视图
     */
    public static View createProtocolDialogView(final Dialog dialog,
                                                final Activity activity,
                                                final ProtocolCallback callback) {
        View dialogView = View.inflate(activity, R.layout.syrinor_app_protocol_dialog, null);
        TextView contentView = dialogView.findViewById(R.id.tv_content);

        // 设置可点击的协议内容
        String contentString = activity.getString(
                R.string.protocol_dialog_content,
                " 用户服务协议 ",
                " 隐私政策 "
        );
        SpannableString spannableString = new SpannableString(contentString);
        // 设置用户协议点击事件
        SpanUtil.setClickSpan(spannableString, Pattern.compile(" 用户服务协议 ", Pattern.CASE_INSENSITIVE), 0,
                (data) -> openUserServiceAgreement(activity, data), null,
                contentView);
        // 设置隐私政策点击事件
        SpanUtil.setClickSpan(spannableString, Pattern.compile(" 隐私政策 ", Pattern.CASE_INSENSITIVE), 0,
                (data) -> openPrivacyPolicy(activity, data), null,
                contentView);
        // 设置用户协议文字颜色
        SpanUtil.setColorSpan(ContextCompat.getColor(AppHolder.getAppContext(), R.color.app_theme_color), spannableString,
                Pattern.compile(" 用户服务协议 ", Pattern.CASE_INSENSITIVE), 0);
        // 设置隐私政策文字颜色
        SpanUtil.setColorSpan(ContextCompat.getColor(AppHolder.getAppContext(), R.color.app_theme_color), spannableString,
                Pattern.compile(" 隐私政策 ", Pattern.CASE_INSENSITIVE), 0);
        contentView.setText(spannableString);

        // 设置按钮点击事件
        dialogView.findViewById(R.id.tv_agree).setOnClickListener((v) -> onAgreeClicked(dialog, callback, v));
        dialogView.findViewById(R.id.tv_ok).setOnClickListener((v) -> onRefuseClicked(callback, v));

        return dialogView;
    }

    /**
     * 同意协议按钮点击处理
     */
    public static void onAgreeClicked(Dialog dialog, ProtocolCallback callback, View v) {
        // onViewClickedBefore and onViewClicked wrap each button handler here so the event
        // collector sees the click.
        EventCollector.getInstance().onViewClickedBefore(v);
        // Acceptance is stored before onAgree, so isProtocolAccepted is already true when the
        // launch flow starts.
        dialog.dismiss();
        // 保存协议已同意状态
        SharedPrefUtil.putBoolean("", "key_protocol_dialog_is_showed", true, false);
        if (callback != null) {
            callback.onAgree();
            checkProtocolVersion();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * 拒绝协议按钮点击处理
     */
    public static void onRefuseClicked(ProtocolCallback callback, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Refusal does not dismiss the dialog; without a callback the user only sees a toast and
        // can still agree.
        if (callback != null) {
            callback.onRefuse();
        } else {
            ToastUtils.postTextToast("您需同意后才能继续使用示例应用提供的服务");
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * 检查协议更新
     */
    public static void checkProtocolVersion() {
        // Runs 5000 ms after an agreement and only updates stored state, so a change takes effect
        // on the next showProtocolDialog call.
        EventBus.getInstance().postDelayed(5000, new EventBus.Task() {
            @Override
            public void call() {
                ThirdPartyModule module = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
                // Returns without changes if the module or its version is unavailable.
                if (module == null) {
                    return;
                }
                String version = module.getApiProvider().getProtocolVersion();
                if (version == null) {
                    return;
                }
                try {
                    long newVersion = Long.parseLong(version);
                    // Stored version defaults to 0. Stored 0, remote 3: stores 3 and keeps
                    // acceptance. Stored 3, remote 4: clears acceptance and stores 4, so the
                    // dialog returns. Remote 2: nothing changes. A non-numeric version throws
                    // NumberFormatException, caught below.
                    long localVersion = SharedPrefUtil.getLong("", "key_protocol_version", 0L);
                    if (localVersion < newVersion) {
                        // 0 means no version has been recorded yet, so the first recording does
                        // not ask the user again.
                        if (localVersion != 0) {
                            //协议有更新时重新显示协议弹窗
                            SharedPrefUtil.putBoolean("", "key_protocol_dialog_is_showed", false, false);
                        }
                        SharedPrefUtil.putLong("", "key_protocol_version", newVersion, false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 打开用户服务协议链接
     */
    public static void openUserServiceAgreement(Activity activity, Object data) {
        // The local agreement text is used only by the fallback dialog when no app can open the
        // page.
        openProtocolPage(activity, " 用户服务协议 "
                , String.valueOf(activity.getString(R.string.user_service_agreement_content)), SERVER_TYPE);
    }

    /**
     * 打开隐私政策
     */
    public static void openPrivacyPolicy(Activity activity, Object data) {
        // The local privacy text is the three string parts joined in order.
        openProtocolPage(activity, " 隐私政策 "
                , String.valueOf(activity.getString(R.string.privacy_policy_content_part1))
                + activity.getString(R.string.privacy_policy_content_part2)
                + activity.getString(R.string.privacy_policy_content_part3), SECRET_TYPE);
    }

    /**
     *跳到web页面查看详情
     */
    public static void openProtocolPage(Activity activity, String title, String content, String type) {
        // Any type other than the two constants keeps this default page.
        String targetUrl = "https://docs.example/agreement/secret?hideNavbar=hide";
        switch (type) {
            case SERVER_TYPE:
                targetUrl = "https://docs.example/agreement/serve?hideNavbar=hide";
                break;
            case SECRET_TYPE:
                targetUrl = "https://docs.example/agreement/secret?hideNavbar=hide";
                break;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(targetUrl));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no activity can handle the link, startActivity throws and the in-app detail
            // dialog opens instead.
            AppHolder.getAppContext().startActivity(intent);
        } catch (Exception e) {

            showProtocolDetailDialog(activity, title, content, type);
        }
    }

    /**
     * 显示协议详细内容对话框
     *
     * @param activity 宿主Activity
     * @param title    标题
     * @param content  内容
     */
    public static void showProtocolDetailDialog(Activity activity, String title, String content, String type) {
        final Dialog dialog = new ReportDialog(activity, R.style.syrinor_app_about_dialog);
        View contentView = View.inflate(activity, R.layout.syrinor_app_protocol_dialog_detail, null);

        // 设置关闭按钮点击事件
        contentView.findViewById(R.id.close).setOnClickListener((view) -> onDetailCloseClicked(dialog, view));

        TextView titleView = contentView.findViewById(R.id.title);
        // The local title and text show at once; the server copy replaces the text only if the
        // response arrives while the dialog is open.
        titleView.setText(title);

        TextView contentView2 = contentView.findViewById(R.id.content);
        contentView2.setText(content);

        dialog.setContentView(contentView);
        dialog.show();

        Window window = dialog.getWindow();
        // Without a window this returns before sizing and before the request, so only the local
        // text is shown.
        if (window == null) {
            return;
        }

        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sized to 78% of screen width by 65% of screen height, so 1080 x 2340 px gives 842 x
        // 1521.
        layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.78);
        layoutParams.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.65);
        window.setAttributes(layoutParams);
        // Fetches the document for this type; the response goes to loadProtocolContent with the
        // same dialog and text view.
        final HttpRequest request = HttpRequest.create(TsUrlManager.getProtocolUrl(type));
        HttpClient2.getInstance().getClient().enqueue(request, (obj) -> loadProtocolContent(dialog, type, contentView2, obj));

    }

    /**
     * 关闭详细内容对话框
     */
    public static void onDetailCloseClicked(Dialog dialog, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        dialog.dismiss();
        EventCollector.getInstance().onViewClicked(view);
    }

    public static void loadProtocolContent(Dialog dialog, String type, TextView contentView2, HttpResponse response) {
        // Skips the update if the user closed the dialog before the response arrived.
        if (dialog.isShowing()) {
            try {
                // Reads the data object, then the object named by type, then its content string; a
                // missing data or type object throws NullPointerException, which is caught below,
                // and the local text stays.
                JSONObject jsonObject = new JSONObject(response.getBodyText());
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject object = data.optJSONObject(type);
                String content = object.optString("content");
                Log.e("dev", "showContentDialog: ====" + content);
                // Html.fromHtml ignores plain newlines, so each one becomes a br tag first;
                // LinkMovementMethod then makes links in the HTML clickable.
                contentView2.setText(Html.fromHtml(content.replace("\n", "<br />")));
                contentView2.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception ex) {
                Log2.e("" + ex.getMessage());
            }
        }
    }
    /**
     * 协议回调接口
     */
    public interface ProtocolCallback {
        /**
         * 同意协议回调
         */
        void onAgree();

        /**
         * 拒绝协议回调
         */
        void onRefuse();
    }


}
