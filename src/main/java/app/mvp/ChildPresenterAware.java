/*
 * Lets an object receive a child presenter of type T.
 */
package app.mvp;

public interface ChildPresenterAware<T> {
    void setSonPresenter(T presenter);
}
