/*
 * Handles the server reply to PhoneChanger.changePhone. On code 200 it writes the new phone into a
 * copy of the account, saves it, announces the logged-in state, reports success and then refreshes
 * user info. Any other code or an exception reports an error.
 */
package app.account.bind;

import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.smsverify.SmsVerifyApi;

import org.json.JSONObject;

import app.model2.SlotConfig;

public class PhoneUpdateCallback implements AccountFacade.RequestCallback {
    public final PhoneChanger outer;
    public final SmsVerifyApi.VerifyResult result;

    public PhoneUpdateCallback(PhoneChanger changer, SmsVerifyApi.VerifyResult result) {
        this.outer = changer;
        this.result = result;
    }

    @Override
    public void onSuc(String body) {
        int code = -1;
        String msg = "请稍后再试";
        try {
            JSONObject json = new JSONObject(body);
            code = json.optInt("code");
            msg = json.optString("msg");
            if (200 != code) {
                outer.showError(msg);
                return;
            }
            SlotConfig copy = AccountMgr.getInstance().copyAccount();
            copy.setDescription(result.phone);
            // Keeps the first three and last five digits. For example, "12345678901" becomes
            // "123****78901", and a number with fewer than eight digits stays unchanged.
            copy.setCoverUrl(result.phone.replaceAll("(\\d{3})\\d*(\\d{5})", "$1****$2"));
            AccountMgr.getInstance().updateAccount(copy);
            AccountFacade.getInstance().dispatchAuthState(true);
            outer.showSuccess("更换手机号成功");
            AccountMgr.getInstance().refreshUserInfo();
        } catch (Exception e) {
            // onFail ignores code and msg and always shows its fixed message.
            onFail(code, msg);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        outer.showError("请求失败，请稍后重试");
    }
}
