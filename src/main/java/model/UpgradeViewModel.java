package model;

import androidx.databinding.ObservableField;

import upgrade.UpgradeInfo;

/**
 * State of the upgrade dialog: texts, whether the download progress shows (visibility 1) and its
 * percent. Cancel and confirm are handed the current visibility; the dialog decides what they do.
 */
public class UpgradeViewModel {
    private final ObservableField<String> title = new ObservableField<>("");
    private final ObservableField<String> message = new ObservableField<>("");
    private final ObservableField<String> cancelText = new ObservableField<>("");
    private final ObservableField<String> confirmText = new ObservableField<>("");
    private final ObservableField<Integer> visibility = new ObservableField<>(0);
    private final ObservableField<Integer> progress = new ObservableField<>(0);
    private final Actions actions;

    public interface Actions {
        void onCancel(int visibility);

        void onConfirm(int visibility);
    }

    public UpgradeViewModel(UpgradeInfo info, Actions actions) {
        this.actions = actions;
        title.set(info.title);
        message.set(info.tip);
        cancelText.set(info.cancelTip);
        confirmText.set(info.confirmTip);
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableField<String> getMessage() {
        return message;
    }

    public ObservableField<String> getCancelText() {
        return cancelText;
    }

    public ObservableField<String> getConfirmText() {
        return confirmText;
    }

    public ObservableField<Integer> getVisibility() {
        return visibility;
    }

    public ObservableField<Integer> getProgress() {
        return progress;
    }

    public void onCancel(Integer visibility) {
        actions.onCancel(visibility == null ? 0 : visibility);
    }

    public void onConfirm(Integer visibility) {
        actions.onConfirm(visibility == null ? 0 : visibility);
    }
}
