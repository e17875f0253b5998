/*
 * Declares how a view receives a presenter of type T.
 */
package com.mironor.weex.fragment;

public interface BaseSonView<T> {
    void setSonPresenter(T presenter);
}
