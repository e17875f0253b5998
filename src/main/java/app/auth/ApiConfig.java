package app.auth;

import app.model2.SlotConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Endpoints of the account service and the request bodies they take. */
public final class ApiConfig {

    public static final String HOST = "https://account.example";

    public static final String postAccountUrl = HOST + "/passport/v1/user/account/report";
    public static final String userInfoUrl = HOST + "/passport/v1/user/info";
    public static final String loginStatusUrl = HOST + "/passport/v1/user/login/status";
    public static final String identitiesUrl = HOST + "/passport/v1/user/identities";
    /** The caller appends the type, and optionally "&identifier=86-<mobile>". */
    public static final String registrationUrl = HOST + "/passport/v1/user/registration?type=";
    public static final String realNameUrl = HOST + "/passport/v1/user/realname";
    public static final String authStatusUrl = HOST + "/passport/v1/user/auth/status";
    public static final String logoutUrl = HOST + "/passport/v1/user/logout";
    public static final String smsInfoUrl = HOST + "/passport/v1/user/sms/info";
    public static final String verifySmsUrl = HOST + "/passport/v1/sms/verify";
    public static final String checkTokenUrl = HOST + "/passport/v1/user/idcard/check";
    public static final String noticeUrl = HOST + "/passport/v1/user/cancel/notice";
    public static final String sendSmsUrl = HOST + "/passport/v1/sms/send";
    public static final String refreshTokenUrl = HOST + "/passport/v1/user/token/refresh";
    public static final String ACCOUNT_INIT = HOST + "/passport/v1/user/init";
    public static final String USER_INFO_UPDATE = HOST + "/passport/v1/user/update";
    public static final String LOGIN_URL = HOST + "/passport/v1/user/login";
    public static final String WX_LOGIN_URL = HOST + "/passport/v1/user/wx/code";
    /** Sends a code to the logged-in user's own phone. */
    public static final String SEND_CODE_URL = HOST + "/passport/v1/user/sms/send";
    /** The caller appends 1 (change phone) or 2 (WeChat). */
    public static final String ACCOUNT_BIND_URL = HOST + "/passport/v1/user/bind?type=";

    private ApiConfig() {
    }

    private static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The account as reported after a login. */
    public static byte[] encodeAccount(SlotConfig account) {
        return AccountJsonCodec.toJson(account).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] buildLoginBody(SlotConfig.ChannelType type, String code, String verifyToken) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type == null ? "" : type.name());
            json.put("code", code);
            json.put("verifyToken", verifyToken);
        } catch (JSONException ignored) {
            // plain values
        }
        return bytes(json);
    }

    /** Body of a bind request: the new identity's token and the verify token of the current one. */
    public static byte[] buildRequestBody(String target, String verifyToken) {
        JSONObject json = new JSONObject();
        try {
            json.put("target", target);
            json.put("verifyToken", verifyToken);
        } catch (JSONException ignored) {
            // plain values
        }
        return bytes(json);
    }

    /** Profile fields of the account (avatar = its URL); avatarMd5 = MD5 of a newly uploaded avatar file, or "". */
    public static byte[] buildUserBody(SlotConfig account, String avatarMd5) {
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", account.getSource());
            json.put("intro", account.getRegion());
            json.put("gender", account.getRetryCount());
            json.put("birthday", account.getRemark());
            json.put("avatar", account.getHost());
            json.put("avatarMd5", avatarMd5);
        } catch (JSONException ignored) {
            // plain values
        }
        return bytes(json);
    }
}
