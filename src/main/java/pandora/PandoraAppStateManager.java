/*
 * Answers PandoraEx's foreground query by returning AppInfo.appOnForeground unchanged.
 */
package pandora;

import com.tencent.qmethod.pandoraex.api.IAppStateManager;

import app.ui.AppInfo;

public class PandoraAppStateManager implements IAppStateManager {

    @Override
    public boolean isAppOnForeground() {
        return AppInfo.appOnForeground;
    }

}
