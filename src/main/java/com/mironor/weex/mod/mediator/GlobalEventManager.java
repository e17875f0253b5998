/*
 * Pushes named app-wide events, such as foreground, login or play-time changes, into the Weex page
 * held by MediatorDocker. The constants are the event names the JS side listens for.
 */
package com.mironor.weex.mod.mediator;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class GlobalEventManager {
    public static final String EVENT_FORE_GROUND = "appActive";
    public static final String EVENT_BACK_GROUND = "appDeactive";
    public static final String EVENT_LOGIN = "loginSuccess";
    public static final String EVENT_LOGIN_OUT = "logOut";
    public static final String EVENT_TASK_UPDATE = "taskUpdate";
    public static final String EVENT_PAGE_NAME = "nativePageName";
    public static final String EVENT_TASK_TIME_CHANGE = "totalPlayTime";
    public static final String EVENT_TASK_MINI_GAME_TIME_CHANGE = "totalPlayMiniGameTime";
    public static final String EVENT_TASK_WATCH_KS_VIDEO_TIME_CHANGE = "totalWatchVideoTime";

    /**
     * Looks up the current instance on each call. When there is none, the event is dropped without
     * error, so callers need no check of their own.
     */
    public static void doMediatorGlobalEvent(String pEvent, Map pParams) {
        WXSDKInstance instance = MediatorDocker.getInstance().getWxInstance();
        if (instance != null) {
            instance.fireGlobalEventCallback(pEvent, pParams);
        }
    }

}
