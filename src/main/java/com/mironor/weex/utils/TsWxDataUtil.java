/*
 * Static handlers that receive a JSONObject of arguments from the Weex side and answer through a
 * JSCallback. Replies are built with WxDataUtil.buildNormalBackJsJson, with code 0 for success and
 * 1 for an error message. jumpNativeFragment either returns to an already open fragment of the
 * named class or creates that class by reflection and pushes it through AppNavigator.
 * getCurrentDown and getRecentById read an albumId and return the string from the matching private
 * helper as the reply payload.
 */
package com.mironor.weex.utils;

import androidx.fragment.app.Fragment;

import com.taobao.weex.bridge.JSCallback;
import com.mironor.weex.mod.utils.WxDataUtil;

import navigation.AppNavigator;

import org.json.JSONObject;

public class TsWxDataUtil {

    public static void openPayDialog(JSONObject jsonObj, JSCallback callback) {
    }

    public static void playBookList(JSONObject jsonObj, final JSCallback callback) {
        jsonObj.optBoolean("openPlayPage", true);
        jsonObj.optInt("startPos", 0);
        jsonObj.optInt("index", 0);
        jsonObj.optInt("sortType", 3);
        jsonObj.optString("artist", "");
        jsonObj.optString("albumName", "");
        String albumImg = jsonObj.optString("albumImg", "");
        if (!albumImg.startsWith("http:")) {
            albumImg.startsWith("https");
        }
        jsonObj.optLong("albumId");
        jsonObj.optString("psrcInfo");
    }

    public static void downBookList(JSONObject object, JSCallback callback) {
    }

    @Deprecated
    public static void jumpNative(JSONObject object, JSCallback callback) {

    }

     /**
      * Accepts a fully qualified class name in "jumpClass". If AppNavigator already holds a
      * fragment under that name, it calls popTo instead of creating a second instance.
      */
     public static void jumpNativeFragment(JSONObject object, JSCallback callback) throws Exception{
        String jumpClass = object.optString("jumpClass");
        if (AppNavigator.getInstance().findFragment(jumpClass) != null) {
            AppNavigator.getInstance().popTo(jumpClass, false);
            callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", ""));
        } else {
            try {
                // Passing false loads the class without running its static initialisers before the
                // Fragment check. newInstance below needs a no-argument constructor it can reach.
                Class<?> clazz = Class.forName(jumpClass, false, TsWxDataUtil.class.getClassLoader());
                if (Fragment.class.isAssignableFrom(clazz)) {
                    Fragment fragment = (Fragment) clazz.newInstance();
                    // "isTop" defaults to true, so a request without the key pushes onto the top
                    // of the stack. Only an explicit false uses pushBottom.
                    if (object.optBoolean("isTop", true)) {
                        AppNavigator.getInstance().push(fragment);
                    } else {
                        AppNavigator.getInstance().pushBottom(fragment);
                    }
                    callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", ""));
                } else {
                    // A loadable class that is not a Fragment gets the same code 1 reply as a load
                    // or construction failure.
                    callback.invoke(WxDataUtil.buildNormalBackJsJson(1, jumpClass + " is error", ""));
                }
            } catch (Exception ex) {
                callback.invoke(WxDataUtil.buildNormalBackJsJson(1, jumpClass + " is error", ""));
                ex.printStackTrace();
            }
        }

    }

    public static void setPlayerBar(JSONObject object, JSCallback callback) {
    }

    public static void getCurrentDown(JSONObject object, JSCallback callback) {
        // A missing albumId becomes 0 and is passed on without a check, unlike in getRecentById.
        long albumId = object.optLong("albumId", 0L);
        callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", getAlbumStatus(albumId)));
    }

    public static void getRecentById(JSONObject object, JSCallback callback) {
        final long albumId = object.optLong("albumId", 0);
        // optLong gives 0 for a missing key as well as for an explicit 0, so both are rejected
        // with code 1.
        if (albumId != 0) {
            // This calls the private getRecentById(long) overload, not this handler again.
            callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", getRecentById(albumId)));
        } else {
            callback.invoke(WxDataUtil.buildNormalBackJsJson(1, "error:bookId==0", ""));
        }
    }

    private static String getAlbumStatus(long albumId) {
        return "";
    }

    public static void subscribeBook(JSONObject object, JSCallback callback) {
    }

    private static String getRecentById(long albumId) {
        return "";
    }

    public static String getDownloadingCount() {
        return "";
    }

    public static String getRecentlyPlay(String type) {
        return "";
    }

    public static String playStateChange(boolean isPlaying) {
        return "";

    }

    public static String buildPlayItemChangedParam() {
        return "";
    }

}
