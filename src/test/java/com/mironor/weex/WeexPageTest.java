/*
 * Opens a Weex page through a scheme link and checks what the page host does with it. setUp
 * initialises the app, the network state, the backend and the Weex module, starts the navigator
 * host and routes the link. It then waits until the top fragment is a WxLoadFragment whose SDK
 * instance holds a template. Tests inspect that fragment's instance and call native modules on it
 * through the bridge manager with call(). They poll with waitFor(), which idles the main looper
 * between probes so that posted callbacks and navigation can finish.
 */
package com.mironor.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.brirotra.lite.auto.InitImpl$com_mironor_weex_WxInit;
import com.mironor.weex.fragment.WxLoadFragment;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.support.AppHolder;
import backend.BackendServer;
import navigation.AppNavigator;
import navigation.NavigatorHost;
import scheme.SchemeRouter;

/** A /weex link opens the page host on the unpacked bundle; pages call the app's modules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeexPageTest {
    /**
     * The page opened by setUp. It is assigned only once its template is loaded, so tests can read
     * it without waiting.
     */
    private WxLoadFragment page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        NetworkStateUtil.refreshNetworkState(app);
        BackendServer.get().start(0);
        new InitImpl$com_mironor_weex_WxInit().init(app);
        FragmentActivity activity = NavigatorHost.start();
        // The link names index.js as the page and Home as the title, which the first test reads
        // back from the title bar.
        SchemeRouter.createRequest("tmpodcast://open/weex?page=index.js&navTitle=Home").start();
        // A WxLoadFragment can be on top before its bundle has loaded, so a non-null template is
        // required as well as the fragment type.
        page = (WxLoadFragment) waitFor(() -> AppNavigator.getInstance().getTopFragment() instanceof WxLoadFragment
                && ((WxLoadFragment) AppNavigator.getInstance().getTopFragment()).mWXSDKInstance.getTemplate() != null
                ? AppNavigator.getInstance().getTopFragment() : null);
    }

    @Test
    public void weexLinkRendersTheBundledPageWithTheBaseScript() {
        String template = page.mWXSDKInstance.getTemplate();
        assertTrue(template.contains("// Weex page bundle: home"));
        // The base script must come before the page code in the template; this is checked by
        // comparing the positions of their marker comments.
        assertTrue(template.indexOf("// Weex base script") < template.indexOf("// Weex page bundle: home"));
        assertEquals("Home", page.mTitleBar.getMainTitleTextView().getText().toString());
        assertTrue(page.mWXSDKInstance.getFiredGlobalEvents().contains("viewWillAppear"));
    }

    @Test
    public void pageModulesOpenPagesAndFetchFromTheBackend() throws Exception {
        String id = page.mWXSDKInstance.getInstanceId();
        // Module arguments are a JSON string plus a callback id. The router answers under "open1"
        // with status 0 before the new page is on top.
        call(id, "kwRouter", "open", "{\"page\":\"404.js\",\"navTitle\":\"Missing\"}", "open1");
        assertEquals(0, ((Number) ((Map<?, ?>) page.mWXSDKInstance.getCallbackResults().get("open1")).get("status")).intValue());
        // The new page is taken as soon as the top fragment is no longer the first page.
        WxLoadFragment second = (WxLoadFragment) waitFor(() -> AppNavigator.getInstance().getTopFragment() != page
                ? AppNavigator.getInstance().getTopFragment() : null);
        assertEquals("404.js", second.mInitBean.getPage());

        call(id, "kwAxios", "fetch", "{\"method\":\"GET\",\"url\":\"https://mp.studio.example/api/v1/fmac/album/category\"}", "get1");
        // The fetch answers asynchronously. The reply map holds the HTTP status, with the parsed
        // body under "data"; the backend's own body also has a "data" field, hence the double
        // lookup.
        Map<?, ?> result = (Map<?, ?>) waitFor(() -> page.mWXSDKInstance.getCallbackResults().get("get1"));
        assertEquals(200, ((Number) result.get("status")).intValue());
        assertNotNull(((Map<?, ?>) result.get("data")).get("data"));

        java.util.List<BackendServer.Request> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Replaces the route for this path with one that records each request, so the test can see
        // how the module built it.
        BackendServer.get().route("GET", "/api/v1/fmac/album/page", request -> {
            seen.add(request);
            return BackendServer.ok(new com.google.gson.JsonObject());
        });
        // header and data are JSON strings nested inside the JSON argument, hence the double
        // escaping. For this GET, data {"page":2} reaches the backend as the query parameter
        // page=2, and header becomes the X-Page request header.
        call(id, "kwAxios", "fetch", "{\"method\":\"GET\",\"url\":\"https://mp.studio.example/api/v1/fmac/album/page\","
                + "\"header\":\"{\\\"X-Page\\\":\\\"p\\\"}\",\"data\":\"{\\\"page\\\":2}\"}", "get2");
        waitFor(() -> page.mWXSDKInstance.getCallbackResults().get("get2"));
        assertEquals("2", seen.get(0).query("page"));
        assertEquals("p", seen.get(0).header("X-Page"));
    }

    @Test
    public void otherModulesReachPageModulesThroughTheBridgeService() throws Exception {
        // The Weex module's service pair is registered by hand so that the locator can return the
        // WeexModule bridge.
        android.util.Pair<String, Object> pair = new InitImpl$com_mironor_weex_WxInit().getServicePair();
        service.ServiceLocator.getInstance().register(pair.first, pair.second);
        service.WeexModule bridge = (service.WeexModule) service.ServiceLocator.getInstance().getService(service.WeexModule.class.getName());
        java.util.Map<String, String> replies = new java.util.HashMap<>();
        // Each reply is stored under its callback id so that c1 and c2 can be checked apart; both
        // are read right after the calls return, without waiting.
        bridge.invokeWeexMethod("{\"module\":\"kwTool\",\"method\":\"getChannel\",\"callback\":[\"c1\"]}", replies::put);
        bridge.invokeWeexMethod("{\"module\":\"kwAuth\",\"method\":\"getUserInfo\",\"callback\":[\"c2\"]}", replies::put);
        assertTrue(replies.get("c1").contains("\"status\":0"));
        assertTrue(replies.get("c2").contains("isLogin"));
    }

    @Test
    public void registeredComponentsTakeTheirAttributes() throws Exception {
        // The refresh component is built through the constructor of the class the engine
        // registered, with the page's instance, no parent, and a BasicComponentData for ref r1.
        com.taobao.weex.ui.component.WXComponent<?> refresh = (com.taobao.weex.ui.component.WXComponent<?>)
                com.taobao.weex.WXSDKEngine.getComponentClass("refresh")
                        .getConstructor(com.taobao.weex.WXSDKInstance.class, com.taobao.weex.ui.component.WXVContainer.class,
                                boolean.class, com.taobao.weex.ui.action.BasicComponentData.class)
                        .newInstance(page.mWXSDKInstance, null, false, new com.taobao.weex.ui.action.BasicComponentData("r1", "refresh", null, null));
        assertTrue(refresh.updateProperty("refreshStyle", "{\"loadingBgColor\":\"#FF0000\",\"refreshBgColor\":\"#00FF00\"}"));
        // refreshBgColor #00FF00 becomes the host view's background, read back as ARGB 0xFF00FF00
        // with full alpha; loadingBgColor is not checked here.
        assertEquals(0xFF00FF00, ((android.graphics.drawable.ColorDrawable) refresh.getHostView().getBackground()).getColor());
        assertEquals(com.mironor.weex.component.KwWxBlurImage.class, com.taobao.weex.WXSDKEngine.getComponentClass("image"));
    }

    /**
     * Sends [arg, callbackId] to the named module method, then idles the main looper once so that
     * work the module posted there runs before the caller reads results.
     */
    private static void call(String instanceId, String module, String method, String arg, String callbackId) {
        JSONArray args = new JSONArray();
        args.add(arg);
        args.add(callbackId);
        WXBridgeManager.getInstance().callNativeModule(instanceId, module, method, args, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A probe returns null until what it waits for is ready, and the ready value after that.
     */
    private interface Probe {
        Object get();
    }

    /**
     * Polls up to 500 times, idling the main looper before each probe and sleeping 10 ms after
     * each null. It gives up after roughly 5 seconds with an AssertionError.
     */
    private static Object waitFor(Probe probe) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
