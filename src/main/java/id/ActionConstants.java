package id;

/** Names of the JS bridge actions that web pages send. */
public class ActionConstants {
    public static final String ACTION_OPEN_PAGE = "open_page";
    public static final String ACTION_APP_INFO = "control_get_appinfo";
    public static final String ACTION_SET_TITLE = "set_title";
    public static final String ACTION_FACE_VERIFY = "face_verify";
    public static final String ACTION_SHOW_LOADING = "show_loading";
    public static final String ACTION_HIDE_LOADING = "hide_loading";
    public static final String ACTION_CALL_WEEX = "call_weex";
    public static final String ACTION_DEVICE_ID = "get_device_id";
}
