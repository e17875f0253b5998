package app.oaid;

/**
 * Settings of the OAID requests, one per process.
 */
public class RequestConfig {
    private static final RequestConfig INSTANCE = new RequestConfig();

    /** Timeout of a request, in seconds. */
    public long timeout;

    public static RequestConfig getInstance() {
        return INSTANCE;
    }
}
