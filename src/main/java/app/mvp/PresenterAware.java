/*
 * Lets an object be given its presenter of type T.
 */
package app.mvp;

public interface PresenterAware<T> {
    void setPresenter(T presenter);
}
