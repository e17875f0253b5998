/*
 * Event-bus task that puts input focus back on its fragment's code input, doing nothing while that
 * fragment has no input view.
 */
package com.norravan.account.smsverify;

import event.EventBus;

class ClearPasswordTask extends EventBus.Task {

    private final VerifyCodeInputFragment fragment;

    public ClearPasswordTask(VerifyCodeInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call() {
        if (fragment.getPasswordView() != null) {
            fragment.getPasswordView().forceInputFocus();
        }
    }

}
