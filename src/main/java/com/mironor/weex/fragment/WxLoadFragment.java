/*
 * Hosts one Weex page inside a lazily loaded fragment and renders it as soon as its view is
 * created. onCreate reads the page bean, page source and page number from the arguments and
 * constructs a WxPresentImp with this view. onCreateView calls pageInit, which creates a
 * WXSDKInstance, renders through initWX and then sets up the title bar from the rendered bean.
 * Because initWX ends with mPresent.setWxInstance, setPresenter must have run before the view is
 * created. Render errors swap in an error page, and refresh and debugRefresh throw away the
 * current instance and render again.
 */
package com.mironor.weex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.norravan.mod.fragment.LazyLoadFragment;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.R;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.weex.WeexConstant;
import com.mironor.weex.bean.WxPageInitParaBean;
import com.mironor.weex.mod.ass.FileManager;
import com.mironor.weex.mod.utils.WxCallBackUtils;
import com.mironor.weex.mod.utils.WxDataUtil;
import com.mironor.weex.mod.utils.WxMethodUtils;
import com.mironor.weex.mvp.IPresenter;
import com.mironor.weex.mvp.WxPresentImp;
import com.mironor.weex.mvp.WxContract;

import app.ui.AppBootstrap;
import app.ui.DensityUtils;
import app.ui.KeyboardUtil;
import ui.ErrorInfoProvider;

import navigation.AppNavigator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import report.ReportContext;
import report.ChannelHelper;

import com.alibaba.fastjson.JSON;

import bridge2.Log2;

import app.toast.ToastUtils;

import app.support.AppHolder;

import prefs.SharedPrefUtil;

public class WxLoadFragment extends LazyLoadFragment implements IWXRenderListener, WxContract.WxFragmentView, Serializable {

    public final String TAG = "WxLoadFragment";

    /**
     * Read from the "pageNum" argument and added to the instance's user-track parameters; when it
     * is positive, onDestroy calls WeexConstant.reduceWxFragmentNum.
     */
    public int wxPageNum;

    /**
     * True from the moment viewAppeared is fired until viewDisappeared is fired, so repeated
     * Resume or Pause calls send each event only once per transition.
     */
    private boolean mCurrentGround;

    /**
     * Null until pageInit runs; pageInit, refresh and debugRefresh each replace it with a fresh
     * instance.
     */
    public WXSDKInstance mWXSDKInstance;
    public WxPageInitParaBean mInitBean;          // 初始化页面信息
    private WxContract.WxPresent mPresent;
    private FrameLayout mContainer;
    public KwTitleBar mTitleBar;

    public ReportContext psrcInfo;

    private String mBundleUrl;

    private View flContent;

    private CommonLoadingView mLoadingView;

    /**
     * The bean most recently passed to initWX when it was non-null; mInitBean keeps the original
     * argument bean.
     */
    public WxPageInitParaBean mNowPageBean; // 当前页面信息

    private String mPSrc;

    /**
     * File name of the last rendered page other than 404.js or network.js; debugRefresh rebuilds
     * the page path from it.
     */
    private String debugPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A non-empty background colour in the bean sets isCleanFrg, which makes onCreateView
            // drop the content background.
            Serializable inits = bundle.getSerializable("init");
            if (inits != null) {
                mInitBean = (WxPageInitParaBean) inits;
                if (!TextUtils.isEmpty(mInitBean.getBackgroundColor()))
                    isCleanFrg = true;
            }
            mPSrc = bundle.getString("pSrc");
            wxPageNum = bundle.getInt("pageNum");
        }
        // The new presenter is not stored here; mPresent is assigned only in setPresenter.
        new WxPresentImp(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_commen, container, false);

        mContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        flContent = view.findViewById(R.id.fl_content);

        if (isCleanFrg)
            flContent.setBackground(null);

        mTitleBar = (KwTitleBar) view.findViewById(R.id.kt_header);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.kw_title_bar_bg));
        mTitleBar.setBackIcon(R.drawable.nav_back_up_2x_black);
        mLoadingView = (CommonLoadingView) view.findViewById(R.id.wx_loading);
        // Rendering starts here during view creation, not in lazyLoadData, which is empty.
        loadPageRightNow();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs after initWX in pageInit, so mNowPageBean is the bean that was just rendered; when that
     * bean is null, only the click listeners are set.
     */
    private void initUI() {

        mTitleBar.setBackListener(getLeftClickLister());
        mTitleBar.setRightListener(getRightClickLister());

        if (mNowPageBean != null) {
            if (mNowPageBean.isNavShow()) {
                mTitleBar.setMainTitle(mNowPageBean.getNavTitle());

                if (!mNowPageBean.isCanBack())
                    mTitleBar.getBackView().setVisibility(View.GONE);

                mTitleBar.setVisibility(View.VISIBLE);
            } else {
                mTitleBar.setVisibility(View.GONE);
            }

            try {
                String background = mNowPageBean.getBackgroundColor();
                // Color.parseColor throws on a string it cannot parse, and the catch below ignores
                // that, so an invalid colour leaves the background unchanged.
                if (!TextUtils.isEmpty(background))
                    mContainer.setBackgroundColor(Color.parseColor(background));
            } catch (Exception ignored) {
            }

            setSwipeBackEnable2Wx(mNowPageBean.isGesBack());

            if ("POP".equals(mNowPageBean.getType())) {
                /**
                 * 模态的页面，设置页面的点击穿透,防止透到下一级页面去
                 */
                flContent.setClickable(true);
            }
        }
    }

    /**
     * 初始化WX
     *
     * @param mNowPageBean
     * @param isErrorPage
     */
    private void initWX(WxPageInitParaBean mNowPageBean, boolean isErrorPage) {

        // A null bean returns before the container is cleared, so the previous render stays on
        // screen.
        if (mNowPageBean == null)
            return;

        // Removes the old render container so that only the new RenderContainer lives in
        // mContainer.
        mContainer.removeAllViews();
        RenderContainer renderContainer = new RenderContainer(getActivity());
        mWXSDKInstance.setRenderContainer(renderContainer);
        // Makes this fragment receive the instance's onRenderSuccess and onException callbacks.
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.setTrackComponent(true);

        mContainer.addView(renderContainer);

        String page = FileManager.getPage(mNowPageBean.getPage());

        try {
            if (!TextUtils.isEmpty(page)) {
                // For example, "js/pages/home.js" gives "home.js"; if there is no slash,
                // lastIndexOf returns -1 and the whole string is kept.
                String pageName = page.substring(page.lastIndexOf("/") + 1);
                if (!"404.js".equalsIgnoreCase(pageName) && !"network.js".equalsIgnoreCase(pageName)) {
                    Log2.d(TAG, "debugPage" + debugPage);
                    debugPage = pageName;
                }
            }
        } catch (Exception ignore) {
        }

        Log2.d(TAG, page);

        // The "kweex" map carries the page source, channel values, URL parameters, the serialized
        // current bean, the scale and the screen and bar sizes to the page, next to bundleUrl.
        Map<String, Object> options = new HashMap<>();
        Map<String, Object> mKweex = WxDataUtil.getCommentConfig();
        mKweex.put("psrc", TextUtils.isEmpty(mPSrc) ? "" : mPSrc);

        mKweex.put("lcn", ChannelHelper.forContext(psrcInfo).getLcn());
        mKweex.put("libPath", ChannelHelper.forContext(psrcInfo).getLibPath());
        mKweex.put("urlParam", TextUtils.isEmpty(mNowPageBean.getParams()) ? "" : mNowPageBean.getParams());
        /**
         * 当前顶部fragment需不需要刷新
         */
        mKweex.put("refreshPage", this.mNowPageBean != null ? JSON.toJSONString(this.mNowPageBean) : "");

        /**
         * 缩放系数
         */
        mKweex.put("scale", AppBootstrap.scale);
        //topbar dp width
        mKweex.put("title_dp", BaseFragment.TITLE_BAR_DP);
        // The bottom bar height resource is converted from pixels to dp before it is passed to the
        // page.
        mKweex.put("play_tab_dp",
                DensityUtils.pxToDp(AppHolder.getAppContext(),
                        AppHolder.getAppContext().getResources().getDimensionPixelOffset(R.dimen.syrinor_base_bottom_height)));

        mKweex.put("screenWidth", AppBootstrap.screenWidth);
        mKweex.put("screenHeight", AppBootstrap.screenHeight);

        options.put("kweex", mKweex);
        options.put("bundleUrl", page);

        mBundleUrl = page;

        // Assigned before rendering starts, so render callbacks and the initUI call that follows
        // see the new bean.
        this.mNowPageBean = mNowPageBean;
        // 页面跳转
        jump2WxPage(page, options);
        if (!TextUtils.isEmpty(mPSrc)) {
            mWXSDKInstance.addUserTrackParameter("pSrc", mPSrc);
        }
        mWXSDKInstance.addUserTrackParameter("pageNum", wxPageNum);
        // Stores this fragment itself among the instance's user-track parameters; onDestroyView
        // clears these parameters.
        mWXSDKInstance.addUserTrackParameter("WxFragment", this);

        mPresent.setWxInstance(mWXSDKInstance);
    }

    /**
     * The page script gets the first chance: a Boolean true returned by jsDealLeftClick means it
     * handled the click. A bean whose isIsRunBackCallback is true also stops here; otherwise
     * viewWillDisappear is fired and the navigator goes back.
     */
    public void back() {

        if (mWXSDKInstance != null) {

            Object object = WxMethodUtils.callModuleMethodNoArgs(mWXSDKInstance, "kwNavigator", "jsDealLeftClick");
            if (object instanceof Boolean && ((Boolean) object)) {
                return;
            }
        }
        if (mNowPageBean != null) {
            if (mNowPageBean.isIsRunBackCallback())
                return;
        }

        WxCallBackUtils.globalLifeCallBack(mWXSDKInstance, "viewWillDisappear", "");
        AppNavigator.getInstance().back();
    }

    private KwTitleBar.OnBackClickListener getLeftClickLister() {

        return new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        };
    }

    private KwTitleBar.OnRightClickListener getRightClickLister() {

        return new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {

                // The right button is handled entirely by the script's jsDealRightClick.
                Object object = WxMethodUtils.callModuleMethodNoArgs(mWXSDKInstance, "kwNavigator", "jsDealRightClick");
                if (object instanceof Boolean && ((Boolean) object)) {
                    return;
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /**
     * 页面跳转到weex
     *
     * @param page 页面
     */
    private void jump2WxPage(String page, Map options) {

        mWXSDKInstance.setBundleUrl(page);

        // Paths starting with "wx" are read as a local file or asset and rendered from the source
        // text; anything else is rendered by URL. Both ways render with APPEND_ASYNC.
        if (page.startsWith("wx")) {
            String wxmap = WXFileUtils.loadFileOrAsset(page, getActivity());
            mWXSDKInstance.render(getActivity().getPackageName(), wxmap, options, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mWXSDKInstance.renderByUrl(getActivity().getPackageName(), page, options, "", WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void lazyLoadData() {

    }

    private void sendLifeGlobal(String gola) {

        if (mWXSDKInstance == null) {
            return;
        }
        mWXSDKInstance.fireGlobalEventCallback(gola, null);
    }

    /**
     * Unlike the one-argument version, this always adds bundleUrl to the event data and creates
     * the map when it is null.
     */
    private void sendLifeGlobal(String send, Map<String, Object> params) {

        if (mWXSDKInstance == null) {
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("bundleUrl", mBundleUrl);
        mWXSDKInstance.fireGlobalEventCallback(send, params);
    }

    /**
     * Destroys the current instance and renders the debug page from base on a new one; for
     * example, base "dist/" with debugPage "home.js" gives the page "dist/js/pages/home.js".
     */
    public void debugRefresh(String base) {
        if (mWXSDKInstance != null) {
            try {
                mWXSDKInstance.onActivityDestroy();
                mWXSDKInstance = null;
            } catch (Exception ignored) {
            }
        }

        mNowPageBean.setPage(base + "js/pages/" + debugPage);

        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.onActivityCreate();
        initWX(mNowPageBean, false);
    }

    /**
     * Forwards the pause to the instance and fires viewDisappeared only if viewAppeared was fired
     * last.
     */
    @Override
    public void Pause() {
        super.Pause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
            if (mCurrentGround) {
                sendLifeGlobal("viewDisappeared");
                mCurrentGround = false;
            }
        }
    }

    /**
     * Forwards the resume to the instance and fires viewAppeared only if it is not already marked
     * as shown.
     */
    @Override
    public void Resume() {
        super.Resume();

        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
            if (!mCurrentGround) {
                sendLifeGlobal("viewAppeared");
                mCurrentGround = true;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the user-track parameters drops the reference to this fragment stored under
        // "WxFragment" before the instance is destroyed.
        if (mWXSDKInstance != null) {
            if (mWXSDKInstance.getUserTrackParams() != null) {
                mWXSDKInstance.getUserTrackParams().clear();
            }
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        IPresenter present = mPresent;
        if (present != null)
            present.onDestroy();

        // Hides the soft keyboard for whichever view in the activity currently has focus.
        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());

        // Only fragments created with a positive page number decrement the shared Weex fragment
        // count.
        if (wxPageNum > 0)
            WeexConstant.reduceWxFragmentNum();
    }

    /**
     * Provides {@link IWXRenderListener «onRefreshSuccess » and  «onRenderSuccess» }
     * callback interface while {@link WXSDKInstance} executes rendering
     *
     */

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Tells the page it is about to appear once rendering succeeds, with bundleUrl added to
        // the event data.
        sendLifeGlobal("viewWillAppear", null);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

        // Any error hides the loading view first.
        showLoading(false);

        // Framework errors and an empty bundle render an error page on the current instance; the
        // error bean keeps the current page's title bar visibility.
        if (WXErrorCode.WX_ERR_JS_FRAMEWORK.getErrorCode().equalsIgnoreCase(errCode)
                || WXErrorCode.WX_ERR_JS_REINIT_FRAMEWORK.getErrorCode().equalsIgnoreCase(errCode)
                || WXErrorCode.WX_ERR_JSBUNDLE_EMPTY.getErrorCode().equals(errCode)) {


            //基础 空文件
            WxPageInitParaBean bean = WxDataUtil.buildWxErrorInfo(ErrorInfoProvider.get(), mNowPageBean.isNavShow());
            initWX(bean, true);

        } else if ("-1001".equalsIgnoreCase(errCode)) {
            //network.js
            WxPageInitParaBean bean = WxDataUtil.buildWxErrorInfo(ErrorInfoProvider.get(), mNowPageBean.isNavShow());
            refresh(bean);
        }

        // When the "weex_debug" preference is set, a toast is also shown.
        if (SharedPrefUtil.getBoolean("appconfig", "weex_debug", false)) {
            ToastUtils.postTextToastSafe("复制错误");
        }
    }

    /**
     * The order matters: the instance must exist before initWX renders into it, and initUI reads
     * the mNowPageBean that initWX stores.
     */
    public void pageInit(WxPageInitParaBean pageBean) {

        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.onActivityCreate();
        showLoading(pageBean.isShowLoading());
        initWX(pageBean, false);
        initUI();
    }

    /**
     * A given bean takes over the current page's title bar visibility; a null bean re-renders the
     * current page on the new instance.
     */
    @Override
    public void refresh(WxPageInitParaBean pageBean) {

        if (mWXSDKInstance != null) {
            try {
                mWXSDKInstance.onActivityDestroy();
                mWXSDKInstance = null;
            } catch (Exception ignored) {
            }
        }
        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.onActivityCreate();

        if (pageBean != null && mNowPageBean != null) {
            pageBean.setNavShow(mNowPageBean.isNavShow());
            initWX(pageBean, false);
        } else {
            initWX(mNowPageBean, false);
        }
    }

    public void showLoading(boolean flag) {

        if (mLoadingView != null) {
            if (flag) {
                mLoadingView.setTextMessage("正在加载");
                mLoadingView.setVisibility(View.VISIBLE);
            } else
                mLoadingView.setVisibility(View.GONE);
        }
    }

    public void setTitleBarState(String title, Boolean titleBarFlag) {

        if (mTitleBar != null) {
            mTitleBar.setMainTitle(title);

            if (titleBarFlag)
                mTitleBar.setVisibility(View.VISIBLE);
            else
                mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty title takes priority over the icon; when both are empty, the bar is left
     * unchanged.
     */
    public void setLeftIconInfo(String title, String icon) {
        if (mTitleBar != null) {
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setLeftText(title);
            } else if (!TextUtils.isEmpty(icon)) {
                mTitleBar.getBackView().setVisibility(View.VISIBLE);
                mTitleBar.setLeftIconUrl(icon);
            }
        }
    }

    public void setRightIconInfo(String title, String icon) {
        if (mTitleBar != null) {
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setRightText(title);
            } else if (!TextUtils.isEmpty(icon)) {
                mTitleBar.getRightIcoBtn().setVisibility(View.VISIBLE);
                mTitleBar.setRightIconUrl(icon);
            }
        }
    }

    public void setContainerBackgroundColor(String backgroundColor) {
        try {
            if (mContainer != null && !TextUtils.isEmpty(backgroundColor)) {
                mContainer.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Stores the presenter and calls its onCreate at once.
     */
    @Override
    public void setPresenter(WxContract.WxPresent presenter) {

        mPresent = presenter;
        mPresent.onCreate();
    }

    /**
     * Lets the first setUserVisibleHint call pass without any lifecycle call.
     */
    private boolean inInited = false;

    public void setSwipeBackEnable2Wx(boolean enable) {
        setSwipeBackEnable(enable);
    }

    @Override
    public boolean isNeedSwipeBack() {
        if (mNowPageBean != null) {
            return mNowPageBean.isGesBack();
        } else
            return super.isNeedSwipeBack();
    }

    /**
     * After the first call, becoming visible calls super.onResume and becoming hidden calls
     * super.onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!inInited) {
            inInited = true;
            return;
        }

        if (isVisibleToUser) {
            super.onResume();
        } else {
            super.onPause();
        }
    }

    @Override
    public void packUpdate() {

    }

    /**
     * Renders the argument bean straight away; onCreateView calls it.
     */
    public void loadPageRightNow() {


        pageInit(mInitBean);
    }
}
