/*
 * Immutable record of a numeric code with a message and detail text.
 */
package app.model2;

public class ItemInfo {
    public final String message;
    public final int code;
    public final String detail;

    public ItemInfo(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }
}
