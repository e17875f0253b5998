/*
 * Unchecked exception carrying a message and optionally a cause; it is marked deprecated.
 */
package app.error;

/**
 * 应用运行时异常
 */
@Deprecated
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String msg) {
        super(msg);
    }

    public AppRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
