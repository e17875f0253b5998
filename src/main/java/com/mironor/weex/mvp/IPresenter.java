/*
 * Lifecycle hooks a presenter receives when its view is created and destroyed.
 */
package com.mironor.weex.mvp;

public interface IPresenter {

    /**
     * 在view生成的时候执行
     */
    void onCreate();

    /**
     * 在view销毁的时候执行
     */
    void onDestroy();
}
