/*
 * Declares the start and stop calls that a presenter implements.
 */
package com.mironor.weex.fragment;

public interface BasePresenter {
    void start();

    void stop();// 停止操作
}
