/*
 * Exposes native services to Weex JavaScript: launching WeChat or QQ, page features on the current
 * WxLoadFragment (swipe-back, loading spinner, background colour), keyboard hiding, notification
 * settings, network-status events, analytics reporting and channel info. Results go back either as
 * JSCallback payloads built by WxDataUtil or as module events fired by name. Network watching
 * shares the "netStatusChange" event: watchNetworkStatus registers a listener, fireNetWorkChange
 * pushes the current status only when one is registered, and clearWatchNetworkStatus removes them
 * all. Many methods have empty bodies.
 */
package com.mironor.weex.mod.moudle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.mironor.weex.fragment.WxLoadFragment;
import com.mironor.weex.mod.utils.WxCallBackUtils;
import com.mironor.weex.mod.utils.WxDataUtil;

import app.support.AppHolder;
import app.ui.AppInfo;
import app.ui.KeyboardUtil;
import app.ui.StatusBarUtils;

import bridge2.Log2;

import logapi.LogServiceApi;
import service.ServiceLocator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.alibaba.fastjson.JSON;

public class KwWxToolModule extends KwBaseModule{

    public static boolean sCanShowWxDialog;
    private JSCallback eventNotifyJsCallback;
    private JSCallback openIdCall;

    public static String SHARE_TYPE_QQ = "qzone";
    public static String SHARE_TYPE_WX_FRIEND = "weixinFriend";
    public static String SHARE_TYPE_QQ_FRIEND = "qq";
    public static String SHARE_TYPE_WX = "weixin";
    public static String SHARE_TYPE_SINA = "sina";

    @Override
    public void onActivityDestroy() {
        // Base-class cleanup runs first, then the event-notify observer is detached.
        super.onActivityDestroy();
        detachEventNotifyObserver();
    }

    /**
     * Builds a launch intent for another installed app, or returns null when no launcher activity
     * of that package is found.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName){
        String mainAct = null;
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // NEW_TASK is needed because the intent may be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Lists every launcher activity through the monitoring wrapper, and the loop takes the
        // first entry whose package matches.
        List<ResolveInfo> list = InstalledAppListMonitor.queryIntentActivities(pkgMag, intent,
                PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        // Pins the generic MAIN/LAUNCHER intent to the found activity, so only that app opens.
        intent.setComponent(new ComponentName(packageName, mainAct));
        return intent;
    }


    @JSMethod
    public void openApp(String args, JSCallback callback){
        Map<String,Object> map = new HashMap<>();
        try {
            // A missing "type" gives null, which matches neither branch and falls through to
            // status -1.
            String appType =  JSON.parseObject(args).getString("type");
            if("weixin".equalsIgnoreCase(appType)){
                Intent intent = getAppOpenIntentByPackageName(mWXSDKInstance.getContext(),"com.tencent.mm");
                mWXSDKInstance.getContext().startActivity(intent);
                map.put("status",0);
                // The early return keeps the fall-through failure reply from being sent as well.
                callback.invoke(WxDataUtil.buildNormalMapBackJsJson(0,"", map));
                return;
            }else if("qq".equalsIgnoreCase(appType)){
                Intent intent = getAppOpenIntentByPackageName(mWXSDKInstance.getContext(),"com.tencent.mobileqq");
                mWXSDKInstance.getContext().startActivity(intent);
                map.put("status",0);
                callback.invoke(WxDataUtil.buildNormalMapBackJsJson(0,"", map));
                return;
            }
        }catch (Exception e){

        }
        map.put("status",-1);
        callback.invoke(WxDataUtil.buildNormalMapBackJsJson(0,"", map));
    }

    @JSMethod
    public void exitApp() {
    }

    @JSMethod(uiThread = false)
    public void specificShare(String channelID, String jsonParam) {
    }

    @JSMethod
    public void share(String shareType, String info) {
    }

    @JSMethod
    public void notifyPayState() {
    }

    @JSMethod
    public void getContacts(String regex, JSCallback callback){
    }

    @JSMethod
    public void onlyWifiDialog(JSCallback callback){
    }

    @JSMethod
    public void noNewUserDialog(JSCallback callback){
    }

    @JSMethod
    public void allowWxShowDialog(JSCallback callback) {
    }

    @JSMethod
    public void dislikeDialog(final JSCallback callback) {
    }


    @JSMethod
    public void backInterceptToDialog(boolean videoPlaying) {
    }

    @JSMethod
    public void getFreeAdStatus(final JSCallback callback) {
    }


    @JSMethod
    public void getTopPage(final JSCallback callback) {
    }

    @JSMethod
    public void setHomeTopTab(int index) {
    }

    @JSMethod
    public void getAppInfo(JSCallback callback){
        if(callback != null){
            // Replies with code 0 and the common config map from WxDataUtil; a null callback gets
            // nothing.
            callback.invoke(WxDataUtil.buildNormalMapBackJsJson(0,"",WxDataUtil.getCommentConfig()));
        }
    }

    @JSMethod
    public void getSystemSettingInfo(JSCallback callback) {
        if(callback != null){
            try {
                // Sends {"notification_enable": true/false}; if building or invoking fails, the
                // exception is swallowed and JS gets no reply.
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("notification_enable", StatusBarUtils.isNotificationEnabled(AppHolder.getAppContext()));
                callback.invoke(WxDataUtil.buildNormalBackJsJson(0,"",jsonObject.toString()));
            }catch (Exception e){
            }
        }
    }

    // 开启或者关闭滑动返回
    @JSMethod
    public void swipeBack(String data, JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "isSwipeBack" key reads as false, which disables swipe-back.
            boolean isEnable = jsonObject.optBoolean("isSwipeBack");
            WxLoadFragment wxLoadFragment = getCurrentWxFragment();
            if (wxLoadFragment != null) {
                wxLoadFragment.setSwipeBackEnable2Wx(isEnable);
                // Success is reported only when a fragment exists, so malformed JSON or no
                // fragment leaves the callback unanswered.
                WxCallBackUtils.callBackCallSuccessOneTime(callback);
            }
        }catch (Exception e){

        }
    }

    @JSMethod(uiThread = true)
    public void showLoading(JSCallback callback){
        WxLoadFragment wxLoadFragment = getCurrentWxFragment();
        if (wxLoadFragment != null) {
            wxLoadFragment.showLoading(true);
            // As with hideLoading, no callback fires when there is no current fragment.
            WxCallBackUtils.callBackCallSuccessOneTime(callback);
        }
    }

    @JSMethod(uiThread = true)
    public void hideLoading(JSCallback callback){
        WxLoadFragment wxLoadFragment = getCurrentWxFragment();
        if (wxLoadFragment != null) {
            wxLoadFragment.showLoading(false);
            WxCallBackUtils.callBackCallSuccessOneTime(callback);
        }
    }

    @JSMethod
    public void resignKeyboard(JSCallback callback){
        if (AppHolder.getCurrentActivity() != null) {
            KeyboardUtil.hideKeyboard(AppHolder.getCurrentActivity().getWindow().getDecorView());
        }
        // Unlike the fragment-based methods, success is reported even when no activity is present
        // to hide the keyboard on.
        WxCallBackUtils.callBackCallSuccessOneTime(callback);
    }

    @JSMethod
    public void backgroundColor(String backgroundColor, JSCallback callback){
        WxLoadFragment wxLoadFragment = getCurrentWxFragment();
        if (wxLoadFragment != null) {
            wxLoadFragment.setContainerBackgroundColor(backgroundColor);
            WxCallBackUtils.callBackCallSuccessOneTime(callback);
        }
    }

    @JSMethod
    public void fireOpenId(String tmeOpenId) {
        // Forwards the id with code 0 only if an open-id callback has been stored.
        if(openIdCall != null){
            openIdCall.invoke(WxDataUtil.buildNormalBackJsJson(0,"", tmeOpenId));
        }
    }


    /**
     * Runs off the UI thread and returns the status string synchronously, without a callback.
     */
    @JSMethod(uiThread = false)
    public String networkStatus(){
        return WxDataUtil.wxNetWorkStr();
    }

    @JSMethod
    public void clearWatchNetworkStatus(){
        removeAllEventListeners("netStatusChange");
    }

    @JSMethod
    public void watchNetworkStatus(String jsFuc){
        addEventListener("netStatusChange", jsFuc, null);
    }

    @JSMethod
    public void fireNetWorkChange(){
        // Skips the push when JS never called watchNetworkStatus, so no event is sent with no
        // receiver.
        if (mWXSDKInstance.checkModuleEventRegistered("netStatusChange", KwWxToolModule.this)) {
            callJsBack("netStatusChange",  WxDataUtil.wxNetWorkStr());
        }
    }

    private void attachEventNotifyObserver() {
    }

    private void detachEventNotifyObserver() {
    }

    @JSMethod
    public void registerEventNotifyListener(JSCallback callback) {
        // The callback is stored before the observer is attached; unregister clears it and
        // detaches in the same order.
        this.eventNotifyJsCallback = callback;
        attachEventNotifyObserver();
    }

    @JSMethod
    public void unregisterEventNotifyListener() {
        this.eventNotifyJsCallback = null;
        detachEventNotifyObserver();
    }

    /**
     *
     * @param eventArg ：需要上报的自定义信息
     * @param eventId  事件 id
     */
    @JSMethod
    public void reportDTEvent(com.alibaba.fastjson.JSONObject eventArg, String eventId) {
        // The eventId parameter is only logged; the id actually reported is read from the
        // "eventId" field inside eventArg.
        Log2.d("WX-LOG", "id：  " + eventId);
        Log2.d("WX-LOG", "args：" + eventArg);
        try {
            // The fastjson object is converted to org.json through its Map view; if "eventArgs" is
            // missing, args is null and the caught exception means nothing is reported.
            JSONObject opt = new JSONObject(eventArg);
            JSONObject args = opt.optJSONObject("eventArgs");
            int size = args.length();
            Map<String, String> eventMap = new HashMap<>(size);
            Iterator<String> it = args.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Values are stringified, e.g. {"eventId":"click","eventArgs":{"pos":3}} reports
                // "click" with {pos:"3"}.
                String realValue = args.optString(key);
                eventMap.put(key, realValue);
            }
            String realEventId = opt.optString("eventId");

            ((LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName())).reportEvent(realEventId, eventMap);
        } catch (Exception e) {

        }
    }

    @JSMethod
    public void scan(final JSCallback callback){
    }

    @JSMethod
    public void copyString(String cpStr, JSCallback callback) {
    }

    @JSMethod
    public void getChannelInfo(String channelName,  final JSCallback callback) {
    }

    @JSMethod
    public void getChannel(JSCallback callback){
        try {
            // If the first invoke throws, a second reply with code -1 and an empty value is
            // attempted.
            callback.invoke(WxDataUtil.buildNormalBackJsJson(0,"",AppInfo.channel));
        }catch (Exception e){
            callback.invoke(WxDataUtil.buildNormalBackJsJson(-1,"",""));
        }
    }

    @JSMethod
    public void fireShareCallBack(boolean isSuccess) {
        Map<String,Object> data = new HashMap<>(4);
        // Maps the boolean to 1 or 0 under "success", delivered through the "shareCall" native
        // callback.
        int code = isSuccess ? 1 : 0;
        data.put("success", code);

        fireNativeCallBack("shareCall", WxDataUtil.buildNormalMapBackJsJson(0,"", data),true);
    }

    @JSMethod
    public void cleanLittleRedDot(String key, JSCallback callback) {

    }

    @JSMethod
    public void adCache(String adId, JSCallback callback) {
    }

    @JSMethod(uiThread = false)
    public void log(String tag, String msg) {
    }

    @JSMethod
    public void openNotifySettingPage(){
        // Opens the system notification settings using the application context rather than the
        // current activity.
        StatusBarUtils.openNotificationSettings(AppHolder.getAppContext());
    }

    @JSMethod
    public void openRewardedVideoAD(String params,final JSCallback callback){
    }

    @JSMethod
    public void isInfoFlow(final JSCallback callback) {
    }

    @JSMethod
    public void checkExternalStoragePermission(JSCallback callback){

    }

    @JSMethod
    public void saveImage(String url, JSCallback callback){
    }

    @JSMethod
    public void wxAuthorization(JSCallback callback){
    }

    @JSMethod
    public void writeSysCalendar(String params, JSCallback callback){
    }

    @JSMethod
    public void testLog(String args1, String msg){
        // Passes both JS strings straight to Log2.d as tag and message.
        Log2.d(args1,msg);
    }

}
