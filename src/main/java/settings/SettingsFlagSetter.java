/*
 * Copies an enabled state passed in through SessionInfo into the global flag.
 */
package settings;

import app.util.GlobalFlags;
import session.SessionInfo;

/**
 * 设置全局开关
 */
public class SettingsFlagSetter implements SessionInfo {
  /**
   * The argument is ignored.
   */
  public SettingsFlagSetter(String unused )
  {

  }
  @Override
  public void setEnabled(boolean enabled) {
    GlobalFlags.enabled = enabled;
  }
}
