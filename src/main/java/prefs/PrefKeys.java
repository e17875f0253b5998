/*
 * Gathers fixed string keys under one KeyGroup type; the class holds no state, and only the string
 * values matter at runtime.
 */
package prefs;

import config.KeyGroup;

public class PrefKeys implements KeyGroup {
    /**
     * The key is the string value, not the constant's name. Renaming a constant is harmless, but
     * changing its value produces a different key, and nothing read under the old string would
     * match it.
     */
    public static final String APP_OPEN_CMCC_LOGIN_KEY = "key_app_open_cmcc_login";
    public static final String CM_GAME_DATE = "cm_game_date";
    public static final String CM_GAME_TIME = "cm_game_time";
    public static final String COMMENT_DRAFT_KEY = "key_comment_draft";
    public static final String DANMAKU_GIFT_GUIDE = "danmaku_gift_guide";
    public static final String DANMAKU_INPUT_GUIDE = "danmaku_input_guide";
    public static final String DANMAKU_INTER_COUNT = "danmaku_inter_count";
    public static final String DOWNLOAD = "download";
    public static final String DT_PLAY_INFO_KEY = "key_dt_play_info";
    /**
     * Constant names and values do not always match in wording, for example GUIDE_SHOWN_KEY maps
     * to key_guide_is_showed, so search by value when tracing where a key is used.
     */
    public static final String GUIDE_SHOWN_KEY = "key_guide_is_showed";
    /**
     * These values are upper case while most others are lower case; string keys compare
     * case-sensitively, so the exact case must be kept.
     */
    public static final String LAST_SLEEP_CHP = "LAST_SLEEP_CHP";
    public static final String LAST_SLEEP_TIME = "LAST_SLEEP_TIME";
    public static final String LOGIN_ACCOUNT_JSON = "login_account_json";
    public static final String LOGIN_AUTO_LOGIN = "login_auto_login";
    public static final String LOGIN_MOBILE_NUM = "login_mobile_num";
    public static final String LOGIN_TYPE = "login_type";
    public static final String EVRONIA_Q16 = "evronia_q16";
    public static final String EVRONIA_Q36 = "evronia_q36";
    public static final String PERMISSION_INIT_SHOWN_KEY = "key_permission_init_showed";
    public static final String PERSONAL_OPEN = "personal_open";
    public static final String PLACEHOLDER_FIRST = "";
    public static final String PLACEHOLDER_SECOND = "";
    public static final String PLAY = "play";
    public static final String PLAY_INFO = "playInfo";
    public static final String PLAY_MODE = "playMode";
    public static final String PLAY_SPEED = "playSpeed";
    public static final String PROTOCOL_VERSION_KEY = "key_protocol_version";
    public static final String SAVE_PATH = "save_path";
    public static final String SEC_PERMISSION = "sec_permission";
    public static final String SLEEP_APPLY_MODE = "sleep_apply_mode";
    public static final String SLEEP_CONFIG = "SLEEP_CONFIG";
    public static final String WEBVIEW = "webview";
}
