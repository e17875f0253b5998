/*
 * Screen that collects an ID number and a phone number and exchanges them for a check token.
 * newInstance stores the prompt and user info, onCreateView binds the views and text watchers, and
 * onViewCreated starts the real-name fetch. That fetch's InfoCallback then shows either the input
 * content or the network-error tip. showLoading, showIdHint and showNetErrorView each make one of
 * the loading, content and tip views visible and hide the other two. Confirm requests a token and
 * passes it to the listener given to setListener.
 */
package com.norravan.account.idverify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyHandler;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.ui.FontManager;
import textstyle.FontApplier;
import app.auth.ApiCallback;
import app.toast.ToastUtils;
import app.model2.Credential;
import loading.LoadingDialog;

public class InputIDVerifyFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = InputIDVerifyFragment.class.getName();
    public TextView confirmButton;
    public View closeButton;
    public EditText idInput;
    public EditText phoneInput;
    public View contentView;
    public View loadingView;
    public KwTipView tipView;
    public View clearIdButton;
    public View clearPhoneButton;
    /**
     * May be null, in which case the layout's own title, description and button text stay.
     */
    public VerifyPrompt tipInfo;
    /**
     * Must be set before confirm is tapped, because its type is read directly for the token
     * request; the success path alone falls back to -1 and an empty phone when it is null.
     */
    public SmsVerifyApi.SendCodeResult userInfo;
    /**
     * May be null; a successful check then only dismisses the loading dialog and the token is
     * dropped.
     */
    public VerifyHandler.ResultListener listener;


    public static InputIDVerifyFragment newInstance(VerifyPrompt tipInfo, SmsVerifyApi.SendCodeResult userInfo) {
        InputIDVerifyFragment fragment = new InputIDVerifyFragment();
        fragment.tipInfo = tipInfo;
        fragment.userInfo = userInfo;
        return fragment;
    }

    /**
     * Makes clear empty editText when tapped and returns a watcher for that field. After each edit
     * the clear button is visible only while the field has focus and text: typing into the focused
     * ID field shows it, and deleting back to empty hides it. In both cases the confirm button's
     * enabled state is recomputed.
     */
    public final TextWatcher buildClearWatcher(EditText editText, final View clear) {
        clear.setOnClickListener(v -> clearText(editText, v));
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Watchers can fire while the host activity is finishing, and view updates are
                // skipped then.
                if (!InputIDVerifyFragment.this.isFragmentActive()) {
                    return;
                }
                if (editText.isFocused() && !TextUtils.isEmpty(editable.toString())) {
                    clear.setVisibility(View.VISIBLE);
                    InputIDVerifyFragment.this.updateConfirmState();
                } else {
                    clear.setVisibility(View.GONE);
                    InputIDVerifyFragment.this.updateConfirmState();
                }
            }
        };
        return textWatcher;
    }

    /**
     * The loading view is shown before the request, so a retry from the error tip also resets the
     * screen until InfoCallback answers.
     */
    public final void loadUserInfo() {
        showLoading();
        AccountMgr.getInstance().fetchRealNameInfo(new InfoCallback(this));
    }

    /**
     * 显示身份信息
     */
    public final void showIdHint(Credential info) {
        loadingView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // The hint name defaults to the current account's source and is replaced by the
        // credential's key when that is non-empty. For example, a key of "X" gives a hint naming
        // "X", while an empty key keeps the account value.
        String nickName = AccountMgr.getInstance().copyAccount().getSource();
        if (!TextUtils.isEmpty(info.key)) {
            nickName = info.key;
        }
        idInput.setHint("请输入「" + nickName + "」的身份证号");
    }

    public final void showNetErrorView() {
        loadingView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.VISIBLE);
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, 0, R.string.usermodule_net_error);
    }

    /**
     * Only presence is checked, not format: an empty ID with any phone text keeps confirm
     * disabled.
     */
    public final void updateConfirmState() {
        Editable idNum = idInput.getText();
        Editable mobileNum = phoneInput.getText();
        confirmButton.setEnabled(!isEmptyText(idNum) && !isEmptyText(mobileNum));
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usermodule_account_input_id_frg, container, false);
        closeButton = view.findViewById(R.id.iv_close);
        confirmButton = view.findViewById(R.id.tv_ok);
        loadingView = view.findViewById(R.id.loading_v);
        contentView = view.findViewById(R.id.rl_content);
        tipView = view.findViewById(R.id.tip_view);
        idInput = view.findViewById(R.id.et_mobile_num_input_id);
        phoneInput = view.findViewById(R.id.et_mobile_num_input);
        clearIdButton = view.findViewById(R.id.reset_clear_id);
        clearPhoneButton = view.findViewById(R.id.reset_clear_phone);
        // Each field gets its own watcher and clear button, so clearing one leaves the other
        // untouched.
        phoneInput.addTextChangedListener(buildClearWatcher(phoneInput, clearPhoneButton));
        idInput.addTextChangedListener(buildClearWatcher(idInput, clearIdButton));
        FontApplier phoneFont = new FontApplier(phoneInput);
        phoneFont.apply(FontManager.getInstance().getTypeface(), null);
        FontApplier idFont = new FontApplier(idInput);
        idFont.apply(FontManager.getInstance().getTypeface(), null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        // The button label is replaced only when the prompt carries one, and ofType sets it only
        // for types 8 and 7.
        if (tipInfo != null) {
            tv_title.setText(VerifyPrompt.getTitle(tipInfo));
            tv_desc.setText(VerifyPrompt.getDesc(tipInfo));
            if (!TextUtils.isEmpty(VerifyPrompt.getButtonText(tipInfo))) {
                confirmButton.setText(VerifyPrompt.getButtonText(tipInfo));
            }
        }
        tipView.setJumpButtonClick(v -> retry(v));
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Run once here because the watchers react only to later edits; with both fields empty,
        // confirm starts disabled.
        updateConfirmState();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts only after the view exists, since its callback writes to views bound in
        // onCreateView.
        loadUserInfo();
    }

    /**
     * Static forwarders let InfoCallback reach this fragment's instance methods.
     */
    public static void showIdInfo(InputIDVerifyFragment inputIDVerifyFragment, Credential credential) {
        inputIDVerifyFragment.showIdHint(credential);
    }

    public static void clearText(EditText editText, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        editText.setText("");
        EventCollector.getInstance().onViewClicked(v);
    }

    private void retry(View v) {
        loadUserInfo();
    }

    public static VerifyHandler.ResultListener getListener(InputIDVerifyFragment inputIDVerifyFragment) {
        return inputIDVerifyFragment.listener;
    }

    public static SmsVerifyApi.SendCodeResult getUserInfo(InputIDVerifyFragment inputIDVerifyFragment) {
        return inputIDVerifyFragment.userInfo;
    }

    public static boolean checkActive(InputIDVerifyFragment inputIDVerifyFragment) {
        return inputIDVerifyFragment.isFragmentActive();
    }

    public static void refreshConfirmState(InputIDVerifyFragment inputIDVerifyFragment) {
        inputIDVerifyFragment.updateConfirmState();
    }

    public static void showNetError(InputIDVerifyFragment inputIDVerifyFragment) {
        inputIDVerifyFragment.showNetErrorView();
    }

    @Override
    public void onClick(View v) {
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClickedBefore(v);
        if (v == confirmButton) {
            // The loading dialog stays up until whichever callback runs dismisses it.
            LoadingDialog.show("请稍后...");
            String idNum = idInput.getText().toString();
            String mobileNum = phoneInput.getText().toString();
            AccountMgr.getInstance().requestCheckToken(userInfo.type, idNum, mobileNum, new ApiCallback<String>() {
                @Override
                public void onSuc(String token) {
                    LoadingDialog.dismiss();
                    if (listener != null) {
                        SmsVerifyApi.VerifyResult result = new SmsVerifyApi.VerifyResult();
                        result.token = token;
                        // The type and phone come from the stored user info, and the token comes
                        // from the server reply.
                        result.type = userInfo != null ? userInfo.type : -1;
                        result.phone = userInfo != null ? userInfo.phone : "";
                        listener.onVerified(result);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    LoadingDialog.dismiss();
                    // The server's message is shown as a toast, and the inputs are kept so the
                    // user can edit them and submit again.
                    ToastUtils.postTextToastSafe(msg);
                }
            });
        } else if (v == closeButton) {
            close();
        }
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClicked(v);
    }

    public final boolean isFragmentActive() {
        // Active means the fragment is attached to an activity that is not finishing.
        return this.getActivity() != null && !this.getActivity().isFinishing() && !this.isDetached();
    }

    public final boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public void setListener(VerifyHandler.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Title, description and optional button label for the screen, chosen by verification type.
     */
    public static class VerifyPrompt {
        public String title;
        public String desc;
        public String buttonText;
        public int type;

        public VerifyPrompt(String title, String desc, int type) {
            this.title = title;
            this.desc = desc;
            this.type = type;
        }

        /**
         * Types 8 and 7 get their own titles plus a submit label. Any other type gets a generic
         * title and no button text, so the layout's label remains. All types share the same
         * description.
         */
        public static VerifyPrompt ofType(int type) {
            VerifyPrompt ret = null;
            if (8 == type) {
                ret = new VerifyPrompt("更换手机号", "因您的原手机号无法接收验证码，我们需要以下信息进行验证", type);
                ret.setButtonText("提交");
            } else if (7 == type) {
                ret = new VerifyPrompt("解绑微信", "因您的原手机号无法接收验证码，我们需要以下信息进行验证", type);
                ret.setButtonText("提交");
            } else {
                ret = new VerifyPrompt("验证", "因您的原手机号无法接收验证码，我们需要以下信息进行验证", type);
            }
            return ret;
        }

        public static String getTitle(VerifyPrompt prompt) {
            return prompt.title;
        }

        public void setButtonText(String text) {
            this.buttonText = text;
        }

        public static String getButtonText(VerifyPrompt prompt) {
            return prompt.buttonText;
        }

        public static String getDesc(VerifyPrompt prompt) {
            return prompt.desc;
        }
    }

}
