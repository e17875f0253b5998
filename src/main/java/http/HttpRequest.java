package http;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: url, method, headers and an optional body. Sent by network.HttpClient.
 */
public class HttpRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";

    private final String url;
    private final byte[] body;
    private final Map<String, String> headers;
    private final String method;

    /**
     * @param method null means POST when there is a body, else GET
     */
    public HttpRequest(String url, byte[] body, Map<String, String> headers, String method) {
        this.url = url;
        this.body = body;
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
        this.method = method != null ? method : (body != null ? POST : GET);
    }

    public static HttpRequest create(String url) {
        return new HttpRequest(url, null, null, GET);
    }

    public static HttpRequest post(String url, Map<String, String> headers, byte[] body) {
        return new HttpRequest(url, body, headers, POST);
    }

    /**
     * Whether the client may send the request once more after an I/O failure.
     */
    public boolean isRetryEnabled() {
        return true;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }
}
