/*
 * Declares how a view receives its presenter of type T.
 */
package com.mironor.weex.fragment;

public interface BaseView<T> {
    void setPresenter(T presenter);// presenter实例的注入
}
