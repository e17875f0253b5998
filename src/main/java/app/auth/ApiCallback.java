package app.auth;

/** Result of an account request. */
public interface ApiCallback<T> {
    void onSuc(T data);

    void onFail(int code, String msg);
}
