/*
 * Backs the account routes with JSON rows kept in the server's tables; register() binds each GET
 * or POST path to a handler. Most handlers go through withAccount, which finds the account by the
 * X-Auth-Ticket header, also accepting the ticket a newer session replaced (prevTicket), runs the
 * handler and then saves the account row. Signing in needs a set order of calls: sms/send stores a
 * random code with its phone and purpose key. sms/verify then checks the Base64-decoded code
 * against that row, marks it used and issues a verify token for the phone and key. login or bind
 * uses up that token, plus for WeChat a server code from /user/wx/code, and newSession then gives
 * fresh ticket and tkdata values. Tokens, SMS codes and WeChat codes each work only once, because
 * they are deleted or marked used as soon as they match.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Account endpoints of the backend stand-in (/passport/v1/...): SMS codes (5 digits, checked,
 * one use, per purpose key), verify tokens, phone and WeChat login, sessions (ticket + tkdata;
 * an unknown ticket answers 1999, an expired one 1998), profile, bindings, real-name check and
 * cancellation. State: tables "accounts", "sms", "tokens", "wxcodes".
 */
public final class AccountEndpoints {

    static final String P = "/passport/v1";
    /** SMS purpose keys (SmsVerifyApi.getAppKey). */
    static final String KEY_LOGIN = "tme-podcast-sms-login";
    static final String KEY_CANCEL = "tme-podcast-sms-cancellation";
    static final String KEY_BIND_THIRD = "bindThird";
    static final String KEY_UNBIND_THIRD = "unbindThird";
    static final String KEY_UPDATE_BIND = "updateBindInfo";
    static final String KEY_UPDATE_MOBILE = "updateMobile";
    static final String UNBIND_TARGET = "001269019B54172D6622395F498E36A1";
    /** A ticket older than this answers 1998 (session to renew). */
    public static long ticketTtlMs = 2 * 60 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    public static void register(BackendServer s) {
        s.route("GET", P + "/sms/send", req -> sendSms(s, req.query("phone"), req.query("appKey")));
        s.route("GET", P + "/sms/verify", req -> verifySms(s, req));
        s.route("POST", P + "/sms/verify", req -> verifySms(s, req));
        s.route("GET", P + "/user/sms/send", req -> withAccount(s, req, a -> sendSms(s, str(a, "phone"), req.query("appKey"))));
        s.route("POST", P + "/user/sms/info", req -> withAccount(s, req, a -> {
            Sent sent = send(s, str(a, "phone"), KEY_CANCEL);
            if (sent.data != null) {
                sent.data.addProperty("nationCode", "86");
            }
            return sent.data == null ? sent.reply : BackendServer.ok(sent.data);
        }));
        s.route("GET", P + "/user/wx/code", req -> wxCode(s, req.query("code")));
        s.route("POST", P + "/user/login", req -> login(s, req.json()));
        s.route("GET", P + "/user/login/status", req -> withAccount(s, req, a -> BackendServer.ok(new JsonObject())));
        s.route("POST", P + "/user/token/refresh", req -> refresh(s, req.json()));
        s.route("GET", P + "/user/logout", req -> {
            // a logout always succeeds; a ticket that is still known is ended
            String ticket = req.header("X-Auth-Ticket");
            JsonObject a = ticket == null || ticket.isEmpty() ? null : findBy(s, "ticket", ticket);
            if (a != null) {
                a.addProperty("ticket", "");
                a.addProperty("prevTicket", "");
                save(s, a);
            }
            return BackendServer.ok(new JsonObject());
        });
        s.route("POST", P + "/user/account/report", req -> BackendServer.ok(new JsonObject()));
        s.route("GET", P + "/user/info", req -> withAccount(s, req, a -> BackendServer.ok(profile(a))));
        s.route("GET", P + "/user/auth/status", req -> withAccount(s, req, a -> {
            JsonObject data = new JsonObject();
            data.addProperty("certification", a.get("certification").getAsInt());
            data.addProperty("uploaded", a.get("uploaded").getAsInt());
            data.addProperty("aptitude", a.get("aptitude").getAsInt());
            return BackendServer.ok(data);
        }));
        s.route("POST", P + "/user/init", req -> withAccount(s, req, a -> {
            applyProfile(a, req.json(), false);
            return BackendServer.ok(account(a));
        }));
        s.route("POST", P + "/user/update", req -> withAccount(s, req, a -> {
            applyProfile(a, req.json(), true);
            return BackendServer.ok(profile(a));
        }));
        s.route("GET", P + "/user/identities", req -> withAccount(s, req, a -> {
            JsonArray list = new JsonArray();
            if (!str(a, "wx").isEmpty()) {
                JsonObject wx = new JsonObject();
                wx.addProperty("identityType", 2);
                wx.addProperty("nickname", str(a, "wxNickname"));
                wx.addProperty("bindDate", str(a, "wxBindDate"));
                list.add(wx);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return BackendServer.ok(data);
        }));
        s.route("GET", P + "/user/registration", req -> withAccount(s, req, a -> {
            String identifier = req.query("identifier");
            JsonObject data = new JsonObject();
            if (identifier == null) {
                boolean allowed = !a.has("phoneChangedAt")
                        || System.currentTimeMillis() - a.get("phoneChangedAt").getAsLong() > 90L * 24 * 3600 * 1000;
                data.addProperty("allow", allowed);
                data.addProperty("toast", allowed ? "" : "90天内只能更换一次手机号");
            } else {
                String phone = identifier.startsWith("86-") ? identifier.substring(3) : identifier;
                boolean free = findBy(s, "phone", phone) == null;
                data.addProperty("allow", free);
                data.addProperty("toast", free ? "" : "该手机号已注册");
            }
            return BackendServer.ok(data);
        }));
        s.route("GET", P + "/user/realname", req -> withAccount(s, req, a -> {
            if (str(a, "realName").isEmpty()) {
                return BackendServer.fail(2001, "未实名认证");
            }
            JsonObject data = new JsonObject();
            data.addProperty("realName", "*" + str(a, "realName").substring(1));
            return BackendServer.ok(data);
        }));
        s.route("POST", P + "/user/idcard/check", req -> withAccount(s, req, a -> {
            JsonObject param = JsonParser.parseString(new String(Base64.getDecoder().decode(req.query("checkParam")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (str(a, "idCard").isEmpty() || !str(a, "idCard").equalsIgnoreCase(str(param, "cardNum"))
                    || !str(a, "phone").equals(str(param, "mobile"))) {
                return BackendServer.fail(2002, "身份信息不一致");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", token(s, str(a, "phone"), str(param, "appKey")));
            return BackendServer.ok(data);
        }));
        s.route("GET", P + "/user/cancel/notice", req -> withAccount(s, req, a -> {
            boolean allowed = !a.has("unsettled") || !a.get("unsettled").getAsBoolean();
            JsonObject data = new JsonObject();
            data.addProperty("title", allowed ? "注销须知" : "暂时无法注销");
            data.addProperty("content", allowed ? "注销后账号内容将无法恢复" : "账号内还有未结算的收益，请先处理");
            data.addProperty("type", allowed ? 0 : 1);
            data.addProperty("cancellation", allowed);
            return BackendServer.ok(data);
        }));
        s.route("POST", P + "/user/bind", req -> withAccount(s, req, a -> bind(s, a, req.query("type"), req.json())));
    }

    private interface AccountHandler {
        BackendServer.Reply handle(JsonObject account) throws Exception;
    }

    /** The account of the request's ticket: unknown ticket 1999, expired ticket 1998. */
    private static BackendServer.Reply withAccount(BackendServer s, BackendServer.Request req, AccountHandler handler) throws Exception {
        String ticket = req.header("X-Auth-Ticket");
        JsonObject account = ticket == null || ticket.isEmpty() ? null : findBy(s, "ticket", ticket);
        if (account == null && ticket != null && !ticket.isEmpty()) {
            // the ticket a renewal replaced stays valid for requests already on their way
            account = findBy(s, "prevTicket", ticket);
        }
        if (account == null) {
            return BackendServer.fail(1999, "登录已失效，请重新登录");
        }
        if (System.currentTimeMillis() - account.get("ticketAt").getAsLong() > ticketTtlMs) {
            return BackendServer.fail(1998, "登录态过期");
        }
        BackendServer.Reply reply = handler.handle(account);
        save(s, account);
        return reply;
    }

    private static void save(BackendServer s, JsonObject account) {
        s.table("accounts").update(account.get("id").getAsLong(), account);
    }

    static JsonObject findBy(BackendServer s, String field, String value) {
        for (JsonObject row : s.table("accounts").list()) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static final class Sent {
        final BackendServer.Reply reply;
        final JsonObject data;

        Sent(BackendServer.Reply reply, JsonObject data) {
            this.reply = reply;
            this.data = data;
        }
    }

    private static BackendServer.Reply sendSms(BackendServer s, String phone, String appKey) {
        return send(s, phone, appKey).reply;
    }

    private static Sent send(BackendServer s, String phone, String appKey) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return new Sent(BackendServer.fail(1001, "请输入有效的手机号"), null);
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("appKey", appKey == null ? "" : appKey);
        sms.addProperty("code", String.format("%05d", RANDOM.nextInt(100000)));
        sms.addProperty("used", false);
        JsonObject row = s.table("sms").insert(sms);
        JsonObject data = new JsonObject();
        data.addProperty("phone", mask(phone));
        data.addProperty("smsId", row.get("id").getAsString());
        return new Sent(BackendServer.ok(data), data);
    }

    /** The code last sent to a phone (what the SMS would show); null when none. */
    public static String lastCode(String phone) {
        List<JsonObject> all = BackendServer.get().table("sms").list();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (str(all.get(i), "phone").equals(phone)) {
                return str(all.get(i), "code");
            }
        }
        return null;
    }

    private static String token(BackendServer s, String phone, String appKey) {
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("phone", phone);
        token.addProperty("appKey", appKey);
        s.table("tokens").insert(token);
        return str(token, "token");
    }

    /** The phone a verify token was issued for under that key (used once); null otherwise. */
    private static String useToken(BackendServer s, String token, String appKey) {
        for (JsonObject row : s.table("tokens").list()) {
            if (str(row, "token").equals(token) && str(row, "appKey").equals(appKey)) {
                s.table("tokens").delete(row.get("id").getAsLong());
                return str(row, "phone");
            }
        }
        return null;
    }

    private static BackendServer.Reply verifySms(BackendServer s, BackendServer.Request req) throws Exception {
        JsonObject sms = null;
        try {
            sms = s.table("sms").get(Long.parseLong(req.query("smsId")));
        } catch (RuntimeException ignored) {
            // no such code
        }
        String code = new String(Base64.getDecoder().decode(req.query("code") == null ? "" : req.query("code")), StandardCharsets.UTF_8);
        String appKey = req.query("appKey");
        if (sms == null || sms.get("used").getAsBoolean() || !str(sms, "appKey").equals(appKey) || !str(sms, "code").equals(code)) {
            return BackendServer.fail(1002, "验证码错误");
        }
        sms.addProperty("used", true);
        s.table("sms").update(sms.get("id").getAsLong(), sms);
        if (KEY_CANCEL.equals(appKey)) {
            return withAccount(s, req, a -> {
                s.table("accounts").delete(a.get("id").getAsLong());
                return BackendServer.ok(new JsonObject());
            });
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token(s, str(sms, "phone"), appKey));
        data.addProperty("phone", str(sms, "phone"));
        return BackendServer.ok(data);
    }

    private static BackendServer.Reply wxCode(BackendServer s, String code) {
        if (code == null || !code.contains(".")) {
            return BackendServer.fail(1003, "微信授权失败");
        }
        String openId = code.substring(0, code.indexOf('.'));
        JsonObject wx = new JsonObject();
        wx.addProperty("openId", openId);
        wx.addProperty("code", UUID.randomUUID().toString());
        s.table("wxcodes").insert(wx);
        JsonObject info = new JsonObject();
        info.addProperty("nickname", "微信用户");
        info.addProperty("gender", 0);
        info.addProperty("coverImg", "");
        JsonObject data = new JsonObject();
        data.addProperty("isReg", findBy(s, "wx", openId) != null ? 1 : 0);
        data.addProperty("code", str(wx, "code"));
        data.add("info", info);
        return BackendServer.ok(data);
    }

    /** The WeChat user a server code stands for (used once); null otherwise. */
    private static String useWxCode(BackendServer s, String code) {
        for (JsonObject row : s.table("wxcodes").list()) {
            if (str(row, "code").equals(code)) {
                s.table("wxcodes").delete(row.get("id").getAsLong());
                return str(row, "openId");
            }
        }
        return null;
    }

    private static BackendServer.Reply login(BackendServer s, JsonObject body) {
        String type = str(body, "type");
        JsonObject account;
        if ("WX".equals(type)) {
            String openId = useWxCode(s, str(body, "code"));
            if (openId == null) {
                return BackendServer.fail(1003, "微信授权已失效");
            }
            account = findBy(s, "wx", openId);
            if (account == null) {
                String phone = useToken(s, str(body, "verifyToken"), KEY_LOGIN);
                if (phone == null) {
                    return BackendServer.fail(1004, "请先验证手机号");
                }
                account = findBy(s, "phone", phone);
                if (account == null) {
                    account = newAccount(s, phone);
                }
                account.addProperty("wx", openId);
                account.addProperty("wxNickname", "微信用户");
                account.addProperty("wxBindDate", String.valueOf(System.currentTimeMillis()));
            }
        } else {
            String phone = useToken(s, str(body, "verifyToken"), KEY_LOGIN);
            if (phone == null || !phone.equals(str(body, "code"))) {
                return BackendServer.fail(1004, "验证码已失效，请重新获取");
            }
            account = findBy(s, "phone", phone);
            if (account == null) {
                account = newAccount(s, phone);
            }
        }
        newSession(account);
        save(s, account);
        return BackendServer.ok(account(account));
    }

    private static JsonObject newAccount(BackendServer s, String phone) {
        JsonObject a = new JsonObject();
        a.addProperty("phone", phone);
        a.addProperty("nickname", "");
        a.addProperty("intro", "");
        a.addProperty("avatar", "");
        a.addProperty("gender", 0);
        a.addProperty("birthday", "");
        a.addProperty("primary", 0);
        a.addProperty("certification", 0);
        a.addProperty("uploaded", 0);
        a.addProperty("aptitude", 0);
        a.addProperty("eventId", UUID.randomUUID().toString());
        return s.table("accounts").insert(a);
    }

    private static void newSession(JsonObject a) {
        a.addProperty("prevTicket", str(a, "ticket"));
        a.addProperty("ticket", UUID.randomUUID().toString());
        a.addProperty("tkdata", UUID.randomUUID().toString());
        a.addProperty("ticketAt", System.currentTimeMillis());
    }

    private static BackendServer.Reply refresh(BackendServer s, JsonObject body) {
        JsonObject a = findBy(s, "tkdata", str(body, "tkdata"));
        if (a == null) {
            return BackendServer.fail(1999, "登录已失效，请重新登录");
        }
        newSession(a);
        save(s, a);
        JsonObject data = new JsonObject();
        data.addProperty("ticket", str(a, "ticket"));
        data.addProperty("tkdata", str(a, "tkdata"));
        return BackendServer.ok(data);
    }

    /** The login answer: session and profile. */
    private static JsonObject account(JsonObject a) {
        JsonObject data = profile(a);
        data.addProperty("uid", a.get("id").getAsLong());
        data.addProperty("ticket", str(a, "ticket"));
        data.addProperty("tkdata", str(a, "tkdata"));
        data.addProperty("eventId", str(a, "eventId"));
        data.addProperty("mobile", mask(str(a, "phone")));
        data.addProperty("certification", a.get("certification").getAsInt());
        data.addProperty("uploaded", a.get("uploaded").getAsInt());
        data.addProperty("aptitude", a.get("aptitude").getAsInt());
        return data;
    }

    private static JsonObject profile(JsonObject a) {
        JsonObject data = new JsonObject();
        data.addProperty("nickname", str(a, "nickname"));
        data.addProperty("intro", str(a, "intro"));
        data.addProperty("avatar", str(a, "avatar"));
        data.addProperty("gender", a.get("gender").getAsInt());
        data.addProperty("birthday", str(a, "birthday"));
        data.addProperty("phone", mask(str(a, "phone")));
        data.addProperty("primary", a.get("primary").getAsInt());
        data.addProperty("nickStatus", a.has("nickStatus") ? a.get("nickStatus").getAsInt() : 0);
        data.addProperty("briefStatus", a.has("briefStatus") ? a.get("briefStatus").getAsInt() : 0);
        data.addProperty("avatarStatus", a.has("avatarStatus") ? a.get("avatarStatus").getAsInt() : 0);
        return data;
    }

    /** Profile fields; a change of nickname, intro or avatar after set-up goes to review (status 1). */
    private static void applyProfile(JsonObject a, JsonObject body, boolean review) {
        String[][] fields = {{"nickname", "nickStatus"}, {"intro", "briefStatus"}, {"avatar", "avatarStatus"}};
        for (String[] f : fields) {
            if (body.has(f[0]) && !str(body, f[0]).equals(str(a, f[0]))) {
                a.addProperty(f[0], str(body, f[0]));
                if (review) {
                    a.addProperty(f[1], 1);
                }
            }
        }
        if (body.has("gender")) {
            a.addProperty("gender", body.get("gender").getAsInt());
        }
        if (body.has("birthday")) {
            a.addProperty("birthday", str(body, "birthday"));
        }
        a.addProperty("primary", 1);
    }

    private static BackendServer.Reply bind(BackendServer s, JsonObject a, String type, JsonObject body) {
        String target = str(body, "target");
        String verifyToken = str(body, "verifyToken");
        if ("1".equals(type)) {
            String oldPhone = useToken(s, verifyToken, KEY_UPDATE_BIND);
            String newPhone = useToken(s, target, KEY_UPDATE_MOBILE);
            if (oldPhone == null || !oldPhone.equals(str(a, "phone")) || newPhone == null) {
                return BackendServer.fail(1005, "验证已失效，请重新验证");
            }
            if (findBy(s, "phone", newPhone) != null) {
                return BackendServer.fail(1006, "该手机号已注册");
            }
            a.addProperty("phone", newPhone);
            a.addProperty("phoneChangedAt", System.currentTimeMillis());
            return BackendServer.ok(profile(a));
        }
        boolean unbind = UNBIND_TARGET.equals(target);
        String phone = useToken(s, verifyToken, unbind ? KEY_UNBIND_THIRD : KEY_BIND_THIRD);
        if (phone == null || !phone.equals(str(a, "phone"))) {
            return BackendServer.fail(1005, "验证已失效，请重新验证");
        }
        if (unbind) {
            a.addProperty("wx", "");
            return BackendServer.ok(new JsonObject());
        }
        String openId = useWxCode(s, target);
        if (openId == null || findBy(s, "wx", openId) != null) {
            return BackendServer.fail(1007, "此微信号已经绑定过了，不可重复绑定");
        }
        a.addProperty("wx", openId);
        a.addProperty("wxNickname", "微信用户");
        a.addProperty("wxBindDate", String.valueOf(System.currentTimeMillis()));
        return BackendServer.ok(new JsonObject());
    }
}
