/*
 * Collects a new phone number, checks it, and has the server send an SMS code to it before handing
 * off to the code-entry screen. onCreateView binds the views, and the text watcher keeps the next
 * and clear buttons in step with the input. A click on next runs the agreement, format and
 * same-number checks. It then either runs a registration check first (verify type 3) or goes
 * straight to requestSmsCode. A successful send pushes VerifyCodeInputFragment, which can call
 * back into sendVerifyCode to resend; verifyInfo and listener must be set through newInstance
 * before the view is created.
 */
package com.norravan.account.smsverify.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.auth.ApiCallback;
import app.model2.StatusInfo;
import app.toast.ToastUtils;
import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.AccountUiUtils;
import com.norravan.account.R;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.SmsVerifyInfo;
import com.norravan.account.smsverify.VerifyCodeInputFragment;
import com.norravan.account.smsverify.VerifyHandler;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import navigation.AppNavigator;
import loading.LoadingDialog;

public class PhoneVerifyCommonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Supplies the title, description, currently bound phone and verify type; onCreateView and the
     * send paths read it without a null check.
     */
    public SmsVerifyInfo verifyInfo;
    public EditText mobileInput;
    public CheckBox protocolCheck;
    public View closeButton;
    public View nextButton;
    public View clearButton;

    /**
     * Not called here; it is only handed on to the code-entry fragment.
     */
    public VerifyHandler.ResultListener listener;

    public static Fragment newInstance(@NonNull SmsVerifyInfo info, VerifyHandler.ResultListener listener) {
        PhoneVerifyCommonFragment fragment = new PhoneVerifyCommonFragment();
        fragment.verifyInfo = info;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.usermodule_account_phone_verify_frg_layout, null);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_title)).setText(verifyInfo.getTitle());
        ((TextView) view.findViewById(R.id.tv_desc)).setText(verifyInfo.getDescription());

        mobileInput = view.findViewById(R.id.et_mobile_num_input);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher is attached before nextButton is assigned, which is why setNextEnabled
        // checks for null.
        mobileInput.addTextChangedListener(phoneTextWatcher);
        mobileInput.setOnClickListener(this);
        mobileInput.requestFocus();
        AccountUiUtils.focusAndShowKeyboard(mobileInput);
        protocolCheck = view.findViewById(R.id.protocol_check);
        // Closable flows show the agreement row unchecked, so the user must tick it; otherwise the
        // row is hidden and pre-checked, so the agreement test in onClick passes.
        if (verifyInfo.isClosable()) {
            view.findViewById(R.id.protocol_ll).setVisibility(View.VISIBLE);
            protocolCheck.setChecked(false);
        } else {
            view.findViewById(R.id.protocol_ll).setVisibility(View.GONE);
            protocolCheck.setChecked(true);
        }

        nextButton = view.findViewById(R.id.tv_next_Layout);
        nextButton.setOnClickListener(this);

        clearButton = view.findViewById(R.id.reset_clear_phone);
        clearButton.setOnClickListener(this);

        // Starts disabled; the watcher enables it once updatePhoneHint accepts the input.
        setNextEnabled(false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void Resume() {

    }

    public final void setNextEnabled(boolean enabled) {
        if (nextButton == null) return;
        nextButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // The before and after collector calls bracket every branch, since no branch returns
        // early.
        EventCollector.getInstance().onViewClickedBefore(v);
        int id = v.getId();
        if (id == R.id.tv_next_Layout) {
            if (!protocolCheck.isChecked()) {
                ToastUtils.postTextToastSafe(AccountFacade.getInstance().getContext().getString(R.string.usermodule_check_agreement));
            } else {
                // Null editor text is treated as an empty string.
                String inputNum = mobileInput.getText() != null ? mobileInput.getText().toString() : "";
                // 校验手机号码是否合法
                boolean pass = AccountUiUtils.updatePhoneHint(inputNum, clearButton);
                if (!pass) {
                    ToastUtils.postTextToastSafe("请输入符合规范的中国大陆手机号码");
                } else if (inputNum.equals(verifyInfo != null ? verifyInfo.getPhone() : "")) {
                    ToastUtils.postTextToastSafe("更换绑定的手机号与之前的手机号相同");
                } else if (verifyInfo != null && verifyInfo.getType() == 3) {
                    // 先校验手机号，通过后再发送验证码
                    LoadingDialog.show("请稍后...");
                    String phoneNumber = inputNum;
                    AccountMgr.getInstance().checkRegistration(inputNum, new ApiCallback<StatusInfo>() {
                        @Override
                        public void onSuc(StatusInfo obj) {
                            LoadingDialog.dismiss();
                            // A true flag lets the code be sent; otherwise the returned label goes
                            // through onFail, so it is toasted only when non-empty and the dialog
                            // is dismissed again.
                            if (obj.flag) {
                                requestSmsCode(phoneNumber);
                            } else {
                                onFail(-1, obj.label);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            LoadingDialog.dismiss();
                            // Empty messages are dropped rather than shown as a blank toast.
                            if (TextUtils.isEmpty(msg)) return;
                            ToastUtils.postTextToast(msg);
                        }
                    });
                } else {
                    requestSmsCode(inputNum);
                }
            }

        } else if (id == R.id.reset_clear_phone) {
            mobileInput.setText("");

        } else if (id == R.id.iv_close) {
            AppNavigator.getInstance().back();

        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Sends a code under the screen's verify type and shows a loading dialog that the callback
     * dismisses; a null result ends silently, with no message and no navigation.
     */
    public final void requestSmsCode(String phone) {
        LoadingDialog.show("发送验证码...");
        SmsVerifyApi.sendCode(verifyInfo.getType(), phone, new SmsVerifyApi.ResultCallback<SmsVerifyApi.SendCodeResult>() {
            @Override
            public void onResult(SmsVerifyApi.SendCodeResult result) {
                LoadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // The result is filled in with the number the code went to, so the code-entry
                // screen can use it.
                result.phone = phone;
                // A type of 0 in the result is replaced by the screen's own verify type; for
                // example, a result with type 0 sent under type 3 is passed on as type 3.
                if (result.type == 0) {
                    result.type = verifyInfo.getType();
                }

                showVerifyCodeInput(result);
            }
        });
    }

    public final TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes can arrive once the activity is finishing or the fragment is detached,
            // and then the views are left alone.
            if (!isActivityAlive()) return;

            // The clear button shows only while the field has focus and holds text.
            if (mobileInput.isFocused() && !TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            // Next stays enabled only while updatePhoneHint accepts the current text.
            boolean canNext = AccountUiUtils.updatePhoneHint(mobileInput.getText() != null ? mobileInput.getText().toString() : "", clearButton);
            setNextEnabled(canNext);
        }
    };

    /**
     * Passes the send result and listener to the code-entry screen, and gives it a requester that
     * routes resend requests to sendVerifyCode on this fragment.
     */
    public final void showVerifyCodeInput(@NonNull SmsVerifyApi.SendCodeResult result) {
        VerifyCodeInputFragment fragment = VerifyCodeInputFragment.newInstance(result, listener);
        fragment.setPhoneRequester(callback -> sendVerifyCode(callback));
        AppNavigator.getInstance().push(fragment);

    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(VerifyCodeInputFragment.PhoneCallback callback) {
        LoadingDialog.show("发送验证码...");
        // Resends use the field's current text, not the number stored in the first result.
        String inputNum = mobileInput.getText() != null ? mobileInput.getText().toString() : "";
        SmsVerifyApi.sendCode(verifyInfo.getType(), inputNum, result -> onVerifyCodeResult(callback, result));
    }

    /**
     * A null result reports failure with an empty message; otherwise the new smsId is passed back
     * to the code-entry screen.
     */
    public static void onVerifyCodeResult(VerifyCodeInputFragment.PhoneCallback callback, SmsVerifyApi.SendCodeResult result) {
        LoadingDialog.dismiss();
        if (result == null) {
            callback.onFailure("");
            return;
        }
        callback.onSuccess(result.smsId);
    }

    public final boolean isActivityAlive() {
        // True only while the fragment is attached to an activity that is not finishing and the
        // fragment itself is not detached.
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }
}
