package modules;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import bridge2.Log2;
import service.ServiceLocator;

/**
 * The app's module list (the generated InitImpl$ wrappers, created by name like the route table).
 * init registers each module's service in ServiceLocator and runs its init;
 * initAfterAgreeProtocol runs once the protocol is accepted.
 */
public class ModuleManager {

    private static final List<ModuleInitializer> modules = new ArrayList<>();
    private static Runnable agreeCallback;

    /** The generated wrappers, in start order. */
    private static final String[] MODULES = {
            "com.brirotra.lite.auto.InitImpl$com_dalnonia_log_LogInit",
            "com.brirotra.lite.auto.InitImpl$com_dalnonia_apm_ApmInit",
            "com.brirotra.lite.auto.InitImpl$com_norravan_account_UserInit",
            "com.brirotra.lite.auto.InitImpl$com_norravan_media_Media",
            "com.brirotra.lite.auto.InitImpl$com_lordaren_toolsmodule_ToolsInit",
            "com.brirotra.lite.auto.InitImpl$com_lordaren_minemodule_MineInit",
            "com.brirotra.lite.auto.InitImpl$com_lordaren_atool_task_TaskInit",
            "com.brirotra.lite.auto.InitImpl$com_lordaren_msgcenter_MessageCenterInit",
            "com.brirotra.lite.auto.InitImpl$com_lordaren_upgrade_component_UpgradeInit",
            "com.brirotra.lite.auto.InitImpl$com_mironor_album_AlbumInit",
            "com.brirotra.lite.auto.InitImpl$com_mironor_weex_WxInit",
            "com.brirotra.lite.auto.InitImpl$com_syrinor_indexpage_IndexPageInit",
    };

    /** Creates each listed module; one that cannot be loaded is logged and left out. */
    private static List<ModuleInitializer> createModules() {
        List<ModuleInitializer> list = new ArrayList<>();
        for (String name : MODULES) {
            try {
                list.add((ModuleInitializer) Class.forName(name).newInstance());
            } catch (Exception | LinkageError e) {
                Log2.e("ModuleManager", "module not loaded: " + name + " " + e);
            }
        }
        return list;
    }

    public static synchronized void init(Application application, Runnable callback) {
        agreeCallback = callback;
        if (modules.isEmpty()) {
            modules.addAll(createModules());
        }
        for (ModuleInitializer module : modules) {
            Pair<String, Object> pair = module.getServicePair();
            if (pair != null && pair.first != null && pair.second != null) {
                ServiceLocator.getInstance().register(pair.first, pair.second);
            }
        }
        for (ModuleInitializer module : modules) {
            module.init(application);
        }
    }

    /** Runs the agreement callback, then each module's post-agreement init. */
    public static synchronized void initAfterAgreeProtocol(Context context) {
        if (agreeCallback != null) {
            agreeCallback.run();
        }
        for (ModuleInitializer module : modules) {
            module.initAfterAgreeProtocol(context);
        }
    }
}
