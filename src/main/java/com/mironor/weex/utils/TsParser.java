/*
 * Holds string tags, mostly short camel-case words, that name pages and actions such as tab
 * switching, album details, search results, settings, live rooms and downloads. Every field in an
 * interface is implicitly public, static and final, so these are compile-time constants. Any class
 * can read them or implement the interface to use them unqualified.
 */
package com.mironor.weex.utils;

public interface TsParser {

    /**
     * 切换top-Tab
     */
    String TAG_TAB_CHANGW = "tabChange";
    /**
     * 登录跳转Login
     */
    String TAG_USER_INFO = "userInfo";

    String TAG_WX = "weex";
    /**
     * 主页专辑点击跳转专辑详情页面
     */
    String TAG_ALBUM = "album";
    /**
     * 订阅点击跳转订阅页面
     */
    String TAG_SUBSCRIBE = "subscribe";
    /**
     * 搜索页字母搜到点击后搜索结果页
     */
    String TAG_SEARCH = "search";
    /**
     * 设置首页
     */
    String TAG_SETTING = "setting";

    String TAG_SLEEP = "sleep";
    /**
     * 音效设置页
     */
    String TAG_SOUND_EFFECT = "soundEffect";
    /**
     * 底部tabBar
     */
    String TAG_TAB_BAR = "tabBar";
    /**
     * app内h5跳转
     */
    String TAG_H5 = "h5";
    /**
     * 直播广场
     */
    String TAG_LIVE_SQUARE = "liveSquare";
    /**
     * 直播面板
     */
    String TAG_LIVE_ROOM = "liveRoom";

    String LOCAL_MUSIC = "localMusic";

    String MY_COLLECT = "myCollect";

    String RECENTLY_PLAY = "recentlyPlay";

    String ADD_SONG_LIST = "addSongList";

    String TAG_PURCHASED = "purchased";

    String SETTING_SONG_LIST = "settingSongList";

    String LIST_USER_CREATE = "listUserCreate";

    /**
     * Values compare as exact, case-sensitive strings, so callers must match spellings such as
     * boughtMusic letter for letter.
     */
    String  BOUGHT_MUSIC= "boughtMusic";

    String TAG_ANCHOR="anchor";// 主播页

    String DOWNLOAD_RUN="downloadRun";//下载中页
    /**
     * 展开下载页
     */
    String TAG_DOWN_PAGE="downPage";
}
