/*
 * Lets Weex JavaScript control the native page around it: the status-bar style and fullscreen flag
 * on the current activity, and the title, visibility and left/right icons of the current
 * WxLoadFragment. Taps on those icons come back to JS as "leftClick"/"rightClick" module events,
 * which setLeftItem/setRightItem register. jsDealLeftClick and jsDealRightClick fire them and
 * return true only when a listener exists. hasInitTitleColor is public state that is reset when
 * the activity is destroyed.
 */
package com.mironor.weex.mod.moudle;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.mironor.weex.fragment.WxLoadFragment;
import com.mironor.weex.mod.utils.WxCallBackUtils;
import com.mironor.weex.mod.utils.WxDataUtil;

import app.support.AppHolder;
import app.ui.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KwWxUiSetModule extends KwBaseModule {

    public boolean hasInitTitleColor = false;


    /**
     * "Default" selects the dark status bar and "LightContent" the light one, compared
     * case-insensitively; any other value or a missing activity leaves the bar unchanged.
     */
    private void setStateBar(String style){
        Activity activity = AppHolder.getCurrentActivity();
        if(activity != null){
            if("Default".equalsIgnoreCase(style)){
                StatusBarUtils.setDarkStatusBar(activity);
            }else if("LightContent".equalsIgnoreCase(style)){
                StatusBarUtils.setLightStatusBar(activity);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void setNavigationInfo(String json, final JSCallback callback) {
        try {
            JSONObject config = new JSONObject(json);
            String title = config.optString("title");                   //标题
            // navShow defaults to true, so the bar stays visible unless JS sends false explicitly.
            Boolean isShowNav = config.optBoolean("navShow", true);
            String styleData = config.optString("statusBarStyle");
            // The status bar is styled before the fragment check, so it still changes when there
            // is no fragment.
            setStateBar(styleData);
            WxLoadFragment wxLoadFragment = getCurrentWxFragment();
            if (wxLoadFragment != null) {
                wxLoadFragment.setTitleBarState(title,isShowNav);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is reported even after a JSON parse failure or when no fragment exists.
        WxCallBackUtils.callBackCallSuccessOneTime(callback);
    }

    @JSMethod
    public void getNavigationInfo(final JSCallback callback) {
        Map<String,Object> map = new HashMap<>();
        // Reads the shared StatusBarUtils.defaultStyle flag back into the same strings setStateBar
        // accepts.
        map.put("statusBarStyle", StatusBarUtils.defaultStyle ? "Default" :"LightContent");
        callback.invoke(WxDataUtil.buildNormalMapBackJsJson(0,"",map));
    }

    @JSMethod(uiThread = false)
    public boolean jsDealLeftClick(){
        // Returns true only after firing a registered JS handler, so false tells the native side
        // no JS handler exists for the tap.
        if (mWXSDKInstance.checkModuleEventRegistered("leftClick", KwWxUiSetModule.this)) {
            callJsBack("leftClick", null);
            return true;
        }
        return false;
    }

    @JSMethod(uiThread = false)
    public boolean jsDealRightClick(){
        if (mWXSDKInstance.checkModuleEventRegistered("rightClick", KwWxUiSetModule.this)) {
            callJsBack("rightClick", null);
            return true;
        }
        return false;
    }

    @JSMethod
    public void setNavColor(String bgColor, final JSCallback callback) {
    }

    @JSMethod
    public void setNavColorList(String colorStr) {

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        hasInitTitleColor = false;
    }

    @JSMethod(uiThread = true)
    public void setLeftItem(String json, String jsFuc){
        setIcon(json, jsFuc, ICON_LEFT);
    }

    @JSMethod(uiThread = true)
    public void setRightItem(String json, String jsFuc){
        setIcon(json, jsFuc, ICON_RIGHT);
    }

    private static final int ICON_LEFT = 0;
    private static final int ICON_RIGHT = 1;

    /**
     * Applies the text and image to the chosen icon and, when jsFuc is non-empty, replaces any
     * earlier click listener so exactly one is registered; an empty jsFuc keeps the previous
     * listener.
     */
    private void setIcon(String json, String jsFuc, int forWhat){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String iconName = jsonObject.optString("text");
            String iconImg = jsonObject.optString("image");
            WxLoadFragment wxLoadFragment = getCurrentWxFragment();
            if (wxLoadFragment != null) {
                if (forWhat == ICON_LEFT) {
                    // The image URL is passed through the Weex instance's URI rewriting for the
                    // "image" type before reaching the fragment.
                    wxLoadFragment.setLeftIconInfo(iconName, mWXSDKInstance.rewriteUri(Uri.parse(iconImg), "image").toString());
                    if (!TextUtils.isEmpty(jsFuc)) {
                        removeAllEventListeners("leftClick");
                        addEventListener("leftClick", jsFuc, null);
                    }
                } else {
                    wxLoadFragment.setRightIconInfo(iconName, mWXSDKInstance.rewriteUri(Uri.parse(iconImg), "image").toString());
                    if (!TextUtils.isEmpty(jsFuc)) {
                        removeAllEventListeners("rightClick");
                        addEventListener("rightClick", jsFuc, null);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void statusBarHidden(int statusBarHidden) {
        Activity activity = AppHolder.getCurrentActivity();
        if (activity != null) {
            // Only 0 leaves fullscreen; any other value, e.g. 1 or -1, turns fullscreen on.
            if (statusBarHidden == 0) {
                //去掉当前页面的full_screen模式
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                //设置当前页面的fullscreen模式
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
