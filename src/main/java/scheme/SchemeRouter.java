/*
 * Validates and routes tmpodcast URIs. dispatch prefixes scheme-relative strings, appends report
 * parameters from the request's ReportContext and checks the scheme. It then hands the Uri and the
 * request's interceptors to Router, turning each failure into a Result with a code.
 */
package scheme;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import report.ChannelHelper;
import report.ReportContext;
import app.ui.PrivacyHelper;
import router.Router;

/**
 * URI路由入口
 */
public class SchemeRouter {

    public static String appendLibParams(@NonNull String uri, ReportContext info, boolean fasEnabled) {
        if (null == info) {
            return uri;
        }
        // This is a substring match, so lcn or libPath anywhere in the string, even inside a
        // nested url value, leaves the uri unchanged.
        if (uri.contains("lcn") || uri.contains("libPath")) {
            return uri;
        }
        StringBuilder buffer = new StringBuilder(uri);
        if (uri.contains("?")) {
            buffer.append("&");
        } else {
            buffer.append("?");
        }
        buffer.append("lcn").append("=").append(ChannelHelper.forContext(info).getLcn())
                .append("&").append("lcnIndex").append("=").append(ChannelHelper.forContext(info).getLcnIndex())
                .append("&").append("libPath").append("=").append(ChannelHelper.forContext(info).getLibPath())
                .append("&").append("fas").append("=").append(fasEnabled);
        return buffer.toString();
    }

    @UiThread
    public static void dispatch(SchemeRequest request) {
        PrivacyHelper.check();
        try {
            // The error codes are -1000 for a null or empty url, -2000 for a scheme other than
            // tmpodcast, and -8888 for any exception, including one thrown inside Router.
            String scheme = normalizeScheme(request.url);
            if (TextUtils.isEmpty(scheme)) {
                if (null != request.callback) {
                    request.callback.onError(new Result(request.url, -1000, "scheme is null"));
                }
                return;
            }
            scheme = appendLibParams(scheme, request.libInfo, request.fasEnabled);
            Uri uri = Uri.parse(scheme);
            // Despite its name, host holds the URI scheme, which is what the check compares.
            String host = uri.getScheme();
            if (!TextUtils.equals(RouteConstants.SCHEME, host)) {
                if (null != request.callback) {
                    request.callback.onError(new Result(request.url, -2000, "scheme not support"));
                }
                return;
            }
            Router.route(uri, request.interceptors).deliver(request.callback);
        } catch (Exception e) {
            if (null != request.callback) {
                request.callback.onError(new Result(request.url, -8888, "" + e.getMessage()));
            }
        }
    }

    /**
     * 协议跳转
     *
     * @param uriStr  跳转协议,如：tmpodcast://web?url=h5url
     * @param libInfo 跳转携带库信息
     */
    @UiThread
    @Deprecated
    public static boolean openWithLib(String uriStr, ReportContext libInfo) {
        PrivacyHelper.check();
        createRequest(uriStr)
                .setLibInfo(libInfo)
                .dispatch(null);
        // Returns true whatever happens, since errors go to the null callback and are dropped.
        return true;
    }

    /**
     * 以字符“//”开头的补全为tmpodcast:
     */
    public static String normalizeScheme(String scheme) {
        if (null != scheme && scheme.startsWith("//")) {
            scheme = "tmpodcast" + ":" + scheme;
        }
        return scheme;
    }

    public static ReportContext parseLibInfo(Uri uri) {
        try {
            String lcn = uri.getQueryParameter("lcn");
            String lcnIndexString = uri.getQueryParameter("lcnIndex");
            String libPath = uri.getQueryParameter("libPath");
            int index;
            if (null == lcnIndexString) {
                // A missing lcnIndex becomes -1. A non-numeric one throws, so the method returns
                // null.
                index = -1;
            } else {
                index = Integer.parseInt(lcnIndexString);
            }
            return ChannelHelper.create(libPath, lcn, index);
        } catch (Exception ignore) {
        }
        return null;
    }

    @NonNull
    @UiThread
    public static SchemeRequest createRequest(String uriStr) {

        return new SchemeRequest(uriStr);
    }
}
