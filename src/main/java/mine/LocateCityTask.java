/*
 * Event-bus task posted by BankPresenter.locateAndShow that shows the resolved region names on
 * MineBankFragment.
 */
package mine;

import com.lordaren.minemodule.view.MineBankFragment;

import event.EventBus;

public class LocateCityTask extends EventBus.Task {
    private final BankPresenter presenter;
    private final String provinceName;
    private final String cityName;
    private final String countyName;

    @Override
    public void call() {
        // Drops the province when it equals the city: province A, city A gives A, while P, C and
        // county X give PCX below.
        String provinceText = provinceName.equals(cityName) ? cityName : provinceName + cityName;
        MineBankFragment locateCheck = (MineBankFragment) BankPresenter.getLocateCheck(presenter);
        if (locateCheck != null) {
            locateCheck.showLocation(provinceText + countyName);
        }
        // The city name alone goes to a separate view method.
        MineBankFragment locateView = (MineBankFragment) BankPresenter.getLocateView(presenter);
        if (locateView != null) {
            locateView.showCityName(cityName);
        }
    }

    public LocateCityTask(BankPresenter presenter, String provinceName, String cityName, String countyName) {
        super();
        this.presenter = presenter;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.countyName = countyName;
    }
}
