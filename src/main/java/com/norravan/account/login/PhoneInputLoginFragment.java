/*
 * Runs the phone-number login screen. onCreateView inflates the layout, routes every interactive
 * view to this fragment's onClick, attaches a watcher that toggles the clear button, and focuses
 * the input with the keyboard shown. The agreement checkbox controls an overlay view through
 * onProtocolCheckChanged; while the overlay is visible, a tap on it reminds the user to accept the
 * agreement. Submitting validates the number with AccountUiUtils.updatePhoneHint and checks
 * connectivity, then attaches a MobileLoginHelper session to AccountMgr; the WX button instead
 * switches the login channel. loginObserver is registered on the EventBus in onViewCreated and
 * removed in onDestroyView, so its lifetime matches the view's.
 */
package com.norravan.account.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.AccountUiUtils;
import com.norravan.account.R;
import com.norravan.account.widget.TouchConstraintLayout;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import app.model2.SlotConfig;
import auth.AuthHelper;
import app.toast.ToastUtils;
import app.ui.FontManager;
import app.ui.KeyboardUtil;
import app.wxlogin.MobileLoginHelper;

import loading.LoadingDialog;

import navigation.AppNavigator;

import event.EventBus;

import textstyle.FontApplier;

public class PhoneInputLoginFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public View protocolPreView;
    public View protocol1View;
    public View protocol2View;
    public View wxLoginView;

    public RelativeLayout clearPhoneView;
    public TextWatcher phoneTextWatcher;

    public RelativeLayout nextLayout;
    public EditText phoneInput;

    public View btnPressHolder;
    public View protocolCheckLayout;
    public CheckBox protocolCheck;
    public View closeView;

    public String phoneNumber;

    public static PhoneInputLoginFragment newInstance() {
        return new PhoneInputLoginFragment();
    }

    // The holder overlay intercepts clicks while the agreement is not checked
    public final void updateHolderVisibility(boolean visible) {
        // The argument is the checkbox state. Checked (true) sets the holder to GONE; unchecked
        // (false) makes it VISIBLE so it catches taps.
        btnPressHolder.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Besides the KeyboardUtil binding, a TouchConstraintLayout root also hides the keyboard on
     * every dispatched touch. The listener returns false for every event.
     */
    public final void hideKeyboardOnTouch(View view) {
        KeyboardUtil.bindHideOnTouch(view);
        if (view instanceof TouchConstraintLayout) {
            TouchConstraintLayout touchLayout = (TouchConstraintLayout) view;
            touchLayout.setOnDispatchTouchEventListener(new TouchConstraintLayout.OnDispatchTouchEventListener() {
                @Override
                public boolean onDispatchTouchEvent(MotionEvent motionEvent) {
                    KeyboardUtil.hideKeyboard(view);
                    return false;
                }
            });
        }
    }

    /**
     * Reads views that onCreateView assigns, so it has to run after all the lookups. The checkbox,
     * the text before the protocol links and the check area are all recorded under the same
     * "agreement" identifier.
     */
    public final void reportExposure() {
        AccountFacade.getInstance().recordElement(phoneInput, "number");
        AccountFacade.getInstance().recordElement(nextLayout, "code");
        AccountFacade.getInstance().recordElement(protocolCheck, "agreement");
        AccountFacade.getInstance().recordElement(protocolPreView, "agreement");
        AccountFacade.getInstance().recordElement(protocolCheckLayout, "agreement");
        AccountFacade.getInstance().recordElement(closeView, "return");
    }

    /**
     * Needs rootView to be inflated already, because the close button is looked up inside it.
     */
    public final void initCloseButton() {
        closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
    }

    public final TextWatcher createPhoneWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Does nothing once the fragment no longer has a live, attached activity (see
                // isAttachedAndAlive).
                if (!isFragmentAlive(PhoneInputLoginFragment.this)) {
                    return;
                }
                // The clear button shows only while the input has focus and holds text. For
                // example, typing "1" shows it and deleting back to "" hides it. This runs on text
                // edits only, so a change of focus alone does not update the button.
                if (!getPhoneInput(PhoneInputLoginFragment.this).isFocused() || TextUtils.isEmpty(s.toString())) {
                    getClearPhoneView(PhoneInputLoginFragment.this).setVisibility(View.GONE);
                } else {
                    getClearPhoneView(PhoneInputLoginFragment.this).setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * These static helpers let the anonymous watcher and the checkbox listener reach the
     * fragment's state.
     */
    public static boolean isFragmentAlive(PhoneInputLoginFragment fragment) {
        return fragment.isAttachedAndAlive();
    }

    public static EditText getPhoneInput(PhoneInputLoginFragment fragment) {
        return fragment.phoneInput;
    }

    public static RelativeLayout getClearPhoneView(PhoneInputLoginFragment fragment) {
        return fragment.clearPhoneView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment's own reference to the watcher.
        phoneTextWatcher = null;
    }

    @Override
    public void Resume() {
        super.Resume();
    }

    @Override
    public void Pause() {
        super.Pause();
        // Hides the keyboard whenever the screen pauses.
        KeyboardUtil.hideKeyboard(rootView);
    }

    /**
     * The null check covers calls made before onCreateView has assigned wxLoginView. Passing false
     * uses INVISIBLE, so the view keeps its layout space.
     */
    public void setWxLoginVisible(boolean show) {
        if (wxLoginView == null) {
            return;
        }
        wxLoginView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view == closeView) {
            AppNavigator.getInstance().back();
        } else if (view == nextLayout) {
            // The number is trimmed before it is checked, and the trimmed value is stored in
            // phoneNumber.
            phoneNumber = phoneInput.getText().toString().trim();
            // The login session starts only when both the validity check and the connectivity
            // check pass. Each failure shows its own toast instead.
            if (AccountUiUtils.updatePhoneHint(phoneNumber, clearPhoneView)) {
                if (NetworkStateUtil.isNetworkConnected()) {
                    AccountMgr.getInstance().attachSession(new MobileLoginHelper(phoneNumber));
                } else {
                    ToastUtils.postTextToast(getString(R.string.usermodule_net_error));
                }
            } else {
                ToastUtils.postTextToast("请输入有效的手机号");
            }
        } else if (view == clearPhoneView) {
            // Emptying the text fires the watcher, which then hides the clear button because the
            // text is now empty.
            phoneInput.setText("");
        } else if (view == btnPressHolder) {
            // The holder is GONE while the box is checked, so this check repeats that guard; a
            // checked box produces no reaction here.
            if (!AccountUiUtils.isCheckedSafely(protocolCheck)) {
                KeyboardUtil.hideKeyboard(rootView);
                ToastUtils.postTextToast(getString(R.string.usermodule_check_agreement));
            }
        } else if (view == protocolPreView || view == protocolCheckLayout) {
            // Flipping the box fires the checked-change listener, which keeps the holder overlay
            // in step with the new state.
            protocolCheck.setChecked(!protocolCheck.isChecked());
        } else if (view == protocol2View) {
            AccountFacade.getInstance().showPrivacyPolicy();
        } else if (view == protocol1View) {
            AccountFacade.getInstance().showUserAgreement();
        } else if (view == wxLoginView) {
            // The agreement is checked before the network. With the box unchecked and no
            // connection, the user therefore gets the agreement toast, not the network error.
            if (!AccountUiUtils.isCheckedSafely(protocolCheck)) {
                KeyboardUtil.hideKeyboard(rootView);
                ToastUtils.postTextToast(getString(R.string.usermodule_check_agreement));
            } else if (!NetworkStateUtil.isNetworkConnected()) {
                ToastUtils.postTextToast(getString(R.string.usermodule_net_error));
            } else {
                AccountMgr.getInstance().switchLoginType(SlotConfig.ChannelType.WX);
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.usermodule_account_phone_input_login_frg, container, false);

        AccountFacade.getInstance().recordValue(rootView, "mobilelogin");
        initCloseButton();

        protocolPreView = rootView.findViewById(R.id.tv_protocol_pre);
        protocol1View = rootView.findViewById(R.id.tv_protocol_1);
        protocol2View = rootView.findViewById(R.id.tv_protocol_2);
        wxLoginView = rootView.findViewById(R.id.ll_wx_login);
        clearPhoneView = rootView.findViewById(R.id.reset_clear_phone);
        btnPressHolder = rootView.findViewById(R.id.btn_press_holder);
        nextLayout = rootView.findViewById(R.id.tv_next_Layout);
        phoneInput = rootView.findViewById(R.id.et_mobile_num_input);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher is kept in a field so onDestroy can release it.
        phoneTextWatcher = createPhoneWatcher();
        phoneInput.addTextChangedListener(phoneTextWatcher);

        phoneInput.setOnClickListener(this);
        FontApplier textFormatter = new FontApplier(phoneInput);
        textFormatter.apply(FontManager.getInstance().getTypeface(), null);

        // Focus has to be in place before the keyboard is shown. The watcher also needs focus
        // before it will show the clear button.
        phoneInput.requestFocus();
        AccountUiUtils.focusAndShowKeyboard(phoneInput);
        nextLayout.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        btnPressHolder.setOnClickListener(this);
        protocolPreView.setOnClickListener(this);
        protocol1View.setOnClickListener(this);
        protocol2View.setOnClickListener(this);
        // These two lookups must come before updateHolderVisibility and reportExposure further
        // down, because both read protocolCheck or protocolCheckLayout.
        protocolCheckLayout = rootView.findViewById(R.id.fl_protocol_check);
        protocolCheck = rootView.findViewById(R.id.protocol_check);
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EventCollector.getInstance().onCompoundButtonCheckedBefore(compoundButton, b);
                // The state change is forwarded between the EventCollector before/after calls, so
                // reporting sees each toggle.
                onProtocolCheckChanged(PhoneInputLoginFragment.this, b);
                EventCollector.getInstance().onCompoundButtonChecked(compoundButton, b);
            }
        });
        protocolCheckLayout.setOnClickListener(this);
        // Brings the overlay in line with the checkbox's initial state, since the change listener
        // only fires on later changes.
        updateHolderVisibility(protocolCheck.isChecked());

        hideKeyboardOnTouch(rootView);
        reportExposure();
        // The WX entry is made visible each time the view is created.
        setWxLoginVisible(true);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    public static void onProtocolCheckChanged(PhoneInputLoginFragment fragment, boolean isChecked) {
        fragment.updateHolderVisibility(isChecked);
    }

    /**
     * Two callbacks, onTokenChanged and onError, dismiss the loading dialog; onTokenChanged also
     * marks the user as logged in through AuthHelper. The other callbacks pass this observer to
     * the matching AccountObserverHelper method.
     */
    public final AccountObserver loginObserver = new AccountObserver() {
        @Override
        public void onTokenChanged(String token) {
            LoadingDialog.dismiss();
            AuthHelper.setLoggedIn(true);
        }

        @Override
        public void IAccountMgrObserver_OnLogout(boolean loggedOut) {
            AccountObserverHelper.setLoginState(this, loggedOut);
        }

        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);
        }

        @Override
        public void onUserInfoUpdated() {
            AccountObserverHelper.unregisterObserver(this);
        }

        @Override
        public void onError(String event) {
            LoadingDialog.dismiss();
        }
    };

    @Override
    public final void onDestroyView() {
        // Unregisters before the view is torn down, mirroring the registration in onViewCreated,
        // so the observer does not outlive the view.
        EventBus.getInstance().unregister(AccountObserver.classGetter, loginObserver);
        KeyboardUtil.hideKeyboard(rootView);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getInstance().register(AccountObserver.classGetter, loginObserver);
    }

    public final boolean isAttachedAndAlive() {
        // Alive means an activity is present, that activity is not finishing, and the fragment is
        // not detached.
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }
}
