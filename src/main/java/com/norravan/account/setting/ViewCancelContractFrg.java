/*
 * Shows the account-cancellation agreement in a web view. The user can go on to SMS verification
 * only after scrolling the page to its bottom and ticking the agreement box. onCreateView binds
 * the views and onViewCreated then loads the page, so setupWebView always gets the bound web view.
 * A commit tap requests an SMS code, copies the reply into a session object and pushes the code
 * page with a resend sender and a verifier. When that page reports a verified code, the stored
 * report context is passed to the cancellation action.
 */
package com.norravan.account.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.account.smsverify.CancellationVerifyCodeInputFrg;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyHandler;
import com.norravan.account.widget.ScrollChangeWebView;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;

import app.auth.AccountActions;
import app.auth.ApiCallback;
import loading.LoadingDialog;
import navigation.AppNavigator;
import report.ReportContext;
import app.toast.ToastUtils;

public class ViewCancelContractFrg extends BaseFragment implements View.OnClickListener {
    public WebView webView;
    /**
     * Set only through newInstance and not read until a code has been verified.
     */
    public ReportContext contractApi;
    public boolean protocolChecked;
    public TextView commitButton;
    public CheckBox protocolCheck;
    /**
     * Within this class it becomes true only through the scroll listener set in setupWebView and
     * is never reset, so one scroll to the bottom unlocks the commit tap for the rest of the
     * fragment's life.
     */
    public boolean scrolledToBottom;
    public KwTitleBar titleBar;
    public boolean destroyed;

    public static ViewCancelContractFrg newInstance(ReportContext contractApi) {
        ViewCancelContractFrg fragment = new ViewCancelContractFrg();
        fragment.contractApi = contractApi;
        return fragment;
    }

    /**
     * The button state follows protocolChecked alone. The scroll condition is checked separately
     * on tap, so an enabled button can still refuse with a reminder toast.
     */
    public final void updateCommitButton() {
        if (protocolChecked) {
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.usermodule_account_merge_commit_btn_bg);
        } else {
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.drawable.usermodule_account_merge_commit_btn_bg_default);
        }
    }

    /**
     * Requests the SMS code to the bound phone and opens the code page.
     */
    public final void submitCancel() {
        LoadingDialog.show("发送中");
        AccountMgr.getInstance().requestSmsInfo(new ApiCallback<SmsVerifyApi.SendCodeResult>() {
            @Override
            public void onSuc(SmsVerifyApi.SendCodeResult body) {
                LoadingDialog.dismiss();
                // The fields are copied into a new result with type fixed to 5, the same value
                // later passed to SmsVerifyApi.getAppKey in the verifier. This object becomes the
                // session whose smsId the code page replaces on a resend.
                SmsVerifyApi.SendCodeResult code = new SmsVerifyApi.SendCodeResult();
                code.nationCode = body.nationCode;
                code.phone = body.phone;
                code.smsId = body.smsId;
                code.type = 5;
                showVerifyCode(code);
            }

            @Override
            public void onFail(int errCode, String errisMsg) {
                // The loading dialog is closed on both outcomes; on failure the user stays on the
                // agreement page and sees the server message.
                LoadingDialog.dismiss();
                ToastUtils.postTextToast(errisMsg);
            }
        });
    }

    public final void setupWebView(WebView webView) {
        // 禁用硬件加速
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                JsInjector.getInstance().onProgressChanged(view, newProgress);
                // Progress at or below 10 shows the loading dialog and progress of 99 or more
                // closes it; values in between leave it unchanged.
                if (newProgress <= 10) {
                    LoadingDialog.show("加载中...");
                } else if (newProgress >= 99) {
                    LoadingDialog.dismiss();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                JsInjector.getInstance().onPageStarted(view);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same web view and true is returned, so navigation
                // stays on this page.
                view.loadUrl(url);
                return true;
            }
        });
        // Only a ScrollChangeWebView reports reaching the bottom. With any other web view
        // scrolledToBottom stays false, and the commit tap only shows the read-fully toast.
        if (webView instanceof ScrollChangeWebView) {
            ((ScrollChangeWebView) webView).setOnScrollBomListener(new ScrollChangeWebView.OnScrollBottomListener() {
                @Override
                public void onScrollBottom() {
                    scrolledToBottom = true;
                }
            });
        }
        webView.loadUrl("https://mp.agreements.example/agreement/cancel?hideNavbar=hide");
    }

    /**
     * The code page receives this same params object, so the smsId it writes after a resend is the
     * one the verifier below reads.
     */
    public final void showVerifyCode(final SmsVerifyApi.SendCodeResult params) {
        CancellationVerifyCodeInputFrg fragment = CancellationVerifyCodeInputFrg.newInstance(params, new VerifyHandler.ResultListener() {
            @Override
            public void onVerified(@NonNull SmsVerifyApi.VerifyResult result) {
                ToastUtils.postTextToast("注销成功");
                AccountActions.onAccountCancelled(contractApi);
            }
        });
        fragment.setSender(new CancellationVerifyCodeInputFrg.VerifyCodeSender() {
            @Override
            public void sendVerifyCode(@NonNull CancellationVerifyCodeInputFrg.SendCodeCallback callback) {
                // a resend asks for a new code; the code page keeps the new smsId
                AccountMgr.getInstance().requestSmsInfo(new ApiCallback<SmsVerifyApi.SendCodeResult>() {
                    @Override
                    public void onSuc(SmsVerifyApi.SendCodeResult data) {
                        callback.onSendSuccess(data.smsId);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onSendFail(msg);
                    }
                });
            }
        });
        fragment.setVerifier(new CancellationVerifyCodeInputFrg.VerifyCodeVerifier() {
            @Override
            public void verifyCode(String code, @NonNull final CancellationVerifyCodeInputFrg.VerifyResultCallback callback) {
                // params.smsId is read each time a check runs, not when the verifier was built, so
                // after a resend the newest id is sent.
                AccountMgr.getInstance().verifySmsCode(params.smsId, code, SmsVerifyApi.getAppKey(5), new ApiCallback<String>() {
                    @Override
                    public void onFail(int errCode, String errisMsg) {
                        ToastUtils.postTextToast(errisMsg);
                        // A failed check reaches the code page as an empty token, which makes that
                        // page clear the input and refocus instead of finishing.
                        callback.onVerifyResult("", params.type, params.phone);
                    }

                    @Override
                    public void onSuc(String sUrl) {
                        // On success the returned string becomes the token that the code page
                        // wraps into its verification result.
                        callback.onVerifyResult(sUrl, params.type, params.phone);
                    }
                });
            }
        });
        AppNavigator.getInstance().push(fragment);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        int vId = v.getId();
        // Tapping the frame around the box flips it, which fires the checked-change listener and
        // so updates protocolChecked and the button.
        if (vId == R.id.fl_protocol_check) {
            protocolCheck.setChecked(!protocolCheck.isChecked());
        } else if (vId == R.id.commit) {
            // The commit tap needs the scroll flag even though the button is enabled by the check
            // box alone.
            if (scrolledToBottom) {
                submitCancel();
            } else {
                ToastUtils.postTextToast("请阅读完毕合同");
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usermodule_cancellation_contract, container, false);
        titleBar = view.findViewById(R.id.in_title_bar);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                AppNavigator.getInstance().back();
            }
        });
        titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);
        titleBar.setMainTitle("请确认注销合同");

        webView = view.findViewById(R.id.web);
        commitButton = view.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        view.findViewById(R.id.fl_protocol_check).setOnClickListener(this);
        protocolCheck = view.findViewById(R.id.protocol_check);
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
                protocolChecked = isChecked;
                updateCommitButton();
                EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
            }
        });
        // protocolChecked starts false, so this call shows the button disabled, with its default
        // background, until the box is ticked.
        updateCommitButton();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Stops and destroys the web view before the view hierarchy is torn down. If the view is
     * recreated, onViewCreated runs setupWebView again on the new web view.
     */
    @Override
    public void onDestroyView() {
        destroyed = true;
        webView.clearView();
        webView.stopLoading();
        webView.destroy();
        super.onDestroyView();
    }

    /**
     * Runs after onCreateView has assigned webView, which setupWebView needs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebView(webView);
    }
}
