/*
 * Verify handler whose handle ignores the listener, so it never delivers a result.
 */
package com.norravan.account.smsverify;

public class NoOpVerifyHandler implements VerifyHandler {

    @Override
    public void handle(ResultListener listener) {}
}
