package httpapi;

import java.util.List;
import java.util.Map;

/**
 * What a finished HTTP exchange offers; implemented by net.jalvovia.HttpResponse.
 */
public interface HttpResponse {
    int getStatusCode();

    String getMessage();

    Map<String, List<String>> getHeaders();

    boolean isHttpOk();

    byte[] getData();

    String getUrl();

    String getBodyText();

    boolean isSuccess();

    String getErrorMessage();
}
