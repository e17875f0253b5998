/*
 * Generic result callback: onSuc carries the result, and onFail carries an error code and message.
 */
package task.mine.launcher;

public interface TaskCallback<T> {

    void onSuc(T result);

    void onFail(int code, String msg);
}
