/*
 * Screen where the user types a five-digit SMS code. Once all five digits are in, the code goes to
 * a CodeVerifier. By default that verifier calls SmsVerifyApi.verifyCode with the smsId and type
 * held in info. A non-empty token reaches the ResultListener as a VerifyResult, while an empty one
 * clears the input for another try. A countdown keeps the resend button disabled, and a resend
 * goes through the PhoneRequester, whose new smsId replaces the one in info; some verify types
 * also offer a switch to ID-card verification.
 */
package com.norravan.account.smsverify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountFacade;
import com.norravan.account.R;
import com.norravan.account.SmsCountdownHelper;
import com.norravan.account.idverify.InputIDVerifyFragment;
import com.norravan.account.widget.psdinput.GridPasswordView;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.auth.AccountRouter;
import loading.LoadingDialog;
import event.EventBus;
import navigation.AppNavigator;
import app.toast.ToastUtils;
import app.ui.AppBootstrap;
import app.ui.DensityUtils;
import app.ui.FontManager;
import app.ui.KeyboardUtil;
import password.PasswordType;

public class VerifyCodeInputFragment extends BaseFragment implements View.OnClickListener {

    private TextView resendButton;
    private GridPasswordView passwordView;
    private VerifyHandler.ResultListener resultListener;
    private SmsCountdownHelper countdownTimer;
    private SmsVerifyApi.SendCodeResult info;
    private PhoneRequester phoneRequester;
    private CodeVerifier verifier;
    private View otherVerifyButton;
    private View closeButton;
    private View otherVerifyLayout;
    private TextView phoneText;
    private View rootView;

    /**
     * Stores info and the listener directly on the instance; info must be non-null when a code is
     * entered unless a CodeVerifier has been set.
     */
    public static VerifyCodeInputFragment newInstance(SmsVerifyApi.SendCodeResult info, VerifyHandler.ResultListener resultListener) {
        VerifyCodeInputFragment fragment = new VerifyCodeInputFragment();
        fragment.resultListener = resultListener;
        fragment.info = info;

        return fragment;
    }

    /**
     * Needs resendButton, passwordView and closeButton already looked up.
     */
    private void bindReport() {
        AccountFacade.getInstance().recordElement(resendButton,"codeagain");
        AccountFacade.getInstance().recordElement(passwordView,"codeinput");
        AccountFacade.getInstance().recordElement(closeButton,"return");
        AccountFacade.getInstance().recordElement(closeButton,"return");
    }

    /**
     * The countdown starts as soon as the view is built, so the button stays disabled until the
     * countdown reaches zero.
     */
    private void initResendButton(View rootView) {
        resendButton = rootView.findViewById(R.id.again_phone_code);
        resendButton.setOnClickListener(this);
        countdownTimer = new SmsCountdownHelper();
        countdownTimer.startCallbackCountdown(countdownListener);
    }

    private void initPasswordView(View rootView) {
        passwordView = rootView.findViewById(R.id.verfication_code_phone);
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.setTypeFace(FontManager.getInstance().getTypeface());
        passwordView.initInputView();

        // Focus is requested 500 ms later through the event bus rather than at once.
        EventBus.getInstance().postDelayed(500, new EventBus.Task() {

            @Override
            public void call() {
                passwordView.forceInputFocus();
            }
        });

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String str) {
                verifyPassword();
            }
        });

        ViewGroup.LayoutParams layoutParams = passwordView.getLayoutParams();

        if (layoutParams != null) {
            // one fifth of the screen width minus 102dp
            int height =  (AppBootstrap.screenWidth - DensityUtils.dpToPx(102.0F)) / 5;

            // Example: if the screen is 1080 px wide and 102 dp is 306 px, each cell is (1080 -
            // 306) / 5 = 154 px high.
            layoutParams.height = height;
        }


    }

    /**
     * Runs only while the fragment is attached and exactly five digits are present; any other
     * length is ignored.
     */
    private void verifyPassword() {
        if (!isAlive()) return;
        String password = this.passwordView.getPassWord();
        if (password.length() != 5) return;
        // The loading dialog opened here is closed in submitCode.
        LoadingDialog.show("正在验证...");

        // A verifier set through setCodeVerifier takes precedence; otherwise one is built from
        // info on first use and reused for later attempts.
        if (verifier == null) verifier = new DefaultCodeVerifier(info);

        verifier.verify(password, (t, type, ph) -> {
            submitCode(t, type, ph);
        });
    }

    /**
     * An empty token means failure: DefaultCodeVerifier maps a null API result to an empty token,
     * type -1 and an empty phone.
     */
    private void submitCode(String result, int type, String ph) {
        // Dismissed before the liveness check, so the dialog closes even if the fragment went away
        // during the request.
        LoadingDialog.dismiss();
        if (!isAlive()) return;

        if (TextUtils.isEmpty(result)) {
            if (passwordView != null) {
                passwordView.clearPassword();
                // ClearPasswordTask puts focus back on the input 500 ms after it is cleared, so
                // the user can type a new code.
                EventBus.getInstance().postDelayed(500, new ClearPasswordTask(this));
            }
        } else {
            SmsVerifyApi.VerifyResult verifyResult = new SmsVerifyApi.VerifyResult();

            verifyResult.token = result;
            verifyResult.type = type;
            verifyResult.phone = ph;

            // Token, type and phone come from the verifier, not from info.
            resultListener.onVerified(verifyResult);
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        KeyboardUtil.hideKeyboard(rootView);
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (countdownTimer != null) {
            countdownTimer.resume();
        }
    }

    /**
     * Driven by SmsCountdownHelper. Example: time 42 disables the button and shows the retry text
     * with (42s), and time 0 re-enables it with the resend text.
     */
    private final SmsCountdownHelper.CountdownListener countdownListener = new SmsCountdownHelper.CountdownListener() {
        @Override
        public void onTick(int time) {
            if (time > 0) {
                resendButton.setEnabled(false);
                resendButton.setText("重新获取" + "(" + time + "s)");
            } else {
                resendButton.setEnabled(true);
                resendButton.setText("重新发送验证码");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The collector's before and after calls wrap the handling, so each branch is reported.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == resendButton) {
            if (passwordView != null) {
                passwordView.clearPassword();
                EventBus.getInstance().postDelayed(500, new EventBus.Task() {
                    @Override
                    public void call() {
                        if (passwordView != null) {
                            passwordView.forceInputFocus();
                        }
                    }
                });
            }

            // Without a PhoneRequester, a resend clears the input but sends nothing and leaves the
            // countdown as it was.
            if (phoneRequester != null) phoneRequester.request(new PhoneCallback() {
                @Override
                public void onFailure(String msg) {
                    ToastUtils.postTextToastSafe(msg);
                    // The countdown restarts on failure just as on success, so the user waits
                    // again before retrying.
                    if (countdownTimer != null) countdownTimer.startCallbackCountdown(countdownListener);
                }

                @Override
                public void onSuccess(String smsId) {
                    // info is the same object DefaultCodeVerifier holds and reads at each verify,
                    // so the next verify uses the new smsId.
                    if (info != null) info.smsId = smsId;

                    if (countdownTimer != null) countdownTimer.startCallbackCountdown(countdownListener);
                }
            });
        } else if (v == closeButton) {
            /*关闭*/
            AppNavigator.getInstance().back();
        } else if (v == otherVerifyButton) {
            /*进行身份证校验*/
            AccountRouter.openIdVerify(null, InputIDVerifyFragment.VerifyPrompt.ofType(info.type), info, resultListener);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Must be set for the resend button to request a new code.
     */
    public void setPhoneRequester(PhoneRequester phoneRequester) {
        this.phoneRequester = phoneRequester;
    }

    /**
     * Replaces the default verifier that verifyPassword would build from info.
     */
    public void setCodeVerifier(CodeVerifier codeVerifier) {
        this.verifier = codeVerifier;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the header shows the phone from info and is left unchanged
        // when that phone is empty.
        rootView = View.inflate(getContext(), R.layout.usermodule_account_code_input_frg_layout, null);
        AccountFacade.getInstance().recordValue(rootView,"verification");
        phoneText = rootView.findViewById(R.id.tvUserPhoneNumber);
        otherVerifyLayout = rootView.findViewById(R.id.ll_other_verify);
        otherVerifyButton = rootView.findViewById(R.id.tv_2_input_verify);
        String phone = info == null ? "" : info.phone;

        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(getString(R.string.usermodule_r_reg_code_to_phone, phone));
        }

        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        // The ID-verify option shows only for update-bind and third-party bind or unbind types;
        // INVISIBLE keeps its space in the layout.
        if (info != null) {
            if (info.type == VerifyHandlerFactory.VerifyType.TYPE_UPDATE_BIND
                    || info.type == VerifyHandlerFactory.VerifyType.TYPE_BIND_THIRD
                    || info.type == VerifyHandlerFactory.VerifyType.TYPE_UNBIND_THIRD) {
                otherVerifyLayout.setVisibility(View.VISIBLE);
            } else {
                otherVerifyLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            otherVerifyLayout.setVisibility(View.INVISIBLE);
        }

        otherVerifyButton.setOnClickListener(this);

        // Order matters: bindReport records views that these two init calls look up.
        initResendButton(rootView);
        initPasswordView(rootView);
        bindReport();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the countdown along with the view it updates.
        if (countdownTimer != null) countdownTimer.release();
    }

    /**
     * False once the activity is gone or finishing or the fragment is detached; verifyPassword and
     * submitCode check it before touching the UI.
     */
    private boolean isAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    /**
     * Package-private for ClearPasswordTask; null before onCreateView.
     */
    GridPasswordView getPasswordView() {
        return passwordView;
    }


    /**
     * Must call back with an empty token on failure, which submitCode treats as a failed attempt.
     */
    public interface CodeVerifier {
        void verify(String code, @NonNull VerifyResultCallback callback);
    }

    public interface VerifyResultCallback {
        void onResult(String token, int type, String ph);
    }

    /**
     * Asks for a new SMS for the resend button; onSuccess passes the new smsId.
     */
    public interface PhoneRequester {
        void request(@NonNull PhoneCallback callback);
    }

    public interface PhoneCallback {
        void onFailure(String msg);

        void onSuccess(String smsId);
    }

    private static class DefaultCodeVerifier implements CodeVerifier {

        private final SmsVerifyApi.SendCodeResult info;

        public DefaultCodeVerifier(@NonNull SmsVerifyApi.SendCodeResult info) {
            this.info = info;
        }

        /**
         * Unpacks the API result into the three callback values, turning a null result into the
         * failure signal.
         */
        private static void notifyResult(VerifyResultCallback callback, SmsVerifyApi.VerifyResult result) {
            if (result == null) {
                callback.onResult("", -1, "");
            } else {
                callback.onResult(result.token, result.type, result.phone);
            }
        }

        @Override
        public void verify(String code, @NonNull VerifyResultCallback callback) {
            SmsVerifyApi.verifyCode(info.smsId, code, info.type, r ->{
                notifyResult(callback, r);
            });
        }
    }
}
