/*
 * Event-bus task posted by AptitudePresenter.applyAptitudeInfo that gives the fragment both the
 * mapped option keys and the presenter's raw aptitude record, provided the view still exists.
 */
package mine;

import com.lordaren.minemodule.model.AptitudeInfo;
import com.lordaren.minemodule.view.MineAptitudeAuthFragment;

import event.EventBus;

public class ShowAptitudeTask extends EventBus.Task {
    private final AptitudePresenter presenter;
    private final AptitudeInfo info;

    @Override
    public void call() {
        if (AptitudePresenter.getAptitudeView(presenter) == null) {
            return;
        }
        ((MineAptitudeAuthFragment) AptitudePresenter.getAptitudeView(presenter)).showAptitudeInfo(info, AptitudePresenter.getAptitudeInfo(presenter));
    }

    public ShowAptitudeTask(AptitudePresenter presenter, AptitudeInfo info) {
        super();
        this.presenter = presenter;
        this.info = info;
    }
}
