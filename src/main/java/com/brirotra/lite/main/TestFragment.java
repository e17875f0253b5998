/*
 * Test screen with buttons for login or logout, picking an image or audio file, opening a weex
 * page and opening a web page. Each button routes through SchemeRouter, AppNavigator or the
 * third-party module, and every handler reports the click to EventCollector before and after its
 * work. The login button's text and action follow the account state. updateLoginButton reads that
 * state from UserInfoSource when the view is created, and again when an account observer
 * registered on EventBus reports a logout, a token change or an error.
 */
package com.brirotra.lite.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import app.account.UserInfoSource;
import app.support.AppHolder;
import app.toast.ToastUtils;

import com.brirotra.lite.R;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import navigation.AppNavigator;

import service.ServiceLocator;
import scheme.SchemeRouter;
import thirdparty.ThirdPartyModule;
import event.EventBus;

/**
 * 测试用 Fragment：登录、选图、选音频、weex 与网页入口。
 */
public class TestFragment extends BaseFragment {

    public TextView loginButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout attributes are not applied
        // against the fragment container.
        View view = inflater.inflate(com.brirotra.lite.R.layout.fragment_test_qyh, (ViewGroup) null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginButton = (TextView) view.findViewById(R.id.user_btn);
        // The observer is registered each time the view is created. Only logout, token and error
        // events refresh the button; the other events forward to AccountObserverHelper.
        EventBus.getInstance().register(AccountObserver.classGetter, new AccountObserver() {
            @Override
            public void IAccountMgrObserver_OnLogout(boolean z) {
                TestFragment.refreshLoginButton(TestFragment.this);
            }

            @Override
            public void onLogin() {
                AccountObserverHelper.notifyLogin(this);
            }

            @Override
            public void onAccountChanged() {
                AccountObserverHelper.onAccountChanged(this);
            }

            @Override
            public void onTokenChanged(String str) {
                TestFragment.refreshLoginButton(TestFragment.this);
            }

            @Override
            public void onUserInfoUpdated() {
                AccountObserverHelper.onUserInfoUpdated(this);
            }

            @Override
            public void onError(String str) {
                TestFragment.refreshLoginButton(TestFragment.this);
            }
        });

        view.findViewById(R.id.user_choose_image).setOnClickListener(this::pickImage);
        view.findViewById(R.id.weex_btn).setOnClickListener(TestFragment::openWeex);
        // updateLoginButton below replaces this listener, since loginButton is this same user_btn
        // view.
        view.findViewById(R.id.user_btn).setOnClickListener(TestFragment::openLogin);
        view.findViewById(R.id.webview_btn).setOnClickListener(TestFragment::openWebview);
        view.findViewById(R.id.choose_audio).setOnClickListener(this::chooseAudio);
        updateLoginButton();
    }


    /**
     * Static entry used by the account observer to refresh the button.
     */
    public static void refreshLoginButton(TestFragment testFragment) {
        testFragment.updateLoginButton();
    }

    public final void updateLoginButton() {
        // Each call swaps the click action to match the current state: logged in gives logout,
        // anything else gives login.
        if (getAccountService().getUserInfo().isLoggedIn()) {
            loginButton.setText("点击退出登录");
            loginButton.setOnClickListener(this::logout);
        } else {
            loginButton.setText("点击登录");
            loginButton.setOnClickListener(this::login);
        }
        // The long-click reads the login state and always consumes the event, so no click follows
        // a long press.
        loginButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventCollector.getInstance().onViewLongClickedBefore(v);
                TestFragment.getAccountManager(TestFragment.this).getUserInfo().isLoggedIn();
                EventCollector.getInstance().onViewLongClicked(v);
                return true;
            }
        });
    }

    public final UserInfoSource getAccountService() {
        return (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());
    }

    /**
     * Static accessor used by the anonymous long-click listener.
     */
    public static UserInfoSource getAccountManager(TestFragment testFragment) {
        return testFragment.getAccountService();
    }

    private void login(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        SchemeRouter.createRequest("tmpodcast://open/user?page=login").start();
        // Refreshes right after starting the login page, so the button shows the state at that
        // moment; later refreshes depend on the observer events above.
        updateLoginButton();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void logout(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Logs out through the account service, then redraws the button at once.
        getAccountService().logout();
        updateLoginButton();
        EventCollector.getInstance().onViewClicked(v);
    }

    public static TestFragment newInstance() {
        return new TestFragment();
    }

    private void chooseAudio(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Does nothing when no activity is current. Otherwise it asks for mpeg or wav audio and
        // toasts the chosen path.
        if (AppHolder.getCurrentActivity() != null) {
            String[] mimes = new String[]{"audio/mpeg", "audio/wav"};
            getMediaService().getThirdPartyHandler().requestPermissions(AppHolder.getCurrentActivity(), mimes, path -> TestFragment.onAudioPicked(path));
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public static void onAudioPicked(String path) {
        ToastUtils.postTextToastSafe("test fragment openSysFileMgr callback : " + path);
    }

    public static void openWeex(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        SchemeRouter.createRequest("tmpodcast://open/weex?page=index.js").start();
        EventCollector.getInstance().onViewClicked(v);
    }

    public static void openLogin(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        SchemeRouter.createRequest("tmpodcast://open/user?page=login").start();
        EventCollector.getInstance().onViewClicked(v);
    }

    public static void openWebview(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        ThirdPartyModule api = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        if (api != null) {
            // The web page opens as a fragment pushed on AppNavigator, and only when the
            // third-party module is registered.
            Fragment fragment = api.createFragment(null, "https://h5app.example/m/apidemo/bkTool.html");
            AppNavigator.getInstance().push(fragment);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public final ThirdPartyModule getMediaService() {
        return (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
    }

    private void pickImage(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The picker is attached to this fragment, and the chosen path is shown in a toast.
        getMediaService().getThirdPartyHandler().attachFragment(this, path -> TestFragment.onImagePicked(path));
        EventCollector.getInstance().onViewClicked(v);
    }

    public static void onImagePicked(String path) {
        ToastUtils.postTextToast("选择的图片路径：" + path);
    }


}
