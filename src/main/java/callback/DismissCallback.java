package callback;

/** Told when a dialog has been dismissed. */
public interface DismissCallback {
    void onDismiss();
}
