/*
 * Shows a web page in a fragment with a title bar, a network-error tip and fullscreen video
 * support, driven by callbacks from the base web fragment. The static factories store the page url
 * and optional app credentials. initViews places the WebView in the container and initData loads
 * the url. The page and chrome listeners then report titles, load errors, loading-dialog dismissal
 * and fullscreen requests. After each page finishes, flags in the stored url decide whether the
 * title bar is hidden, colored or made transparent; in transparent mode the vertical scroll offset
 * drives the bar's alpha. Back presses from the key handler, the title bar and the base class all
 * pass through one ordered chain.
 */
package com.lordaren.toolsmodule.webview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lordaren.toolsmodule.R;
import com.lordaren.toolsmodule.webview.base.BaseWebFragment;
import com.lordaren.toolsmodule.webview.base.BaseWebView;

import app.ui.StatusBarUtils;
import app.ui.ColorFilterHelper;

import weblistener.PageEventListener;
import weblistener.ChromeEventListener;

import app.webhost.FaceVerifyManager;

import app.webview.CustomWebChromeClient;
import app.webview.CustomWebViewClient;

import app.support.AppHolder;

import viewutils.ViewUtils;

import org.json.JSONObject;

import report.ReportContext;

import scheme.SchemeRouter;

import navigation.AppNavigator;

import loading.LoadingDialog;

import webloader.WebLoader;

import webcore.WebViewCallback;
import webcore.WebViewFactory;

public class WebViewFragment extends BaseWebFragment implements KwTitleBar.OnBackClickListener {

    public static final String URL_KEY = "url";
    private ReportContext webDelegate;

    private String url;

    private String appId;

    private String appToken;

    private String appSource;

    private KwTitleBar titleBar;

    private KwTipView tipView;

    /**
     * Tint for the title text and icons while the bar is partly transparent. The url flags
     * titleColor=white or titleColor=black and setTitleColor overwrite it.
     */
    private int titleColor = Color.parseColor("#ffffffff");

    /**
     * Current alpha of the title bar background, from 0 to 255. Starting at 255 means the first
     * setTitleAlpha(0) is not skipped as unchanged.
     */
    private int titleAlpha = 255;

    public final static int STATUS_BAR_LIGHT = 1;
    public final static int STATUS_BAR_DARK = 2;
    /**
     * Mode used by applyStatusBarMode. Nothing in this class changes it from STATUS_BAR_DARK.
     */
    private int statusBarMode = STATUS_BAR_DARK;
    /**
     * Chooses the tinting branch in updateTitleBarStyle, and it stays true in this class.
     */
    private boolean statusBarLight = true;

    private FrameLayout containerLayout;
    /**
     * Kept from onShowCustomView so exitFullscreen can tell the page its fullscreen view is gone.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Fields are set directly on the new instance rather than stored in an arguments Bundle, so
     * they exist only in the object built here.
     */
    public static WebViewFragment newInstance(ReportContext webDelegate,
                                              String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.webDelegate = webDelegate;
        fragment.url = url;
        return fragment;
    }

    /**
     * A non-empty appId disables swipe back. Together with appToken, it turns on the face-verify
     * check in handleBack.
     */
    public static WebViewFragment newInstance(ReportContext webDelegate,
                                              String url, String appId, String appToken, String appSource) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.webDelegate = webDelegate;
        fragment.url = url;
        fragment.appId = appId;
        fragment.appToken = appToken;
        fragment.appSource = appSource;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tools_fragment_webview_layout;
    }

    @Override
    public WebViewCallback getWebViewCallback() {
        return this;
    }

    /**
     * The back key is always consumed here; other keys fall through to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理返回
    private void handleBack() {
        // 判断返回拦截
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appToken)
                && FaceVerifyManager.getInstance().isStale()) {
            // A pending face verification beats every other back action. When both credentials are
            // set and the manager reports stale, verification starts and the page stays.
            FaceVerifyManager.getInstance().start(appId, appToken, appSource);
            return;
        }
        // 判断全屏
        if (ViewUtils.isFullscreen(this.getActivity())) {
            // Fullscreen video is left before any history navigation, so the first back press only
            // restores the normal layout.
            exitFullscreen();
            return;
        }
        // 判断webview返回
        if (getWebView() == null || !getWebView().canGoBack()) {
            // With no WebView or no history, the fragment itself is popped; otherwise the page
            // steps back one entry.
            AppNavigator.getInstance().back();
        } else {
            getWebView().goBack();
        }
    }

    //退出全屏
    private void exitFullscreen() {
        // Reverses onShowCustomView. It releases the screen lock, notifies the page, clears the
        // fullscreen view out of the container, puts the WebView back and shows the title bar
        // again.
        ViewUtils.unlockScreen(getActivity());
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
        if (getWebView() != null) {
            // A view can have only one parent, so the WebView is detached before it is added
            // again.
            ViewUtils.detachFromParent(getWebView());
            containerLayout.addView(getWebView());
        }
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        // Looks up views in rootView from the base class. The WebView is added only if the base
        // class has created one.
        containerLayout = rootView.findViewById(R.id.container);
        titleBar = rootView.findViewById(R.id.bar);
        tipView = rootView.findViewById(R.id.content_tip_view);
        titleBar.setClickable(true);
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this);

        if (getWebView() != null) {
            containerLayout.addView(getWebView());
        }
    }

    @Override
    public void initData() {
        // Loads the url given to the factory.
        loadUrl(url);
    }

    /**
     * 加载url
     */
    private void loadUrl(String url) {
        // The dialog stays up until the page listener's hideLoading dismisses it.
        LoadingDialog.show();
        if (tipView != null)
            tipView.setVisibility(View.GONE);
        // onReceivedError may have hidden the container, so every load shows it again.
        containerLayout.setVisibility(View.VISIBLE);
        WebLoader.getInstance().load(this, url);
        // Each load with an appId resets the face-verify manager used by handleBack.
        if (!TextUtils.isEmpty(appId)) {
            FaceVerifyManager.getInstance().reset();
        }
    }

    /**
     * At alpha 255, the default black icons and title are restored; any lower alpha tints them
     * with titleColor. titleStyleApplied makes each switch run once: it is true after a reset and
     * false after tinting. Example: applyTransparentStyle sets alpha 0, so the icons are tinted
     * and the flag becomes false. Scrolling to t=120 then returns early, t=300 gives 255 and a
     * reset, and t=50 tints again.
     */
    private void updateTitleBarStyle() {
        if (titleBar == null)
            return;
        if (255 == titleAlpha) {
            resetTitleBarStyle();
        } else {
            if (statusBarLight) {
                if (!titleStyleApplied) {
                    return;
                }
                titleStyleApplied = false;
                ColorFilterHelper.applyColorFilter((android.widget.ImageView) titleBar.getBackView(), titleColor);
                ColorFilterHelper.applyColorFilter(titleBar.getRightIcoBtn(), titleColor);
                titleBar.setMainTitleColor(titleColor);
                // The status bar mode is applied only when switching to the tinted style.
                applyStatusBarMode();
            } else {
                resetTitleBarStyle();
            }
        }
    }

    /**
     * Starts true, so the first drop below 255 applies the tint and staying at 255 does nothing.
     */
    private boolean titleStyleApplied = true;

    /**
     * @description:设置标题
     */
    public void setTitle(String title) {
        if (titleBar != null &&
                titleBar.getMainTitleTextView() != null) {
            // An empty title, or any title containing "http", hides the title text view instead of
            // being shown.
            if (TextUtils.isEmpty(title) || title.contains("http")) {
                titleBar.getMainTitleTextView().setVisibility(View.GONE);
                return;
            }
            titleBar.setMainTitle(title);
        }
    }

    /**
     * Reads plain substrings of the url given to the fragment, not the page currently shown, so
     * the same flags are applied after every finished page. hasTitle=0 hides the bar; otherwise
     * the titleColor flags set titleColor and the bar is shown.
     */
    private void parseTitleParams() {
        if (TextUtils.isEmpty(url))
            return;
        // 是否有标题，没有就隐藏
        if (url.contains("hasTitle=0")) {
            titleBar.setVisibility(View.GONE);
        } else {
            if (url.contains("titleColor=white")) {
                titleColor = Color.parseColor("#ffffffff");
            } else if (url.contains("titleColor=black")) {
                titleColor = Color.parseColor("#ff000000");
            }
            titleBar.setVisibility(View.VISIBLE);
            if (titleColor > 0) {
                titleBar.setBackgroundColor(titleColor);
            }

        }
        // The transparency flag is checked whether or not the bar was hidden above.
        if (url.contains("transparentTitleView=1")) {
            applyTransparentStyle();
        }

    }

    //应用半透明模式
    private void applyTransparentStyle() {
        // Alpha 0 hides the bar background, and the WebView's scroll callback brings it back.
        // Clearing the BELOW rule with anchor 0 lets the container extend under the bar.
        setTitleAlpha(0);
        getWebView().setScrollCallback((l, t, oldl, oldt) -> onScrollChanged(l, t, oldl, oldt));
        scrollAlphaEnabled = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, 0);
    }

    //滚动
    private boolean scrollAlphaEnabled;

    /**
     * Only the vertical offset t is used. clampAlpha maps it one to one onto alpha and caps it, so
     * t=40 gives alpha 40, t=600 gives 255 and a negative t gives 0.
     */
    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollAlphaEnabled) {
            setTitleAlpha(clampAlpha(t));
        }
    }
    //设置透明度

    private void setTitleAlpha(int alpha) {
        // Skips an unchanged value and any bar that is missing, has no background or is not
        // visible, so a bar hidden by hasTitle=0 never changes alpha.
        if (alpha == titleAlpha || titleBar == null
                || titleBar.getBackground() == null
                || titleBar.getVisibility() != View.VISIBLE)
            return;
        titleAlpha = alpha;
        Drawable drawable = titleBar.getBackground();
        // mutate() gives this background its own state, so the alpha change does not reach other
        // drawables that share the same constant state.
        drawable.mutate().setAlpha(alpha);
        titleBar.setBackground(drawable);
        updateTitleBarStyle();
    }

    private int clampAlpha(int t) {
        if (t >= 255) {
            return 255;
        } else if (t <= 0) {
            return 0;
        }
        return t;
    }

    /**
     * 重置titleBar样式
     */
    private void resetTitleBarStyle() {
        // The guard makes repeated alpha-255 updates do nothing. A reset always sets black icons
        // and title and a light status bar, whatever statusBarMode holds.
        if (titleStyleApplied)
            return;
        titleStyleApplied = true;
        int color = getResources().getColor(R.color.kw_common_cl_black);
        ColorFilterHelper.applyColorFilter((android.widget.ImageView) titleBar.getBackView(), color);
        ColorFilterHelper.applyColorFilter(titleBar.getRightIcoBtn(), color);
        StatusBarUtils.setLightStatusBar(AppHolder.getCurrentActivity());
        titleBar.setMainTitleColor(color);
    }

    @Override
    public void onBackStack() {
        // The title bar's back goes through the same chain as the back key.
        handleBack();
    }

    private void onJumpButtonClick(View v) {
        // Retry from the network-error tip. It clears the title, which hides the title text, then
        // reloads the fragment's original url. The EventCollector calls bracket the click so it is
        // reported.
        EventCollector.getInstance().onViewClickedBefore(v);
        setTitle("");
        loadUrl(url);
        EventCollector.getInstance().onViewClicked(v);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showNetworkError() {
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_NET, 0,
                    R.string.search_result_search_noconnect_tip,
                    R.string.base_try);

            // The tip's button retries through onJumpButtonClick.
            tipView.setJumpButtonClick(v -> onJumpButtonClick(v));
        }
    }

    /**
     * 设置title颜色
     */
    public void setTitleColor(String color) {
        if (titleBar != null) {
            // Color.parseColor throws IllegalArgumentException for an unknown color string. The
            // parsed value also becomes the tint used in transparent mode.
            titleColor = Color.parseColor(color);
            titleBar.setMainTitleColor(titleColor);
        }
    }

    public void showShareButton(JSONObject shareObj) {
        Toast.makeText(getActivity(), shareObj.toString(), Toast.LENGTH_LONG).show();
        titleBar.setRightIcon(R.drawable.icon_share_web)
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {

                    }
                });
    }

    @Override
    public BaseWebView createWebView(BaseWebView webView) {
        // The base class's WebView is passed through WebViewFactory together with the hosting
        // activity.
        return new WebViewFactory().create(webView, this.getActivity());
    }

    /**
     * 创建CustomWebViewClient，页面加载及重定向交给webViewListener处理
     */
    @Override
    public WebViewClient createWebViewClient() {
        CustomWebViewClient client = new CustomWebViewClient();
        client.setPageListener(webViewListener);
        return client;
    }

    /**
     * 创建CustomWebChromeClient，title处理
     */
    @Override
    public WebChromeClient createChromeClient() {
        CustomWebChromeClient client = new CustomWebChromeClient();
        client.setChromeListener(chromeClientListener);
        return client;
    }

    @Override
    public boolean isNeedSwipeBack() {
        // Swipe back is allowed only without an appId, so flows with face verification leave only
        // through handleBack.
        return TextUtils.isEmpty(appId);
    }

    /**
     * WebViewClient ，处理页面加载及重定向
     */
    private PageEventListener webViewListener = new PageEventListener() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Urls starting with tmpodcast go to SchemeRouter and are not loaded by the WebView.
            // Returning false lets the WebView load everything else, including empty urls.
            if (!TextUtils.isEmpty(url)) {
                // 处理重定向
                if (url.startsWith("tmpodcast")) {
                    SchemeRouter.createRequest(url).start();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url) {
        }

        @Override
        public void onReceivedError(int errorCode) {
            // Only these four codes hide the page and show the retry tip; any other error leaves
            // the page visible.
            if (errorCode == -1
                    || errorCode == -2
                    || errorCode == -6
                    || errorCode == -8) {

                containerLayout.setVisibility(View.GONE);
                WebViewFragment.this.setTitle("网络错误");
                WebViewFragment.this.showNetworkError();
            }
        }

        @Override
        public void onPageFinished() {
            // Title flags from the url are applied again after every finished page.
            refreshTitleStyle(WebViewFragment.this);
        }

        @Override
        public void hideLoading() {
            LoadingDialog.dismiss();
        }
    };

    private ChromeEventListener chromeClientListener = new ChromeEventListener() {

        @Override
        public void onReceivedTitle(String title) {
            // 设置主标题
            WebViewFragment.this.setTitle(title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onShowCustomView(View view,
                                     IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // 全屏，隐藏title
            ViewUtils.unlockScreen(getActivity());
            // The callback is kept for exitFullscreen. The page's fullscreen view replaces the
            // WebView in the container and the title bar is hidden.
            WebViewFragment.this.customViewCallback = customViewCallback;
            if (getContainer(WebViewFragment.this) != null) {
                getContainer(WebViewFragment.this).removeAllViews();
            }
            ViewUtils.detachFromParent(view);
            getContainer(WebViewFragment.this).addView(view);
            getTitleBar(WebViewFragment.this).setVisibility(
                    View.GONE);

        }

        @Override
        public void onHideCustomView() {
            // Leaving fullscreen from the page shares exitFullscreen with the back chain.
            exitFullscreen();
        }
    };


    private static void refreshTitleStyle(WebViewFragment webViewFragment) {
        webViewFragment.parseTitleParams();
    }

    private static FrameLayout getContainer(WebViewFragment webViewFragment) {
        return webViewFragment.containerLayout;
    }

    private static KwTitleBar getTitleBar(WebViewFragment webViewFragment) {
        return webViewFragment.titleBar;
    }

    /**
     * 应用状态栏模式
     */
    private void applyStatusBarMode() {
        // Any value other than the two constants leaves the status bar unchanged.
        if (statusBarMode == STATUS_BAR_LIGHT) {//设置状态亮
            StatusBarUtils.setLightStatusBar(AppHolder.getCurrentActivity());
        } else if (statusBarMode == STATUS_BAR_DARK) {//暗
            StatusBarUtils.setDarkStatusBar(AppHolder.getCurrentActivity());
        }
    }
}
