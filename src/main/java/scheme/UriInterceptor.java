/*
 * A single-method Uri check that SchemeRequest.addInterceptor registers in its RequestConfig.
 */
package scheme;

import android.net.Uri;

/**
 * uri拦截器
 */
public interface UriInterceptor {
    boolean accept(Uri uri);
}
