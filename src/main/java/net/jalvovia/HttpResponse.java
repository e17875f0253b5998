/*
 * Holds one HTTP response in public fields that the caller fills in, and returns them through
 * httpapi.HttpResponse. getBodyText decodes the body as UTF-8, and isSuccess and getErrorMessage
 * read it as JSON with application-level "code" and "msg" fields.
 */
package net.jalvovia;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ui.StringDecoder;

import bridge2.Log2;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse implements httpapi.HttpResponse {
    public int statusCode;
    public String message;
    public Map<String, List<String>> headers;
    public byte[] data;
    public String url;


    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public boolean isHttpOk() {
        // Only 2xx counts, e.g. 204 passes and 304 fails.
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String getBodyText() {
        // A non-2xx response or null data gives "", which the JSON helpers treat as having no
        // body.
        if (!isHttpOk() || data == null) return "";
        String result;
        try {
            result = new StringDecoder().decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log2.e("" + e.getMessage());
            result = "";
        } catch (Throwable e) {
            Log2.e("" + e.getMessage());
            result = "";
        }
        return result;
    }

    @Override
    public boolean isSuccess() {
        boolean success = false;
        String bodyText = getBodyText();
        if (!TextUtils.isEmpty(getBodyText())) {
            try {
                // A 2xx status alone is not enough: "code" must be 200; a missing code reads as 0,
                // and invalid JSON leaves the result false.
                success = new JSONObject(bodyText).optInt("code") == 200;
            } catch (JSONException e) {
            }
        }
        return success;
    }

    @Override
    public String getErrorMessage() {
        // The default is used for an empty body or invalid JSON; JSON without "msg" gives "" from
        // optString.
        String message = "数据错误";
        String bodyText = getBodyText();
        if (!TextUtils.isEmpty(getBodyText())) {
            try {
                message = new JSONObject(bodyText).optString("msg");
            } catch (JSONException e) {
                message = "数据错误";
            }
        }
        return message;
    }
}
