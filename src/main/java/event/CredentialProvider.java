package event;

/** Listener of the task hall's page switch, on event.EventBus under EVENT_ID. */
public interface CredentialProvider {
    String EVENT_ID = "task_index_switch_tab";

    void onSwitchTab(int position);
}
