package event;

/**
 * Switches the main screen's bottom tab; observers are registered on EventBus under {@link #TAB_SWITCH}.
 */
public interface MineEvent {
    String TAB_SWITCH = MineEvent.class.getName();

    void selectTab(int index);
}
