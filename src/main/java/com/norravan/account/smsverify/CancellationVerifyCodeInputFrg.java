/*
 * Collects a five-digit SMS code for account cancellation, shows the number it was sent to and
 * runs a resend countdown. The caller supplies a send result and a result listener, and may plug
 * in a sender for resends and a verifier for checks. Without a verifier, a VerifyCodeRequest built
 * on the same send result is used. A submit tap hands the code to the verifier. An empty token in
 * the reply clears the input for another try; any other token is built into a result for the
 * listener.
 */
package com.norravan.account.smsverify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.R;
import com.norravan.account.SmsCountdownHelper;
import com.norravan.account.widget.TouchConstraintLayout;
import com.norravan.account.widget.TouchRelativeLayout;
import com.norravan.account.widget.psdinput.GridPasswordView;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import loading.LoadingDialog;
import event.EventBus;
import navigation.AppNavigator;
import password.PasswordType;
import prefs.SharedPrefUtil;
import app.toast.ToastUtils;
import app.ui.AppBootstrap;
import app.ui.DensityUtils;
import app.ui.FontManager;
import app.ui.KeyboardUtil;

public class CancellationVerifyCodeInputFrg extends BaseFragment implements View.OnClickListener {
    public TextView phoneText;
    public View closeButton;
    public GridPasswordView codeInput;
    public View rootView;
    public TextView resendButton;
    public SmsCountdownHelper countdownTimer;
    public VerifyCodeSender sender;
    public VerifyCodeVerifier verifier;
    /**
     * Shared with the caller rather than copied; a successful resend overwrites its smsId, so
     * later checks on either side use the new id.
     */
    public SmsVerifyApi.SendCodeResult params;
    public View submitButton;
    public VerifyHandler.ResultListener resultListener;
    /**
     * A positive second locks the resend button and shows the time left, so a tick of 60 shows the
     * countdown text ending in (60s). Zero or less unlocks the button with the resend label.
     */
    public final SmsCountdownHelper.CountdownListener countdownListener = new SmsCountdownHelper.CountdownListener() {
        @Override
        public void onTick(int second) {
            if (second > 0) {
                resendButton.setEnabled(false);
                resendButton.setText("重新获取验证码(" + second + "s)");
            } else {
                resendButton.setEnabled(true);
                resendButton.setText("重新发送验证码");
            }
        }
    };

    public static CancellationVerifyCodeInputFrg newInstance(
            SmsVerifyApi.SendCodeResult params,
            VerifyHandler.ResultListener listener) {

        CancellationVerifyCodeInputFrg fragment = new CancellationVerifyCodeInputFrg();
        fragment.resultListener = listener;
        fragment.params = params;
        return fragment;
    }

    /**
     * Only a TouchRelativeLayout root gets the hook. Each touch dispatched through it hides the
     * keyboard, and false is returned for every event.
     */
    public final void hideKeyboardOnTouch(View rootView) {
        if (rootView instanceof TouchRelativeLayout) {
            ((TouchRelativeLayout) rootView).setOnDispatchTouchEventListener(new TouchConstraintLayout.OnDispatchTouchEventListener() {
                @Override
                public boolean onDispatchTouchEvent(MotionEvent ev) {
                    KeyboardUtil.hideKeyboard(rootView);
                    return false;
                }
            });
        }
    }


    public final void initResendButton(View view) {
        resendButton = view.findViewById(R.id.tv_again_code);
        resendButton.setOnClickListener(this);

        // The countdown starts as soon as the view is built, because the page is opened only after
        // a code has been sent.
        countdownTimer = new SmsCountdownHelper();
        countdownTimer.startCallbackCountdown(countdownListener);
    }


    public final void initCodeInput(View view) {
        codeInput = view.findViewById(R.id.verfication_code_phone);
        codeInput.setPasswordType(PasswordType.NUMBER);
        codeInput.setTypeFace(FontManager.getInstance().getTypeface());
        codeInput.initInputView();

        //延迟弹出键盘
        EventBus.getInstance().postDelayed(500, new EventBus.Task() {
            @Override
            public void call() {
                codeInput.forceInputFocus();
            }
        });

        //按屏幕宽度计算输入框高度
        ViewGroup.LayoutParams params = codeInput.getLayoutParams();
        // The height is a fifth of the screen width minus 102 dp, using integer division. On a
        // 1080 px screen where 102 dp is 306 px, (1080 - 306) / 5 gives 154 px. Without existing
        // layout params the height is left as laid out.
        if (params != null) {
            params.height = (AppBootstrap.screenWidth - DensityUtils.dpToPx(102.0F)) / 5;
        }
    }



    public final void verifyCode() {
        // 页面不可用时直接返回
        if (!isActivityAlive()) {
            return;
        }

        String code = codeInput.getPassWord();
        // Any code other than exactly five characters is ignored without a message, so a short
        // code does nothing.
        if (code.length() != 5) {
            return;
        }

        LoadingDialog.show("正在验证...");
        // When the caller set no verifier, the default request checks against params. It is kept
        // in the field, so later taps reuse it.
        if (verifier == null) {
            verifier = new VerifyCodeRequest(params);
        }
        verifier.verifyCode(code, new VerifyResultCallback() {
            @Override
            public void onVerifyResult(String token, int type, String phone) {
                // The loading dialog is closed before the liveness check, so it does not stay open
                // if the page went away in the meantime.
                LoadingDialog.dismiss();

                // 页面不可用时不再做后续处理
                if (!isActivityAlive()) {
                    return;
                }

                // An empty or null token counts as a failed check, whatever produced it, and
                // leaves the user on this page with a cleared input.
                if (TextUtils.isEmpty(token)) {
                    if (codeInput == null) {
                        return;
                    }
                    //清理密码框，提示再次输入
                    codeInput.clearPassword();
                    // 延迟弹出键盘
                    EventBus.getInstance().postDelayed(500, new EventBus.Task() {
                        @Override
                        public void call() {
                            if (codeInput != null) codeInput.forceInputFocus();
                        }
                    });
                } else {
                    // The token, type and phone are copied into a new VerifyResult; the listener
                    // decides what follows, since this method never navigates away.
                    SmsVerifyApi.VerifyResult result = new SmsVerifyApi.VerifyResult();
                    result.token = token;
                    result.type = type;
                    result.phone = phone;
                    resultListener.onVerified(result);
                }
            }
        });
    }

    public final boolean isActivityAlive() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return false;
        }
        return true;
    }

    /**
     * Hides the keyboard and releases the countdown, which Resume later resumes. Neither touches
     * the countdown before onCreateView has created it.
     */
    @Override
    public void Pause() {
        super.Pause();
        //隐藏键盘
        KeyboardUtil.hideKeyboard(rootView);
        if (countdownTimer != null) {
            countdownTimer.release();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (countdownTimer != null) {
            countdownTimer.resume();
        }
    }

    public interface VerifyResultCallback {
        void onVerifyResult(String token, int type, String phone);
    }

    public interface SendCodeCallback {
        void onSendFail(String msg);

        void onSendSuccess(String smsId);
    }

    /**
     * Called on each resend tap. The callback it answers through restarts the countdown on both
     * outcomes.
     */
    public interface VerifyCodeSender {
        void sendVerifyCode(@NonNull SendCodeCallback callback);
    }

    public interface VerifyCodeVerifier {
        void verifyCode(String code, @NonNull VerifyResultCallback callback);
    }

    public void setSender(VerifyCodeSender sender) {
        this.sender = sender;
    }

    public void setVerifier(VerifyCodeVerifier verifier) {
        this.verifier = verifier;
    }

    /**
     * Default verifier, used when none is set; it sends the session's smsId and type together with
     * the code to SmsVerifyApi.
     */
    public static class VerifyCodeRequest implements VerifyCodeVerifier {
        public final SmsVerifyApi.SendCodeResult session;

        public VerifyCodeRequest(@NonNull SmsVerifyApi.SendCodeResult session) {
            this.session = session;
        }

        @Override
        public void verifyCode(String code, @NonNull final VerifyResultCallback callback) {
            SmsVerifyApi.verifyCode(session.smsId, code, session.type, new SmsVerifyApi.ResultCallback<SmsVerifyApi.VerifyResult>() {
                @Override
                public void onResult(SmsVerifyApi.VerifyResult result) {
                    // A null result becomes an empty token with type -1, which the page treats as
                    // a failed check.
                    if (result == null) {
                        callback.onVerifyResult("", -1, "");
                    } else {
                        callback.onVerifyResult(result.token, result.type, result.phone);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == resendButton) {
            // The input is cleared before any send starts, and it is cleared even when no sender
            // is set.
            if (codeInput != null) {
                //清理密码框，提示再次输入
                codeInput.clearPassword();
                // 延迟弹出键盘
                EventBus.getInstance().postDelayed(500, new EventBus.Task() {
                    @Override
                    public void call() {
                        if (codeInput != null) codeInput.forceInputFocus();
                    }
                });
            }

            // With no sender nothing is requested and the countdown is not restarted, so the
            // resend button stays enabled.
            if (sender != null) {
                sender.sendVerifyCode(new SendCodeCallback() {
                    @Override
                    public void onSendFail(String msg) {
                        ToastUtils.postTextToastSafe(msg);
                        if (countdownTimer != null) {
                            // A failed send still restarts the countdown after showing the
                            // message, so resend is locked again either way.
                            countdownTimer.startCallbackCountdown(countdownListener);
                        }
                    }

                    @Override
                    public void onSendSuccess(String smsId) {
                        if (params != null) {
                            // This writes into the object shared with the caller, so the caller's
                            // verifier also checks against the new id.
                            params.smsId = smsId;
                        }
                        if (countdownTimer != null) {
                            countdownTimer.startCallbackCountdown(countdownListener);
                        }
                    }
                });
            }
        } else if (v == closeButton) {
            AppNavigator.getInstance().back();
        } else if (v == submitButton) {
            verifyCode();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.usermodule_cancellation_verify_code, null);
        phoneText = rootView.findViewById(R.id.tvUserPhoneNumber);
        submitButton = rootView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // The stored login number is the default, and a non-empty params.phone replaces it. If
        // both are empty, the text view keeps its layout text.
        String phone = SharedPrefUtil.getString("lr_lite_login", "login_mobile_num", "");
        String p = params == null ? "" : params.phone;
        if (!TextUtils.isEmpty(p)) {
            phone = p;
        }

        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(getString(R.string.usermodule_r_reg_code_to_phone, phone));
        }

        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        initResendButton(rootView);
        initCodeInput(rootView);

        hideKeyboardOnTouch(rootView);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    /**
     * Stops the countdown after the view is torn down; a new view gets a new helper from
     * initResendButton.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }
}
