package app.wxlogin;

import androidx.annotation.NonNull;

import com.norravan.account.AccountMgr;

import org.json.JSONObject;

/**
 * Checks a login answer before the login goes on: an answer with code 200 passes, any other
 * answer fails with its message. After cancel() nothing is reported.
 */
public class DefaultVerifyFlow implements AccountMgr.VerifyFlow {

    private boolean cancelled;

    @Override
    public void requestVerification(String token, @NonNull VerifyCallback callback) {
        if (cancelled) {
            return;
        }
        try {
            JSONObject json = new JSONObject(token);
            if (json.optInt("code") == 200) {
                callback.onVerified();
            } else {
                callback.onFail(json.optString("msg"));
            }
        } catch (Exception e) {
            callback.onFail("请求失败");
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
