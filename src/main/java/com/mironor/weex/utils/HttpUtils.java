/*
 * Builds request URLs from parameter maps, either as a plain query string or as one encrypted,
 * Base64-encoded q parameter. The map overloads URL-encode the map first and return an empty
 * string if the charset is unsupported; the string overloads do the appending. The optional sx
 * value added before encryption is generated once per process and then cached in a static field.
 */
package com.mironor.weex.utils;

import android.text.TextUtils;

import codec.Base64Util;
import crypto.ByteEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static boolean mIsRunning = false;
    private static final String defaultSecretKey = "12345678";
    private static String ksingSecretKey = "";

    public static String buildEncryptUrl(String url, Map<String, String> parameters,boolean needAddK) {
        try {
            String urlAppendUri = getUrlQueryUtf8(parameters);
            return  HttpUtils.buildEncryptUrl(url, urlAppendUri,needAddK);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }


    public static String buildUrl(String url, Map<String, String> parameters) {
        try {
            String urlAppendUri = getUrlQueryUtf8(parameters);
            return HttpUtils.buildUrl(url, urlAppendUri);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 拼接加密后的url,如果param为空或null,则返回url
     * 格式 url?f=ar&q=加密后的param
     */
    public static String buildEncryptUrl(String url, String param,boolean needAddK) {
        // An empty or null query leaves the url unchanged; getUrlQuery returns one for an empty
        // map or when every entry is skipped.
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        byte[] bytes =null;
        if (needAddK){
            // The sx pair is appended to the plain query before encryption, so it travels inside
            // q; getBytes uses the platform default charset.
            bytes =param.concat("&sx=" + HttpUtils.getKsingSecretKey()).getBytes();
        }else {
            bytes =param.getBytes();
        }
        return url + "?f=ar&q=" + createPara(bytes);
    }


    /**
     * 拼接普通的url,如果param为空或null,则返回url
     */
    public static String buildUrl(String url, String param) {
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        return url + "?" + param;
    }

    /**
     * 将一个Map转化成已utf-8形式的URL参数字符串
     */
    public static String getUrlQueryUtf8(Map<String, String> params) throws UnsupportedEncodingException {
        return getUrlQuery(params, "UTF-8");
    }

    /**
     * 将一个Map转化成已XXX编码的URL参数字符串
     */
    public static String getUrlQuery(Map<String, String> params, String code) throws UnsupportedEncodingException {
        StringBuffer urlPara = new StringBuffer();
        // A null or empty map returns null rather than an empty string; the URL builders treat
        // both alike through TextUtils.isEmpty.
        if (null == params || params.isEmpty()) {
            return null;
        }

        Set<Map.Entry<String, String>> set = params.entrySet();

        boolean first = true;


        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            Object rawValue = entry.getValue();
            String value = rawValue == null ? null : String.valueOf(rawValue);

            // Entries with an empty key or a null or empty value are dropped, and only values are
            // URL-encoded, so {a: "x y", b: ""} gives "a=x+y", in the map's iteration order.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (first) {
                    first = false;
                } else {
                    urlPara.append("&");
                }
                urlPara.append(key).append("=").append(URLEncoder.encode(value, code));
            }
        }

        return urlPara.toString();
    }

    private static String createPara(byte[] para) {

        //先加密，再Base64编码
        String a = new String(para);
        byte[] c = ByteEncoder.encrypt(para, ByteEncoder.KEY);
        a = new String(Base64Util.encode(c, c.length));
        return a;

    }


    /**
     * 获取加密用的 secretkey
     */
    public static String getKsingSecretKey() {


        if (TextUtils.isEmpty(ksingSecretKey)) {
            initKsingSecretKey();
        }

        return ksingSecretKey;
    }

    private static synchronized void initKsingSecretKey() {
        // Checked again under the lock so that concurrent first callers generate the key once.
        // Because the millisecond time has more than eight digits, the key is the leading eight
        // digits of the time at first use.
        if (TextUtils.isEmpty(ksingSecretKey)) {
            //取当前时间的前8位作为key
            String time = String.valueOf(System.currentTimeMillis());
            ksingSecretKey = (time + defaultSecretKey).substring(0, 8);
        }
    }


    /**
     * 是否是http请求
     */
    public static boolean isHttpRequest(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Any path starting with "http" matches, which already includes https.
        if (path.startsWith("http") || path.startsWith("https")) {
            return true;
        }

        return false;
    }


}
