package callback;

/** A dialog that can be shown by a queue and reports its dismissal. */
public interface CallbackAware {
    void setDismissCallback(DismissCallback callback);

    void showDialog();
}
