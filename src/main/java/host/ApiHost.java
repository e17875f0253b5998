package host;

/**
 * Fixed service hosts; callers append their paths.
 */
public enum ApiHost {
    TS_MAIN_HOST("https://mp.studio.example"),
    WX_PACK_URL("https://h5app.example/weex/pack/");

    private final String url;

    ApiHost(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
