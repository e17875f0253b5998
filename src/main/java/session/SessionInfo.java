package session;

/**
 * A switch that a setting turns on or off (settings.SettingsFlagSetter sets the global flag through it).
 */
public interface SessionInfo {
    void setEnabled(boolean enabled);
}
