package network;

import http.HttpRequest;

/**
 * A GET whose body is written to savePath.
 */
public class DownloadRequest extends HttpRequest {
    private final String savePath;
    private final long maxBytes;

    /**
     * @param maxBytes largest accepted body; 0 or less means no limit
     */
    public DownloadRequest(String url, String savePath, long maxBytes) {
        super(url, null, null, GET);
        this.savePath = savePath;
        this.maxBytes = maxBytes;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getMaxBytes() {
        return maxBytes;
    }
}
