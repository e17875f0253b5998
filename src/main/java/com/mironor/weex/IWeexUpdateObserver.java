/*
 * Observer type with a single onWxUpdate event; eventId is a ClassGetter that returns this
 * interface's Class.
 */
package com.mironor.weex;

import observer.AccountObserverBase;
import observer.ClassGetter;

public interface IWeexUpdateObserver extends AccountObserverBase {

    ClassGetter eventId = new ClassGetter() {
        @Override
        public Class<? extends AccountObserverBase> getAClass() {
            return IWeexUpdateObserver.class;
        }
    };

    void onWxUpdate();
}
