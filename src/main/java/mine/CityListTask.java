/*
 * Event-bus task posted by BankPresenter.buildCityLists that hands the presenter's three region
 * lists to MineBankFragment.
 */
package mine;

import com.lordaren.minemodule.view.MineBankFragment;

import event.EventBus;

public class CityListTask extends EventBus.Task {
    private final BankPresenter presenter;

    @Override
    public void call() {
        // Any null list or a missing view skips the update entirely.
        if (BankPresenter.getCities(presenter) == null) return;
        if (BankPresenter.getCityGroups(presenter) == null) return;
        if (BankPresenter.getAreaGroups(presenter) == null) return;
        if (BankPresenter.getBankCheck(presenter) == null) return;
        ((MineBankFragment) BankPresenter.getBankView(presenter)).showCityLists(BankPresenter.getCities(presenter), BankPresenter.getCityGroups(presenter), BankPresenter.getAreaGroups(presenter));
    }

    public CityListTask(BankPresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
