package callback;

/**
 * Hears the result of the OAID SDK's start (app.oaid.OaidInitListener requests the id then).
 */
public interface OaidListener {
    void onInitResult(int result);
}
