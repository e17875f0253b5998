package loader;

/**
 * A DataLoader callback that needs only the parse, success and error steps.
 */
public abstract class LoadCallback<T> implements DataLoader.Callback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onWarning(String msg) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }
}
