/*
 * Writes an account as a flat JSON object and reads it back, accepting either that object or one
 * wrapped under "data". toJson and putUserInfo produce the keys that parseAccount and
 * applyUserInfo read, so a stored copy round-trips. applyUserInfo also serves alone for profile
 * answers, changing only the keys present.
 */
package app.auth;

import android.text.TextUtils;

import app.model2.RetryState;
import app.model2.SlotConfig;
import app.model2.TimingInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account as JSON: the login answer ({"code":200,"data":{...}}) and the copy kept in the
 * preferences use the same field names.
 */
public final class AccountJsonCodec {

    private AccountJsonCodec() {
    }

    /**
     * A JSONException is swallowed, so whatever was put before it is still returned as text.
     */
    public static String toJson(SlotConfig account) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", account.getTimestamp());
            json.put("ticket", account.getAuthToken());
            json.put("tkdata", account.getSessionId());
            json.put("eventId", account.getChannel());
            json.put("mobile", account.getCoverUrl());
            json.put("phone", account.getSummary());
            // A null network type is written as an empty string, which matches no ChannelType name
            // when read back.
            json.put("loginType", account.getNetworkType() == null ? "" : account.getNetworkType().name());
            json.put("primary", account.getSlotType());
            json.put("status", account.status);
            putUserInfo(json, account);
        } catch (JSONException ignored) {
            // plain values
        }
        return json.toString();
    }

    /**
     * Expects getRetry() and getTiming() to be non-null, since their fields are read directly. The
     * certification group and the nickStatus group are always written, so stored copies carry
     * both.
     */
    private static void putUserInfo(JSONObject json, SlotConfig account) throws JSONException {
        json.put("nickname", account.getSource());
        json.put("intro", account.getRegion());
        json.put("avatar", account.getHost());
        json.put("gender", account.getRetryCount());
        json.put("birthday", account.getRemark());
        RetryState retry = account.getRetry();
        json.put("certification", retry.maxRetries);
        json.put("uploaded", retry.backoff);
        json.put("aptitude", retry.timeout);
        TimingInfo timing = account.getTiming();
        json.put("nickStatus", timing.nickStatus);
        json.put("briefStatus", timing.briefStatus);
        json.put("avatarStatus", timing.avatarStatus);
    }

    /** The account in a login answer or a stored copy; null when the text is no account. */
    public static SlotConfig parseAccount(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // Unwraps the envelope: {"code":200,"data":{"uid":5}} is read from data, while a
            // stored {"uid":5} is read as is.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                json = data;
            }
            // Text without uid is treated as not an account, so an error answer gives null.
            if (!json.has("uid")) {
                return null;
            }
            SlotConfig account = new SlotConfig();
            account.setTimestamp(json.optLong("uid"));
            account.setToken(json.optString("ticket"));
            account.setSessionId(json.optString("tkdata"));
            account.setChannel(json.optString("eventId"));
            account.setCoverUrl(json.optString("mobile"));
            account.setSummary(json.optString("phone"));
            String type = json.optString("loginType");
            // The login type is matched by constant name; an unmatched or empty value leaves the
            // network type as the new SlotConfig has it.
            for (SlotConfig.ChannelType channelType : SlotConfig.ChannelType.all()) {
                if (channelType.name().equals(type)) {
                    account.setNetworkType(channelType);
                }
            }
            // A missing primary defaults to 1.
            account.setSlotType(json.optInt("primary", 1));
            account.setStatus(json.optInt("status"));
            applyUserInfo(account, json);
            return account;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Copies the profile fields present in data (user info answer) into the account. */
    public static void applyUserInfo(SlotConfig account, JSONObject data) {
        if (data == null) {
            return;
        }
        // Each field is set only when its key is present, so a partial profile answer keeps the
        // account's other values.
        if (data.has("nickname")) {
            account.setSource(data.optString("nickname"));
        }
        if (data.has("intro")) {
            account.setRegion(data.optString("intro"));
        }
        if (data.has("avatar")) {
            account.setHost(data.optString("avatar"));
        }
        if (data.has("gender")) {
            account.setRetryCount(data.optInt("gender"));
        }
        if (data.has("birthday")) {
            account.setRemark(data.optString("birthday"));
        }
        if (data.has("phone")) {
            account.setSummary(data.optString("phone"));
        }
        if (data.has("primary")) {
            account.setSlotType(data.optInt("primary"));
        }
        // The whole RetryState is replaced, not edited. When certification is present but uploaded
        // or aptitude is missing, those fields become -1.
        if (data.has("certification")) {
            RetryState retry = new RetryState();
            retry.maxRetries = data.optInt("certification", -1);
            retry.backoff = data.optInt("uploaded", -1);
            retry.timeout = data.optInt("aptitude", -1);
            account.setRetry(retry);
        }
        // The timing group is likewise replaced as a whole. When nickStatus is present, a missing
        // briefStatus or avatarStatus becomes 0.
        if (data.has("nickStatus")) {
            TimingInfo timing = new TimingInfo();
            timing.nickStatus = data.optInt("nickStatus");
            timing.briefStatus = data.optInt("briefStatus");
            timing.avatarStatus = data.optInt("avatarStatus");
            account.setTiming(timing);
        }
    }
}
