/*
 * Static companion to AccountObserver: getObserverClass supplies the Class object that the
 * interface's classGetter field hands out, and the static initializer reads that field. The other
 * static methods each take an observer, plus an event string or login flag where needed, and
 * mirror the interface's callbacks.
 */
package app.account;

import observer.ClassGetter;

/**
 * 账号观察者辅助类
 */
public final class AccountObserverHelper {

    static {
        // 引用接口字段以触发接口初始化
        ClassGetter getter = AccountObserver.classGetter;
    }

    @SuppressWarnings("unused")
    public static void registerObserver(AccountObserver observer) {
    }

    @SuppressWarnings("unused")
    public static void unregisterObserver(AccountObserver observer) {
    }

    @SuppressWarnings("unused")
    public static void notifyLogin(AccountObserver observer) {
    }

    @SuppressWarnings("unused")
    public static void onAccountChanged(AccountObserver observer) {
    }

    @SuppressWarnings("unused")
    public static void onUserInfoUpdated(AccountObserver observer) {
    }

    @SuppressWarnings("unused")
    public static void addTokenObserver(AccountObserver observer, String event) {
    }

    @SuppressWarnings("unused")
    public static void removeTokenObserver(AccountObserver observer, String event) {
    }

    @SuppressWarnings("unused")
    public static void setLoginState(AccountObserver observer, boolean isLoginState) {
    }

    /**
     * 获取账号观察者的类
     *
     * @return 账号观察者的类
     */
    public static Class getObserverClass() {
        // Returning the interface's Class literal lets classGetter describe the observer type
        // without needing any observer instance.
        return AccountObserver.class;
    }
}
