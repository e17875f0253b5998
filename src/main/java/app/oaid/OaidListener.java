package app.oaid;

/**
 * Hears that an OAID request failed, with its code (2: the key's strategy is off, 4: timed out).
 */
public interface OaidListener {
    void onFailure(int code);
}
