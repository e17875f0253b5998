/*
 * Drives the bank settlement screen: it loads the saved settlement, the hot bank list and the
 * province/city/county tree, looks up a bank name from a card number, and saves the settlement.
 * chooseBank starts the settlement, hot bank and region loads together. The region tree comes from
 * the server or, failing that, from the city.json asset, and is flattened into three parallel
 * lists that CityListTask delivers to the fragment. selectArea stores region ids and resolves
 * their names on a worker thread; if the tree isn't loaded yet it sets pendingLocate, and
 * buildCityLists replays the stored ids once the lists are filled. Resolved names reach the view
 * through LocateCityTask.
 */
package mine;

import android.content.Context;
import android.text.TextUtils;

import app.mine.cert.ApiUrls;
import app.mine.cert.AssetTextReader;
import app.mine.contract.BankSettlementContract;
import app.json.GsonProvider;
import app.mvp.WeakHolder;

import thread.ThreadUtils;

import com.lordaren.minemodule.model.BankSettlementInfo;
import com.lordaren.minemodule.model.CityInfo;
import com.lordaren.minemodule.model.CommonInfo;
import com.lordaren.minemodule.view.MineBankFragment;

import loading.LoadingDialog;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankPresenter extends WeakHolder<MineBankFragment> implements BankSettlementContract.BankSettlementPresenter {

  public List<CityInfo> cities = new ArrayList<>();
  /**
   * cityGroups.get(i) holds the cities of province i, and areaGroups.get(i).get(j) the areas of
   * city j in province i.
   */
  public ArrayList<ArrayList<CityInfo.CityBean>> cityGroups = new ArrayList<>();
  public ArrayList<ArrayList<ArrayList<CityInfo.CityBean.AreaDTO>>> areaGroups = new ArrayList<>();

  /**
   * Last ids given to selectArea, kept so a pending lookup can be rerun after the city lists load.
   */
  public int provinceId;
  public int cityId;
  public int countyId;
  // Set when a location is requested before the city lists are loaded.
  public boolean pendingLocate;

  /**
   * Nested search by id, province then city then county; names are posted only when all three ids
   * match and the view exists, otherwise nothing is shown.
   */
  private void locateAndShow(int provinceId, int cityId, int countyId) {
    if (cities == null || cities.size() <= 0) {
      // Lists not loaded yet: remember the request so buildCityLists can replay it.
      pendingLocate = true;
      return;
    }
    for (int i = 0; i < cities.size(); i++) {
      CityInfo province = cities.get(i);
      if (province == null) continue;
      if (province.getId() == provinceId) {

        String provinceName = province.getName();
        List<CityInfo.CityBean> cityBeans = province.getCity();
        for (CityInfo.CityBean city : cityBeans) {
          if (city == null) continue;
          if (city.getId() == cityId) {
            String cityName = city.getName();
            List<CityInfo.CityBean.AreaDTO> areas = city.getArea();
            for (CityInfo.CityBean.AreaDTO area : areas) {
              if (area == null) continue;
              if (area.getId() == countyId) {
                String countyName = area.getName();
                if (getView() != null) {
                  EventBus.getInstance().post(new LocateCityTask(this, provinceName, cityName, countyName));
                }
                return;
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void chooseBank(Context context) {
    // Starts three independent requests: saved settlement, hot bank list and the region tree.
    loadSettlement();
    submit();
    chooseCity(context);
  }

  @Override
  public void loadSettlement() {
    HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.bankInfoUrl()), response -> onBankInfoLoaded(response));
  }

  /**
   * Missing "data" or "bank" keys throw, and the catch shows the empty state.
   */
  private void onBankInfoLoaded(HttpResponse response) {
    LoadingDialog.dismiss();
    String body = response.getBodyText();
    if (TextUtils.isEmpty(body)) return;
    if (getView() == null) return;
    try {
      JSONObject json = new JSONObject(body);
      JSONObject data = json.getJSONObject("data");
      JSONObject bank = data.getJSONObject("bank");
      BankSettlementInfo info = GsonProvider.getGson().fromJson(bank.toString(), BankSettlementInfo.class);
      if (info == null) {
        getView().showEmpty();
        return;
      }
      // Called before showSettlement so the saved region ids are stored and resolved to names in
      // the background.
      selectArea(info.getBankProvinceId(), info.getBankCityId(), info.getBankCountyId());
      getView().showSettlement(info);
    } catch (Exception e) {
      getView().showEmpty();
    }
  }

  @Override
  public void submit() {
    // Fetches the bank list; hot banks are handled by onHotBanksLoaded.
    HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.bankListUrl()), response -> onHotBanksLoaded(response));
  }

  private void onHotBanksLoaded(HttpResponse response) {
    String body = response.getBodyText();
    if (TextUtils.isEmpty(body)) return;
    try {
      ArrayList<CommonInfo> hotList = new ArrayList<>();
      JSONObject json = new JSONObject(body);
      JSONObject data = json.optJSONObject("data");
      // A missing "data" or "hotList" makes the loop throw, which is only logged, so nothing is
      // shown.
      JSONArray list = data.optJSONArray("hotList");
      for (int i = 0; i < list.length(); i++) {
        JSONObject item = list.optJSONObject(i);
        String code = item.optString("bankCode");
        String name = item.optString("bankName");
        CommonInfo hot = new CommonInfo();
        // Each entry stores bankCode as value and bankName as key; the view gets the list only
        // when it is non-empty and still present.
        hot.setValue(code);
        hot.setKey(name);
        hotList.add(hot);
      }
      if (hotList.size() > 0 && getView() != null) {
        getView().showHotBanks(hotList);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void validateInput(String bankCardNo) {
    // The dialog shown here is dismissed by onBankNameLoaded.
    LoadingDialog.show();
    HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.parseBankCardUrl(bankCardNo)), response -> onBankNameLoaded(response));
  }

  private void onBankNameLoaded(HttpResponse response) {
    LoadingDialog.dismiss();
    String body = response.getBodyText();
    if (TextUtils.isEmpty(body)) return;
    if (getView() == null) return;
    try {
      JSONObject json = new JSONObject(body);
      JSONObject data = json.getJSONObject("data");
      String bankName = data.optString("bankName");
      getView().showBankName(bankName);
    } catch (Exception e) {
      // A malformed body or missing "data" still reaches the view, with a null bank name.
      getView().showBankName(null);
    }
  }

  @Override
  public void chooseCity(Context context) {
    HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.provinceUrl()), response -> onCitiesFetched(context, response));
  }

  private void onCitiesFetched(Context context, HttpResponse response) {
    if (getView() == null) return;
    String body = response.getBodyText();
    if (TextUtils.isEmpty(body)) {
      // An empty body is passed as null so buildCityLists falls back to the bundled asset.
      buildCityListsAsync(context, null);
    } else {
      buildCityListsAsync(context, body);
    }
  }

  /**
   * Runs on a worker thread; the asset is used when the server JSON is empty or parses to no
   * provinces, and a failed asset parse leaves an empty list.
   */
  private void buildCityLists(String json, Context context) {
    List<CityInfo> cityList = null;
    if (!TextUtils.isEmpty(json)) {
      cityList = parseCityList(json);
    }
    if (cityList == null || cityList.isEmpty()) {
      AssetTextReader reader = new AssetTextReader();
      String fallback = reader.readAssetText(context, "city.json");
      cityList = parseCityList(fallback);
    }
    cities = cityList;
    // Cleared before rebuilding so repeated loads don't append duplicates; e.g. two provinces with
    // 3 and 1 cities give cityGroups sizes 3 and 1, and areaGroups holds 3 and 1 area lists.
    cityGroups.clear();
    areaGroups.clear();

    for (int i = 0; i < cityList.size(); i++) {
      ArrayList<CityInfo.CityBean> allCities = new ArrayList<>();
      ArrayList<ArrayList<CityInfo.CityBean.AreaDTO>> allAreas = new ArrayList<>();
      for (int j = 0; j < cityList.get(i).getCity().size(); j++) {
        allCities.add(cityList.get(i).getCity().get(j));
        ArrayList<CityInfo.CityBean.AreaDTO> tmpAreas = new ArrayList<>();
        tmpAreas.addAll(cityList.get(i).getCity().get(j).getArea());
        allAreas.add(tmpAreas);
      }
      cityGroups.add(allCities);
      areaGroups.add(allAreas);
    }
    // Replays the last requested ids now that cities is filled; selectArea runs locateAndShow on
    // another worker, then the flag is cleared.
    if (pendingLocate) {
      selectArea(provinceId, cityId, countyId);
      pendingLocate = false;
    }
    // The view receives the lists through the event bus rather than from this worker thread.
    EventBus.getInstance().post(new CityListTask(this));
  }

  public final void buildCityListsAsync(Context context, String json) {
    ThreadUtils.execute(() -> buildCityLists(json, context));
  }

  @Override
  public void saveSettlement(BankSettlementInfo settlementInfo) {
    // Posts the settlement as JSON to the same URL it is loaded from; the result goes to
    // onSubmitBankResult.
    String bankJson = GsonProvider.getGson().toJson(settlementInfo);
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    HttpRequest request = HttpRequest.post(ApiUrls.bankInfoUrl(), headers, bankJson.getBytes());
    HttpClient2.getInstance().getClient().enqueue(request, response -> onSubmitBankResult(response));
  }

  @Override
  public void selectArea(int provinceId, int cityId, int countyId) {
    // Ids are stored before the lookup so a pending replay always uses the most recent selection.
    this.provinceId = provinceId;
    this.cityId = cityId;
    this.countyId = countyId;
    ThreadUtils.execute(() -> locateAndShow(provinceId, cityId, countyId));
  }

  private void onSubmitBankResult(HttpResponse response) {
    if (getView() == null) return;
    if (response.isSuccess()) {
      getView().hideLoading();
      return;
    }
    getView().showToast(response.getErrorMessage());
  }

  /**
   * Any exception, including a null json or a non-object element, ends parsing and returns the
   * items already added.
   */
  public final ArrayList<CityInfo> parseCityList(String json) {
    ArrayList<CityInfo> list = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(json);
      for (int i = 0; i < array.length(); i++) {
        JSONObject item = array.optJSONObject(i);
        list.add(GsonProvider.getGson().fromJson(item.toString(), CityInfo.class));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * These static accessors let the task classes read the lists and the current view.
   */
  public static List<CityInfo> getCities(BankPresenter presenter) {
    return presenter.cities;
  }

  public static ArrayList<ArrayList<CityInfo.CityBean>> getCityGroups(BankPresenter presenter) {
    return presenter.cityGroups;
  }

  public static ArrayList<ArrayList<ArrayList<CityInfo.CityBean.AreaDTO>>> getAreaGroups(BankPresenter presenter) {
    return presenter.areaGroups;
  }

  public static Object getBankCheck(BankPresenter presenter) {
    return presenter.getView();
  }

  public static Object getBankView(BankPresenter presenter) {
    return presenter.getView();
  }

  public static Object getLocateCheck(BankPresenter presenter) {
    return presenter.getView();
  }

  public static Object getLocateView(BankPresenter presenter) {
    return presenter.getView();
  }

}
