/*
 * Result contract for album requests: onSuc receives the value, and onFail receives an error code
 * plus a message.
 */
package app.album;

public interface ResultCallback<T> {
    void onSuc(T success);

    void onFail(int errCode, String errMsg);
}
