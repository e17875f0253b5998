/*
 * Callback contract for account events such as login, logout, token and profile changes; its
 * classGetter field yields this interface's own Class.
 */
package app.account;

import observer.AccountObserverBase;
import observer.ClassGetter;

/**
 * 账号观察者
 */
public interface AccountObserver extends AccountObserverBase {

    /**
     * Resolves through AccountObserverHelper.getObserverClass, so calling the getter returns
     * AccountObserver.class.
     */
    ClassGetter classGetter = AccountObserverHelper::getObserverClass;

    void onLogin();

    void onAccountChanged();

    void IAccountMgrObserver_OnLogout(boolean isLoginError);

    void onTokenChanged(String event);

    void onUserInfoUpdated();

    void onError(String errorInfo);
}
