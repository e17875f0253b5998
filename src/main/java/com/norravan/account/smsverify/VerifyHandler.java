/*
 * Contract for running a verification flow that reports a successful VerifyResult to a
 * ResultListener.
 */
package com.norravan.account.smsverify;

import androidx.annotation.NonNull;

public interface VerifyHandler {

    void handle(ResultListener listener);

    interface ResultListener {
        void onVerified(@NonNull SmsVerifyApi.VerifyResult result);
    }

    interface CountdownListener extends ResultListener {
        void onTick(int left);
    }
}
