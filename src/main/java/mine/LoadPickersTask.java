/*
 * Event-bus task posted by AptitudePresenter.loadPickerData that gives the fragment the picker
 * list and its groups, provided the view still exists.
 */
package mine;

import com.lordaren.minemodule.view.MineAptitudeAuthFragment;

import event.EventBus;

public class LoadPickersTask extends EventBus.Task {
    private final AptitudePresenter presenter;

    @Override
    public void call() {
        if (AptitudePresenter.getPickerCheck(presenter) == null) return;
        ((MineAptitudeAuthFragment) AptitudePresenter.getPickerView(presenter)).showPickerData(AptitudePresenter.getPickerList(presenter),
                AptitudePresenter.getPickerGroups(presenter));
    }

    public LoadPickersTask(AptitudePresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
