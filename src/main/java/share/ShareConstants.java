package share;

/**
 * Values of the share handlers: the link copied when a share has none, and the QQ app id.
 */
public class ShareConstants {
    public static final String DEFAULT_LINK = "https://mp.creator.example";
    public static final String APP_ID = "YOUR_QQ_APP_ID";
}
