package scheme;

/**
 * Scheme拦截回调
 */
public interface SchemeCallback {

    /**
     * error
     */
    void onError(Result result);
}
