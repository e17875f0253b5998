/*
 * Checks SchemeRouter from the outside by building requests from link strings and dispatching them
 * to a callback that collects each Result. UnitRouter is registered in
 * DeepLinkRouterRegistry.routeTable under "/unit" and writes every id it routes into the shared
 * static list. The first test covers fallback to a parent path and the error codes, and the second
 * covers a UriTransformer and an interceptor.
 */
package scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.annotation.NonNull;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.uri.UriTransformer;
import deeplink.DeepLinkRouter;
import deeplink.DeepLinkRouterRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchemeRouterTest {

    /**
     * Static because UnitRouter is registered by class name rather than as an instance, so this
     * list is the only place the test can read what it did; only the first test clears it.
     */
    public static final List<String> routed = new ArrayList<>();

    public static class UnitRouter extends DeepLinkRouter {
        private String id;

        /**
         * Keeps the id query parameter, which is null when the link has none, so route() reports
         * failure.
         */
        @Override
        public void parse(Uri uri) {
            id = uri.getQueryParameter("id");
        }

        @Override
        public boolean route() {
            routed.add(id);
            return id != null;
        }
    }

    @Test
    public void linkIsRoutedThroughTheRegistryFallingBackToTheParentPath() {
        routed.clear();
        DeepLinkRouterRegistry.routeTable.put("/unit", UnitRouter.class.getName());
        List<Result> results = new ArrayList<>();
        // "/unit/child" has no router of its own, so the test expects the one for the parent
        // "/unit" to handle it with fallback set.
        SchemeRouter.createRequest("//open/unit/child?id=42").dispatch(results::add);
        assertEquals(List.of("42"), routed);
        assertEquals(200, results.get(0).code);
        assertEquals("/unit", results.get(0).path);
        assertTrue(results.get(0).fallback);

        // A link with an https scheme is expected to give -2000, and an empty link -1000.
        SchemeRouter.createRequest("https://open/unit?id=1").dispatch(results::add);
        assertEquals(-2000, results.get(1).code);
        SchemeRouter.createRequest("").dispatch(results::add);
        assertEquals(-1000, results.get(2).code);
    }

    @Test
    public void transformersMapTheUriAndInterceptorsCatchUnhandledLinks() {
        DeepLinkRouterRegistry.routeTable.put("/unit", UnitRouter.class.getName());
        List<Result> results = new ArrayList<>();
        // Every link is mapped to "/unit?id=7", and transform marks the result so the test can see
        // that the transformer ran.
        SchemeRouter.createRequest("tmpodcast://open/old").addHandler(new UriTransformer() {
            @NonNull
            @Override
            public Uri mapUri(@NonNull Uri uri) {
                return Uri.parse("tmpodcast://open/unit?id=7");
            }

            @NonNull
            @Override
            public Result transform(@NonNull Result result, @NonNull Uri mappedUri) {
                result.message = "mapped";
                return result;
            }
        }).dispatch(results::add);
        assertEquals(200, results.get(0).code);
        assertEquals("mapped", results.get(0).message);

        // The interceptor claims only the path "/none", and a claimed link is expected to give
        // code 201.
        SchemeRouter.createRequest("tmpodcast://open/none").addInterceptor(uri -> "/none".equals(uri.getPath()))
                .dispatch(results::add);
        assertEquals(201, results.get(1).code);
    }
}
