package config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server address choice, and the one setting that sends every backend host (*.example) to a
 * server on this machine.
 */
public final class ServerConfig {
    /**
     * System property holding the base url (scheme, host, port) that replaces every *.example
     * host, e.g. "http://127.0.0.1:40123". Unset means urls go out unchanged.
     */
    public static final String BACKEND_URL = "backend.url";

    private static final Pattern URL = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*)://([^/?#]*)(.*)$", Pattern.DOTALL);

    private ServerConfig() {
    }

    /**
     * There is no test environment switch, so the release url is the one used.
     */
    public static String selectUrl(String release, String test) {
        return release;
    }

    /**
     * The url with a *.example host moved to the BACKEND_URL server, path and query kept.
     */
    public static String rewrite(String url) {
        String backend = System.getProperty(BACKEND_URL);
        if (url == null || backend == null || backend.isEmpty()) {
            return url;
        }
        Matcher matcher = URL.matcher(url);
        if (!matcher.matches() || !isBackendHost(hostOf(matcher.group(2)))) {
            return url;
        }
        String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        return base + matcher.group(3);
    }

    public static boolean isBackendHost(String host) {
        if (host == null) {
            return false;
        }
        String lower = host.toLowerCase();
        return lower.equals("example") || lower.endsWith(".example");
    }

    private static String hostOf(String authority) {
        int at = authority.lastIndexOf('@');
        String hostPort = at >= 0 ? authority.substring(at + 1) : authority;
        int colon = hostPort.indexOf(':');
        return colon >= 0 ? hostPort.substring(0, colon) : hostPort;
    }
}
