/*
 * Event-bus task that, when called, closes the fragment behind the given InfoCallback through the
 * app navigator, found by that fragment's tag.
 */
package com.norravan.account.idverify;

import navigation.AppNavigator;
import event.EventBus;

public class RealNameTask extends EventBus.Task {

    public final InfoCallback infoCallback;

    public RealNameTask(InfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    @Override
    public void call() {
        AppNavigator.getInstance().closeFragment(infoCallback.fragment.getTag(), true);
    }
}
