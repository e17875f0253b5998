/*
 * Drives the in-app web page under Robolectric. A scheme link opens a WebViewFragment, and the
 * test then plays the WebView's clients by hand through its shadow. The one test runs in order:
 * the loaded url, page-finished hiding the title bar, the JS bridge writing then reading a
 * preference, a custom view taking over the container until Back, and a link from inside the page
 * pushing a second page. setUp starts the backend and a navigator host and records the activity in
 * AppHolder. tearDown releases the navigator so no pages are left over for the next test.
 */
package com.lordaren.toolsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lordaren.toolsmodule.webview.TmeWebInterface;
import com.lordaren.toolsmodule.webview.WebViewFragment;
import com.lordaren.toolsmodule.webview.base.BaseWebFragment;
import com.lordaren.toolsmodule.webview.base.BaseWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.support.AppHolder;
import backend.BackendServer;
import navigation.AppNavigator;
import navigation.NavigatorHost;
import prefs.SharedPrefUtil;
import scheme.SchemeRouter;

/** The in-app web page opened by /web: title flags from the url, JS bridge actions, full-screen video, links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPageTest {
    /**
     * Host activity from NavigatorHost. It is also the context for the view that poses as a video.
     */
    FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.get().start(0);
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.appContext = app;
        activity = NavigatorHost.start();
        AppHolder.setCurrentActivity(activity);
    }

    @After
    public void tearDown() {
        AppNavigator.getInstance().release();
    }

    @Test
    public void webRouteOpensThePageWithItsFlagsBridgeAndVideo() throws Exception {
        // The url parameter is percent-encoded. Decoded, it is the page url with hasTitle=0 in its
        // own query. The test expects that url to reach the WebView with its host replaced by the
        // backend's base url.
        SchemeRouter.createRequest("tmpodcast://open/web?url=https%3A%2F%2Fh5.example%2Fpage%3FhasTitle%3D0").start();
        // Drains the main looper so queued work from the route runs before the top fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) AppNavigator.getInstance().getTopFragment();
        BaseWebView webView = page.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(BackendServer.get().baseUrl() + "/page?hasTitle=0", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // onPageFinished is called by hand because the shadow WebView loads nothing. The finished
        // url carries hasTitle=0, and the title bar is then checked to be GONE.
        client.onPageFinished(webView, shadow.getLastLoadedUrl());
        View titleBar = page.getView().findViewById(R.id.bar);
        assertEquals(View.GONE, titleBar.getVisibility());

        // Fetches the object the page registered under BaseWebFragment.JS_INTERFACE, so the test
        // can call it as page script would.
        TmeWebInterface bridge = (TmeWebInterface) shadow.getJavascriptInterface(BaseWebFragment.JS_INTERFACE);
        // Each bridge call is a JSON string naming an action. write_string stores data under key
        // in the webview preferences, and the test reads that back directly.
        bridge.jsCallNative("{\"action\":\"write_string\",\"key\":\"greeting\",\"data\":\"hello\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", SharedPrefUtil.getString("webview", "greeting", ""));
        // read_string names a callback, so the answer comes back as evaluated JavaScript. The
        // assertion only checks that the script contains the stored value, and prints the script
        // on failure.
        bridge.jsCallNative("{\"action\":\"read_string\",\"key\":\"greeting\",\"callback\":\"onRead\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("hello"));

        WebChromeClient chrome = shadow.getWebChromeClient();
        TextView video = new TextView(activity);
        boolean[] hidden = {false};
        // A TextView poses as the full-screen video. The hide callback flips hidden[0], an array
        // so the lambda can write to it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        FrameLayout container = page.getView().findViewById(R.id.container);
        assertSame(video, container.getChildAt(0));
        // Back while the custom view shows must call the hide callback and put the WebView back as
        // the container's first child.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hidden[0]);
        assertSame(webView, container.getChildAt(0));

        // True means the page handled the scheme link itself. It routes to a new web page instead
        // of loading the link in this WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tmpodcast://open/web?url=https%3A%2F%2Fh5.example%2Fnext"));
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment next = (WebViewFragment) AppNavigator.getInstance().getTopFragment();
        assertEquals(BackendServer.get().baseUrl() + "/next", shadowOf(next.getWebView()).getLastLoadedUrl());
    }
}
