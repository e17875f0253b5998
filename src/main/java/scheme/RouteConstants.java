/*
 * Collects string constants for the tmpodcast URI scheme: host names, path segments, query keys
 * and preset web query pairs. It also holds a shared list of UriTransformer handlers.
 */
package scheme;

import java.util.ArrayList;
import java.util.List;

import app.uri.UriTransformer;

/**
 * 路由相关配置常量
 */
public class RouteConstants {

    /**
     * SchemeRouter.dispatch rejects any parsed URI whose scheme differs from this value.
     * SchemeUriBuilder and normalizeScheme each carry the same literal separately.
     */
    public static final String SCHEME = "tmpodcast";

    public static final String ACCOUNT_PATH = "/account";
    public static final String ANCHOR_PATH = "/anchor";
    public static final String DOWNLOAD_PATH = "/download";
    public static final String WEB_PATH = "/web";
    public static final String SCAN_PATH = "/scan";

    public static final String HOME_PATH = "/home";
    public static final String CATEGORY_PAGE_PATH = "/categoryPage";
    public static final String CUSTOM_PAGE_PATH = "/customPage";
    public static final String CLASSIFY_PAGE_PATH = "/classifyPage";
    public static final String HYBIRD_PATH = "/hybird";
    public static final String QIYU_PATH = "/qiyu";

    public static final String SEARCH_PATH = "/search";

    public static final String MINE_PATH = "/mine";
    /**
     * Same string as MINE_PATH, so both names match the same path.
     */
    public static final String MINE_ROOT_PATH = "/mine";
    public static final String MINE_AUTH_PATH = "/mine/auth";
    public static final String MINE_REAL_NAME_PATH = "/mine/realName";
    public static final String WELFARE_PATH = "/welfare";
    public static final String USER_INFO_PATH = "/userInfo";

    public static final String RANK_SINGLE_PATH = "/rankSingle";
    public static final String TING_PATH = "/ting";
    public static final String SETTING_PATH = "/setting";

    public static final String CM_GAME_PATH = "/cmGame";
    public static final String KS_VIDEO_PATH = "/ksVideo";

    public static final String LOGIN_PATH = "/login";

    //region web共用url和title
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MASK = "mask";
    public static final String KEY_CONTAINER_TYPE = "containerType";
    //endregion

    //region web参数列表
    public static final String TRANSPARENT_TITLE_VIEW = "transparentTitleView=1";
    /**
     * Like TRANSPARENT_TITLE_VIEW above, these are complete key=value pairs that can be appended
     * to a query as they are, unlike the bare keys around them.
     */
    public static final String TITLE_COLOR_WHITE = "titleColor=white";
    public static final String TITLE_COLOR_BLACK = "titleColor=black";
    public static final String HAS_TITLE_OFF = "hasTitle=0";
    /**
     * Same string as PAGE_KEY below, and the same parameter name buildUserUri writes.
     */
    public static final String PAGE_PARAM = "page";
    public static final String SETTING_VALUE = "setting";
    public static final String LOGIN_VALUE = "login";
    //endregion

    public static final String HOST_PLAY = "play";
    /**
     * HOST_PLAY above and HOST_OPEN match the authorities SchemeUriBuilder writes: play for music
     * and album-index links, open for the user link.
     */
    public static final String HOST_OPEN = "open";

    public static final String PAGE_KEY = "page";
    public static final String USER_PATH = "/user";

    public static final String MUSIC_PATH = "/music";
    public static final String ALBUM_INDEX_PATH = "/albumIndex";
    /**
     * These keys match the query names SchemeUriBuilder writes for play links, where sortby is
     * lowercase too.
     */
    public static final String KEY_OPEN_PLAY_PAGE = "openPlayPage";
    public static final String KEY_START_POS = "startPos";
    public static final String KEY_SORT_BY = "sortby";

    /**
     * Name of the flag SchemeRouter.appendLibParams appends as fas=true or fas=false.
     */
    public static final String KEY_FAS = "fas";

    public static final String KEY_MUSIC_ID = "musicId";
    public static final String KEY_ALBUM_ID = "albumId";
    public static final String KEY_INDEX = "index";

    public static final int BATCH_LIMIT = 5;

    // hybird
    public static final String KEY_CAN_BACK = "canBack";
    public static final String KEY_GES_BACK = "gesBack";
    public static final String KEY_NAV_TITLE = "navTitle";
    public static final String KEY_NAV_SHOW = "navShow";
    public static final String KEY_BACKGROUND_COLOR = "backgroundColor";
    // 是否执行返回时的回调
    public static final String KEY_RUN_BACK_CALLBACK = "isRunBackCallback";
    public static final String KEY_STATUS_BAR_STYLE = "statusBarStyle";
    public static final String KEY_PARAMS = "params";

    //路由拦截器
    public static final List<UriTransformer> handlers = new ArrayList<>();

}
