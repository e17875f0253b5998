/*
 * Maps exact URI paths to router class names and turns a path into a DeepLinkRouter, creating each
 * router class by reflection on first use and reusing that instance afterwards. routeTable is
 * filled once in the static initializer. routerCache is keyed by class name, so a router instance
 * and its parsed state carry over to later lookups. No parent-path matching happens here; the
 * dispatcher gets that by calling getRouter again with a shorter path.
 */
package deeplink;

import androidx.annotation.NonNull;

import com.norravan.bridge.router.deeplink.route.impl.EmptyRouter;

import app.ui.PrivacyHelper;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkRouterRegistry {
    /**
     * 配置路由
     */
    public static final Map<String, String> routeTable = new HashMap<>();
    /**
     * 缓存，不需要多次生成
     */
    public static final Map<String, DeepLinkRouter> routerCache = new HashMap<>();

    static {
        routeTable.put("/mine/auth", "com.lordaren.minemodule.router.MineRealNameH5AuthRouter");
        routeTable.put("/mine/tab", "com.lordaren.minemodule.router.MineTabRouter");
        routeTable.put("/mine/aptitude_home", "com.lordaren.minemodule.router.MineAptitudeHomeRouter");
        routeTable.put("/mine/bank", "com.lordaren.minemodule.router.MineBankRouter");
        routeTable.put("/mine/realName", "com.lordaren.minemodule.router.MineRealNameInputRouter");

        routeTable.put("/user", "com.norravan.account.router.UserRouter");
        routeTable.put("/user/info_setting", "com.norravan.account.router.UserInfoSettingRouter");
        routeTable.put("/debug/ticket", "com.norravan.account.router.TicketDebugRouter");

        routeTable.put("/web", "com.syrinor.indexpage.route.H5Router");
        routeTable.put("/test", "com.syrinor.indexpage.IndexPageTestRouter");
        routeTable.put("/music", "com.norravan.play.route.PlayMusicRouter");
        routeTable.put("/play", "com.norravan.play.playpage.PlayPageRouter");

        routeTable.put("/album", "com.mironor.album.AlbumRouter");
        routeTable.put("/albumSign", "com.mironor.album.contract.AlbumSignRouter");
        routeTable.put("/albummgr", "com.mironor.album.albummgr.AlbumMgrRouter");

        routeTable.put("/task/detail", "com.lordaren.atool.task.detail.desc.TaskDescRouter");
        routeTable.put("/task/taskmgr", "com.lordaren.atool.task.detail.mgrpage.TaskMgrRouter");
        routeTable.put("/myTask", "com.lordaren.atool.task.mine.MyTaskRouter");
        routeTable.put("/task/index", "com.lordaren.atool.task.Index.router.TaskIndexRouter");
        routeTable.put("/task/task_calendar", "com.lordaren.atool.task.taskmaterial.router.TaskCalendarTabRouter");
        routeTable.put("/task/material", "com.lordaren.atool.task.taskmaterial.router.TaskMaterialTabRouter");
        routeTable.put("/task/audition_list", "com.lordaren.atool.task.taskmaterial.router.TaskAuditionListRouter");
        routeTable.put("/task/audition_suc", "com.lordaren.atool.task.taskmaterial.router.TaskAuditionSucRouter");

        // '/web' was already put above; HashMap.put replaces the value, so this later class name
        // is the one used for '/web'.
        routeTable.put("/web", "com.lordaren.toolsmodule.webview.WebViewRouter");
        routeTable.put("/platform", "com.lordaren.toolsmodule.outer.OuterDispatchRouter");

        routeTable.put("/weex", "com.mironor.weex.WeexPageRouter");

        routeTable.put("/msg/list", "com.lordaren.msgcenter.message.MsgListRouter");
        routeTable.put("/checkDialog", "com.lordaren.msgcenter.push.dialog.check.PushCheckRouter");
    }

    /**
     * Never returns null: an unmapped path, a class that fails to load or construct, or a class
     * that is not a DeepLinkRouter all yield EmptyRouter.EMPTY_ROUTER.
     */
    @NonNull
    public static DeepLinkRouter getRouter(String path) {
        DeepLinkRouter router = null;
        String routeClass = routeTable.get(path);
        if (null != routeClass) {
            // A cache hit returns the same instance handed out before.
            if (routerCache.containsKey(routeClass)) {
                //是否存在缓存?
                router = routerCache.get(routeClass);
            } else {
                try {
                    //通过类名反射创建路由
                    Object clazz = Class.forName(routeClass).newInstance();
                    // Objects of other types are dropped without caching, so the same reflection
                    // runs again on every lookup of that path.
                    if (clazz instanceof DeepLinkRouter) {
                        //转化
                        router = (DeepLinkRouter) clazz;
                        routerCache.put(routeClass, router);
                    }
                } catch (InstantiationException e) {
                    // InstantiationException is passed to PrivacyHelper.check with the class name;
                    // the router stays null.
                    PrivacyHelper.check(false, "[" + routeClass + "]\u6709\u65e0\u53c2\u6570\u6784\u9020\u65b9\u6cd5\u5417?");
                } catch (Exception e) {
                    // Other failures, such as ClassNotFoundException, are only printed and also
                    // fall through to the empty router.
                    e.printStackTrace();
                }
            }
        }
        return null == router ? EmptyRouter.EMPTY_ROUTER : router;
    }
}
