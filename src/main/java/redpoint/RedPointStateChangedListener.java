package redpoint;

/** A tab title that shows or hides its red point. */
public interface RedPointStateChangedListener {
    void onRedPointStateChanged(boolean isShow);
}
