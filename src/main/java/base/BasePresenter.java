package base;

/**
 * A page presenter bound to its view between attachView and detachView.
 */
public abstract class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewReady() {
        return view != null;
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
