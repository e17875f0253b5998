package com.mironor.weex.mvp;

/**
 * Base of the Weex page presenters, typed by the view they serve.
 */
public abstract class MvpBasePresenter<V> {
}
