/*
 * Weex HTTP module. fetch takes a JSON description of a request, runs it on a background thread,
 * and reports back through a JSCallback. The request path rewrites the host through ServerConfig
 * and builds GET URLs from the data map. It can answer first from the "WX_CACHE" store and then
 * from the network, unpacks zipped or encrypted bodies with decodeZip or decodeKSing, and stores
 * successful bodies in the cache. Results that may be followed by another use invokeAndKeepAlive,
 * and final results use invoke.
 */
package com.mironor.weex.mod.moudle;

import android.net.Uri;
import android.text.TextUtils;

import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.mironor.weex.mod.utils.WxDataUtil;
import com.mironor.weex.utils.HttpUtils;

import util.ByteUtils;

import thread.ThreadUtils;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import config.ServerConfig;

import codec.Base64Util;
import crypto.ByteEncoder;

import java.util.Map;
import java.util.zip.Inflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import storage.CacheManager;

import bridge2.Log2;

public class KwWxHttpModule extends KwBaseModule{

    private static int SUCCESS_CODE = 200;
    private static int NET_ERROR_CODE = 4;
    private static int ONLY_WIFI_CODE = 5;

    /**
     * Hands the work to ThreadUtils so the blocking HTTP call inside request does not run on the
     * calling thread.
     */
    @JSMethod(uiThread = false)
    public void fetch(final String pParams, final JSCallback pCallback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                request(pParams, pCallback);
            }
        });
    }

    /**
     * Options come from the JSON: method, header and data (both JSON maps), url, cache,
     * useCurrent, cacheTime, encryptRequest, encryptResponse, zipResponse and ignoreCacheArgument.
     * If parsing fails partway, the options read so far are kept and the rest stay at their
     * defaults.
     */
    private void request(String pParams, JSCallback pCallback) {
        String method = "";
        String header = "";
        String url = "";
        String RequestUrl = "";
        String data = "";
        boolean cache = false;
        boolean backNetwork = true;
        int cacheTime = 0;
        Map requestHeader = null;
        Map requestData = null;
        boolean encryptRequest = false;
        boolean encryptResponse = false;
        boolean zipResponse = false;
        boolean ignoreCacheArgument = false;
        try {
            JSONObject params = JSON.parseObject(pParams);
            method = params.getString("method");
            header = params.getString("header");
            url = params.getString("url");
            RequestUrl = params.getString("url");
            data = params.getString("data");
            cache = params.getBooleanValue("cache");
            if (params.get("useCurrent") != null) {
                backNetwork = params.getBoolean("useCurrent");
            } else {
                backNetwork = true;
            }
            if (params.get("cacheTime") != null) {
                cacheTime = params.getInteger("cacheTime");
            }
            requestHeader = JSON.parseObject(header, Map.class);
            if (params.containsKey("encryptRequest")) {
                encryptRequest = params.getBoolean("encryptRequest");
            }
            if (params.containsKey("encryptResponse")) {
                encryptResponse = params.getBoolean("encryptResponse");
            }
            if (params.containsKey("zipResponse")) {
                zipResponse = params.getBoolean("zipResponse");
            }
            if (params.containsKey("ignoreCacheArgument")) {
                ignoreCacheArgument = params.getBoolean("ignoreCacheArgument");
            }
            requestData = JSON.parseObject(data, Map.class);
        } catch (Exception e) {

        }
        // Keeps only scheme, host and path. The host part goes through ServerConfig.selectUrl, and
        // any query string in the given url is dropped from url.
        try {
            Uri parseUri = Uri.parse(url);
            String path = parseUri.getPath();
            String protal = parseUri.getScheme() + "://" + parseUri.getHost();
            String newHost = ServerConfig.selectUrl(protal, protal);
            url = newHost + path;
        } catch (Exception e) {

        }
        // Only GET requests get a URL rebuilt from the data map, with encryption when asked. Other
        // methods send the unrewritten original url in RequestUrl.
        if ("GET".equalsIgnoreCase(method)) {
            if (encryptRequest) {
                RequestUrl = HttpUtils.buildEncryptUrl(url, requestData, encryptResponse);
            } else {
                RequestUrl = HttpUtils.buildUrl(url, requestData);
            }
        }
        //是否使用参数缓存
        if (!ignoreCacheArgument) {
            url = RequestUrl;
        }
        // Returning here means the callback is never invoked.
        if (TextUtils.isEmpty(RequestUrl)) {
            return;
        }
        String callBackCache = "";
        boolean isCacheBack = false;
        if (cache) {
            byte[] cached = CacheManager.getInstance().read("WX_CACHE", url);
            callBackCache = cached == null ? "" : new String(cached);
        }
        // A cache hit is sent with invokeAndKeepAlive and flag 1, and the network request still
        // runs. The offline error is only reported when there was no cached answer to show.
        if (!TextUtils.isEmpty(callBackCache)) {
            isCacheBack = true;
            Map cacheResult = WxDataUtil.buildHttpJsJson(SUCCESS_CODE, "", callBackCache, 1);
            pCallback.invokeAndKeepAlive(cacheResult);
        } else {
            if (!NetworkStateUtil.isNetworkConnected()) {
                Map networkResult = WxDataUtil.buildNormalBackJsJson(NET_ERROR_CODE, "", "");
                pCallback.invoke(networkResult);
                return;
            }
        }
        HttpResponse response = null;
        // Method matching ignores case. Any method other than GET or POST leaves response null, so
        // no callback follows.
        if ("GET".equals(method) || "get".equalsIgnoreCase(method)) {
            HttpRequest httpRequest = new HttpRequest(RequestUrl, null, requestHeader, null);
            response = HttpClient2.getInstance().getClient().execute(httpRequest);
        } else if ("POST".equals(method) || "post".equalsIgnoreCase(method)) {
            HttpRequest httpRequest = new HttpRequest(RequestUrl, data.getBytes(), requestHeader, null);
            response = HttpClient2.getInstance().getClient().execute(httpRequest);
        }
        if (response != null && response.isSuccess()) {
            String resultData = "";
            try {
                // Decoding errors are swallowed, leaving resultData empty or partly set. It is
                // still sent to JS but is not cached.
                if (zipResponse) {
                    String body = new String(decodeZip(response.getData(), response.getBodyText()));
                    resultData = body;
                } else {
                    resultData = response.getBodyText();
                    if (encryptResponse) {
                        resultData = decodeKSing(resultData, HttpUtils.getKsingSecretKey().getBytes());
                    }
                }
            } catch (Exception e) {

            }
            // The network result is suppressed only when useCurrent is false, cache is on and a
            // cached answer was already sent. In that case the fresh body only refreshes the cache
            // for next time.
            if (backNetwork || (cache && !isCacheBack) || (!backNetwork && !cache)) {
                Map httpJson = WxDataUtil.buildHttpJsJson(response.getStatusCode(), "", resultData, 0);
                pCallback.invokeAndKeepAlive(httpJson);
            }
            if (cache && !TextUtils.isEmpty(resultData)) {
                // A cacheTime that is zero or negative uses the fixed arguments. Otherwise
                // cacheTime is passed through as given.
                if (cacheTime <= 0) {
                    CacheManager.getInstance().cache("WX_CACHE", 24 * 60 * 60, 1, url, resultData.getBytes());

                } else {
                    CacheManager.getInstance().cache("WX_CACHE", 1, cacheTime, url, resultData.getBytes());
                }
            }
        } else {
            // A failed response ends the exchange with invoke, passing status and body. With no
            // response at all, JS gets nothing.
            if (response != null) {
                Map networkResult = WxDataUtil.buildNormalBackJsJson(response.getStatusCode(), "", response.getBodyText());
                pCallback.invoke(networkResult);
            }
        }
    }

    /**
     * The first header line must start with "sig=", except that "TP=none" returns that line's own
     * bytes. The body then holds the line and CRLF, a 4-byte compressed length, a 4-byte original
     * length and the deflate data. For example, "sig=ab" gives dataIndex 6+2=8, the lengths sit at
     * bytes 8 to 15, and the data starts at 16. Every bounds or decode failure returns null.
     */
    public static byte[] decodeZip(final byte[] src, final String header) {
        if(null == src || src.length <= 6){
            Log2.warn("decoder", "rawBytes is null or length <= 6");
            return null;
        }
        String[] split = header.split("\r\n");
        String firstLine = split[0].trim();

        if (!firstLine.startsWith("sig=")) {
            if("TP=none".equalsIgnoreCase(firstLine)) {
                return firstLine.getBytes();
            } else {
                Log2.warn("decoder", "firstLine not starsWith sig");
                return null;
            }
        }

        int dataIndex = firstLine.getBytes().length + "\r\n".getBytes().length;
        // Guarantees the eight length bytes exist before they are read.
        if(dataIndex > src.length - 8){
            return null;
        }
        byte[] tmp = {src[dataIndex + 0], src[dataIndex + 1], src[dataIndex + 2], src[dataIndex + 3]};
        int compressLtn = ByteUtils.toInt(tmp, false);
        // Rejects a compressed length that would run past the end of src.
        if(compressLtn < 0 || compressLtn > src.length - dataIndex - 8){
            return null;
        }
        byte[] tmp2 = {src[dataIndex + 4], src[dataIndex + 5],src[dataIndex + 6],src[dataIndex + 7]};
        int originalLtn = ByteUtils.toInt(tmp2, false);
        if(originalLtn < 0){
            return null;
        }

        Inflater decompresser = new Inflater();
        decompresser.setInput(src, dataIndex + 8, compressLtn);
        String result = null;
        byte[] bb = null;
        try {
            // The output buffer is sized from the sender's original length, so an oversized value
            // fails here as OutOfMemoryError rather than later.
            bb = new byte[originalLtn];
        }catch (OutOfMemoryError e) {
            Log2.warn("decoder", "ys:handleQukuResult|oom");
            decompresser.end();
            return null;
        }
        try {
            decompresser.inflate(bb);
        } catch(Exception e) {
            Log2.warn("decoder", "ys:handleQukuResult|数据解压失败");
            return null;
        }finally {
            decompresser.end();
        }
        // Inflated text has all CR and LF removed before it is turned back into bytes.
        try {
            result = new String(bb);
            result = result.replaceAll("\r", "");
            result = result.replaceAll("\n", "");
        }catch (OutOfMemoryError e) {
            Log2.warn("decoder", "ys:handleQukuResult|replace oom");
            return null;
        }
        try {
            bb = result.getBytes();
        } catch (OutOfMemoryError e) {
            return bb;
        }
        return bb;
    }

    /**
     * Base64-decodes, decrypts with key through ByteEncoder, and trims the result. Any failure is
     * logged and gives "".
     */
    public static String decodeKSing(String data, byte[] key) {
        String result = "";
        try {
            byte[] ksingEncryptData = Base64Util.decode(data);
            result = new String(ByteEncoder.decrypt(ksingEncryptData, key)).trim();
        } catch (Exception e) {
            Log2.e("" + e.getMessage());
        }
        return result;
    }
}
