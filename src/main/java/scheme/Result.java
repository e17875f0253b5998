package scheme;

/**
 * Outcome of routing a link: code 200 handled, 201 intercepted, negative codes are failures
 * (-1000 empty url, -2000 other scheme, -8888 exception); 0 while still routing.
 */
public class Result {
    public String url;
    public int code;
    public String message;
    /** The path that matched. */
    public String path;
    /** The uri that was routed. */
    public String uri;
    /** true when a parent path was tried after the full path failed. */
    public boolean fallback;

    public Result(String url, int code, String message) {
        this.url = url;
        this.code = code;
        this.message = message;
    }
}
