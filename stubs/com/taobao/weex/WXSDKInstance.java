/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page. render() takes the bundle text, renderByUrl() loads it through the http adapter
 * first; both deliver onViewCreated and onRenderSuccess on the UI thread (or onException when
 * the bundle is empty or cannot be loaded). Global events and JS callbacks are recorded, since
 * there is no JavaScript to receive them.
 */
public class WXSDKInstance {
    private static final AtomicInteger sIds = new AtomicInteger(1);

    private final Context mContext;
    private final String mInstanceId;
    private RenderContainer mRenderContainer;
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private String mTemplate;
    private boolean mDestroyed;
    private final Map<String, Serializable> mUserTrackParams = new HashMap<>();
    private final Map<String, WXModule> mModules = new HashMap<>();
    private final List<String> mGlobalEvents = new ArrayList<>();
    private final Map<String, Object> mCallbackResults = new HashMap<>();

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sIds.getAndIncrement());
        WXSDKManager.getInstance().addInstance(this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * The flag is ignored in this stub.
     */
    public void setTrackComponent(boolean track) {
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /** The bundle text the page was rendered from. */
    public String getTemplate() {
        return mTemplate;
    }

    public void addUserTrackParameter(String key, Serializable value) {
        mUserTrackParams.put(key, value);
    }

    public Map<String, Serializable> getUserTrackParams() {
        return mUserTrackParams;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        if (TextUtils.isEmpty(template)) {
            deliverException(WXErrorCode.WX_ERR_JSBUNDLE_EMPTY.getErrorCode(), "bundle is empty");
            return;
        }
        mTemplate = template;
        // Weex runs the bundle in its JavaScript engine and builds views from it. This stub only
        // keeps the text and reports success. onViewCreated gets the container itself, or null if
        // none was set, and the reported size is the container's current width and height, or 0 by
        // 0 with no container.
        WXSDKManager.getInstance().postOnUiThread(() -> {
            if (mDestroyed || mRenderListener == null) {
                return;
            }
            View view = mRenderContainer;
            mRenderListener.onViewCreated(this, view);
            mRenderListener.onRenderSuccess(this, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
        }, 0);
    }

    public void renderByUrl(String pageName, final String url, final Map<String, Object> options,
                            final String jsonInitData, final WXRenderStrategy flag) {
        setBundleUrl(url);
        InitConfig config = WXSDKEngine.getInitConfig();
        IWXHttpAdapter adapter = config == null ? null : config.getHttpAdapter();
        if (adapter == null) {
            deliverException(WXErrorCode.WX_RENDER_ERR_JS_CREATE_INSTANCE.getErrorCode(), "no http adapter");
            return;
        }
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        request.instanceId = mInstanceId;
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpFinish(WXResponse response) {
                WXSDKManager.getInstance().postOnUiThread(() -> {
                    if ("200".equals(response.statusCode) && response.originalData != null) {
                        render(pageName, new String(response.originalData), options, jsonInitData, flag);
                    } else {
                        deliverException(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode(),
                                response.errorMsg == null ? "load failed" : response.errorMsg);
                    }
                }, 0);
            }
        });
    }

    private void deliverException(String code, String msg) {
        WXSDKManager.getInstance().postOnUiThread(() -> {
            if (!mDestroyed && mRenderListener != null) {
                mRenderListener.onException(this, code, msg);
            }
        }, 0);
    }

    /** Sends a global event to the page; recorded as its name. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // Weex passes the event and its params to the page's JavaScript. Here the params are
        // dropped and only the name is kept.
        mGlobalEvents.add(eventName);
    }

    public List<String> getFiredGlobalEvents() {
        return mGlobalEvents;
    }

    /** Last value each JS callback id received. */
    public Map<String, Object> getCallbackResults() {
        return mCallbackResults;
    }

    public boolean checkModuleEventRegistered(String eventName, WXModule module) {
        return module != null && !module.getEventCallbacks(eventName).isEmpty();
    }

    public Uri rewriteUri(Uri uri, String type) {
        InitConfig config = WXSDKEngine.getInitConfig();
        URIAdapter adapter = config == null ? null : config.getURIAdapter();
        return adapter == null ? uri : adapter.rewrite(this, type, uri);
    }

    /** The module object this page uses for a registered module name (one per page). */
    public synchronized WXModule getModule(String name) throws ReflectiveOperationException {
        WXModule module = mModules.get(name);
        if (module == null) {
            Class<?> clazz = WXSDKEngine.getModuleClass(name);
            if (clazz == null) {
                return null;
            }
            module = (WXModule) clazz.getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = this;
            mModules.put(name, module);
        }
        return module;
    }

    /**
     * Weex forwards these lifecycle calls to the page's modules; in this stub they do nothing.
     */
    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mDestroyed = true;
        for (WXModule module : mModules.values()) {
            module.onActivityDestroy();
        }
        WXSDKManager.getInstance().removeInstance(this);
    }

    public boolean isDestroy() {
        return mDestroyed;
    }
}
