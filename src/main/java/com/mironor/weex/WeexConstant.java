/*
 * Holds shared string keys and names for the Weex code, a registry that maps module names to
 * implementing class names, and a process-wide count of Weex fragments. The static blocks run in
 * source order when the class is first used, so className is filled before WX_TAG is set.
 */
package com.mironor.weex;

import com.taobao.weex.WXGlobalEventModule;
import com.taobao.weex.appfram.pickers.WXPickersModule;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.ui.module.WXModalUIModule;
import com.mironor.weex.fragment.WxLoadFragment;
import com.mironor.weex.mod.moudle.KwWxHttpModule;
import com.mironor.weex.mod.moudle.KwWxJumpModule;
import com.mironor.weex.mod.moudle.KwWxLoginModule;
import com.mironor.weex.mod.moudle.KwWxTaskModule;
import com.mironor.weex.mod.moudle.KwWxToolModule;
import com.mironor.weex.mod.moudle.KwWxUiSetModule;

import java.util.HashMap;

public class WeexConstant {

    public static final String ROUTER_MODULE = "kwRouter";
    public static final String TOOL_MODULE = "kwTool";
    public static final String HTTP_AXIOS_MODULE = "kwAxios";
    public static final String AUTH_MODULE = "kwAuth";
    public static final String PLAYER_MODULE = "kwPlayer";
    /**
     * Maps each module name to the fully qualified name of its class; the map is public and
     * mutable, so a later put with the same name replaces the entry.
     */
    public static HashMap<String, String> className = new HashMap<>();
    public static final String METHOD_ON_LOGIN = "onLogin";
    public static final String METHOD_LEFT_CLICK = "jsDealLeftClick";
    public static final String METHOD_RIGHT_CLICK = "jsDealRightClick";
    public static final String METHOD_GET_OPEN_ID = "fireOpenId";
    public static final String METHOD_STATUS_CHANGE = "firePlayerStatusChange";
    public static final String METHOD_PLAY_ITEM_CHANGE = "firePlayingItemChanged";
    public static final String METHOD_NET_STATUS_CHANGE = "fireNetWorkChange";
    public static final String UI_NAVIGATOR_MODULE = "kwNavigator";
    public static final String KEY_HOT_PATH = "hot_path";
    public static final String KEY_HOT_REFRESH = "hot_refresh";
    public static final String KEY_HOT_REFRESH_IP = "hot_ip";
    public static final String KEY_WX_VERSION_NUM = "wx_version_num";
    public static final String KEY_WX_BUNDLE_VERSION = "wx_local_version";
    public static final String KEY_WX_BUNDLE_DOWN_VERSION = "wx_down_version";
    public static final String EVENT_GLOBAL_APPEAR = "viewAppeared";
    public static final String EVENT_GLOBAL_DISAPPEAR = "viewDisappeared";
    public static final String EVENT_GLOBAL_WILL_APPEAR = "viewWillAppear";
    public static final String EVENT_GLOBAL_WILL_DISAPPEAR = "viewWillDisappear";
    public static final String EVENT_LEFT_ICON_CLICK = "leftClick";
    public static final String EVENT_RIGHT_ICON_CLICK = "rightClick";
    public static final String EVENT_NET_STATUS_CHANGE = "netStatusChange";
    public static final String EVENT_SHARE_CALL = "shareCall";
    public static final String EVENT_LOGIN_SUCCESS = "login_success";

    /**
     * Starts at 0, and inside this class it changes only through addWxFragmentNum and
     * reduceWxFragmentNum, each of which returns the new count.
     */
    public static int WxFragmentNum = 0;

    static {
        className.put(HTTP_AXIOS_MODULE, KwWxHttpModule.class.getName());
        className.put(ROUTER_MODULE, KwWxJumpModule.class.getName());
        className.put(TOOL_MODULE, KwWxToolModule.class.getName());
        className.put(UI_NAVIGATOR_MODULE, KwWxUiSetModule.class.getName());
        className.put(AUTH_MODULE, KwWxLoginModule.class.getName());
        className.put(PLAYER_MODULE, KwWxTaskModule.class.getName());
        // The last four entries register Weex's own modules under short names, next to the six app
        // module classes above.
        className.put("modal", WXModalUIModule.class.getName());
        className.put("storage", WXStorageModule.class.getName());
        className.put("picker", WXPickersModule.class.getName());
        className.put("globalEvent", WXGlobalEventModule.class.getName());
    }

    public static int addWxFragmentNum() {
        WxFragmentNum++;
        return WxFragmentNum;
    }

    /**
     * Nothing keeps the count at zero or above: calling this at 0 returns -1.
     */
    public static int reduceWxFragmentNum() {
        WxFragmentNum--;
        return WxFragmentNum;
    }

    public static final String WX_TAG;

    static {
        WX_TAG = WxLoadFragment.class.getName();
    }

    /**
     * PARAMS_KAY_PAGE_NUM and INIT_PAGE_NUM share the value pageNum, as PARAMS_KAY_P_SRC and
     * INIT_P_SRC share pSrc, so either name reads the same key.
     */
    public static final String PARAMS_KAY_PAGE_NUM = "pageNum";
    public static final String INIT_BEAN = "init";
    public static final String INIT_PAGE_NUM = "pageNum";
    public static final String INIT_P_SRC = "pSrc";
    public static final String INIT_PSRC_INFO = "psrc_info";

    public static final String PARAMS_KAY_P_SRC = "pSrc";

    public static final String PARAMS_KAY_PAGE_INSTANCE = "WxFragment";
    public static final String WX_VERSION = "1.1.1";


    /**
     * Fields in these nested interfaces are implicitly public static final constants.
     */
    public interface Name {
        String BLUR = "blur";
        String IS_GET_RGB = "isGetRGB";
        String REFRESH_STYLE = "refreshStyle";
    }

    public interface Event {
        String THEME_IMG = "themeImg";
    }

}
