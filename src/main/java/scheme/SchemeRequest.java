/*
 * Carries one routing request: the URL, an optional error callback, the interceptor configuration,
 * a report context and the fas flag. Setters return this for chaining. dispatch stores the
 * callback and then hands the whole object to SchemeRouter.dispatch.
 */
package scheme;

import report.ReportContext;
import app.uri.UriTransformer;
import router.RequestConfig;

/**
 * 请求对象，通过配置构建请求
 */
public class SchemeRequest {

    public String url;

    public SchemeCallback callback;

    public RequestConfig interceptors = new RequestConfig();

    public ReportContext libInfo;

    public boolean fasEnabled;

    public SchemeRequest(String url) {
        this.url = url;
    }

    /**
     * @param callback 异步回调
     */
    public void dispatch(SchemeCallback callback) {
        this.callback = callback;
        SchemeRouter.dispatch(this);
    }

    /**
     * 启动路由
     */
    public void start() {
        // With a null callback, failures inside SchemeRouter.dispatch are not reported anywhere.
        dispatch(null);
    }

    /**
     * enable fasEnabled
     */
    public SchemeRequest enableFas() {
        this.fasEnabled = true;
        return this;
    }

    public SchemeRequest addHandler(UriTransformer handler) {
        this.interceptors.addHandler(handler);
        return this;
    }

    public SchemeRequest addInterceptor(UriInterceptor interceptor) {
        this.interceptors.addInterceptor(interceptor);
        return this;
    }

    public SchemeRequest setLibInfo(ReportContext libInfo) {
        this.libInfo = libInfo;
        return this;
    }
}
