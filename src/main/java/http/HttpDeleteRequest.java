package http;

import java.util.Map;

/**
 * A request sent with the DELETE method.
 */
public class HttpDeleteRequest extends HttpRequest {
    public HttpDeleteRequest(String url, byte[] body, Map<String, String> headers, String method) {
        super(url, body, headers, DELETE);
    }
}
