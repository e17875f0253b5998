/*
 * Checked exception that wraps a cause together with an integer error code.
 */
package app.error;

/**
 * 带错误码的异常
 */
public class CodedException extends Exception {
    public final int code;

    public CodedException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
