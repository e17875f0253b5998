package modules;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import com.brirotra.lite.auto.InitImpl$com_dalnonia_log_LogInit;
import com.brirotra.lite.auto.InitImpl$com_dalnonia_apm_ApmInit;
import com.brirotra.lite.auto.InitImpl$com_norravan_account_UserInit;
import com.brirotra.lite.auto.InitImpl$com_norravan_media_Media;
import com.brirotra.lite.auto.InitImpl$com_lordaren_toolsmodule_ToolsInit;
import com.brirotra.lite.auto.InitImpl$com_lordaren_minemodule_MineInit;
import com.brirotra.lite.auto.InitImpl$com_lordaren_atool_task_TaskInit;
import com.brirotra.lite.auto.InitImpl$com_lordaren_msgcenter_MessageCenterInit;
import com.brirotra.lite.auto.InitImpl$com_lordaren_upgrade_component_UpgradeInit;
import com.brirotra.lite.auto.InitImpl$com_mironor_album_AlbumInit;
import com.brirotra.lite.auto.InitImpl$com_mironor_weex_WxInit;
import com.brirotra.lite.auto.InitImpl$com_syrinor_indexpage_IndexPageInit;

import service.ServiceLocator;

/**
 * The app's module list (the generated InitImpl$ wrappers).
 * init registers each module's service in ServiceLocator and runs its init;
 * initAfterAgreeProtocol runs once the protocol is accepted.
 */
public class ModuleManager {

    private static final List<ModuleInitializer> modules = new ArrayList<>();
    private static Runnable agreeCallback;

    /** The generated wrappers, in start order. */
    private static List<ModuleInitializer> createModules() {
        List<ModuleInitializer> list = new ArrayList<>();
        list.add(new InitImpl$com_dalnonia_log_LogInit());
        list.add(new InitImpl$com_dalnonia_apm_ApmInit());
        list.add(new InitImpl$com_norravan_account_UserInit());
        list.add(new InitImpl$com_norravan_media_Media());
        list.add(new InitImpl$com_lordaren_toolsmodule_ToolsInit());
        list.add(new InitImpl$com_lordaren_minemodule_MineInit());
        list.add(new InitImpl$com_lordaren_atool_task_TaskInit());
        list.add(new InitImpl$com_lordaren_msgcenter_MessageCenterInit());
        list.add(new InitImpl$com_lordaren_upgrade_component_UpgradeInit());
        list.add(new InitImpl$com_mironor_album_AlbumInit());
        list.add(new InitImpl$com_mironor_weex_WxInit());
        list.add(new InitImpl$com_syrinor_indexpage_IndexPageInit());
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
