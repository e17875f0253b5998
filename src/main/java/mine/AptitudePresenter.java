/*
 * Loads the aptitude option lists and the user's saved aptitude record from the server, plus
 * picker data from a bundled asset, and hands them to the aptitude fragment. submit() starts all
 * three loads: onDestroy() fetches the record, requestOptions() fetches the options, and
 * onResume() reads the pickers on a worker thread. Both network handlers call
 * applyAptitudeIfReady, so the value-to-key mapping runs once both results are stored, whichever
 * arrives last. The mapping runs on a worker thread, and its result reaches the view only through
 * event-bus tasks, which read this presenter's fields through the static accessors. File
 * selections go through the located ThirdPartyModule with the current user's id and token, and
 * saveAptitude posts the edited record back as JSON.
 */
package mine;

import android.net.Uri;
import android.text.TextUtils;

import app.account.UserInfoSource;
import app.json.GsonProvider;
import app.mine.cert.ApiUrls;
import app.mine.cert.AssetTextReader;
import app.mine.contract.AptitudeContract;
import app.mvp.WeakHolder;
import app.support.AppHolder;

import thread.ThreadUtils;

import com.lordaren.minemodule.model.AptitudeInfo;
import com.lordaren.minemodule.model.AptitudeOptionsInfo;
import com.lordaren.minemodule.model.CommonInfo;
import com.lordaren.minemodule.model.PickerInfo;
import com.lordaren.minemodule.view.MineAptitudeAuthFragment;

import loading.LoadingDialog;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import service.ServiceLocator;

import thirdparty.ThirdPartyModule;

import event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks and tasks check getView() for null before each use, because responses can arrive after
 * the view has gone.
 */
public class AptitudePresenter  extends WeakHolder<MineAptitudeAuthFragment> implements  AptitudeContract.AptitudePresenter{

    /**
     * Stays null until onAptitudeLoaded parses the server record; together with optionsData it
     * gates applyAptitudeIfReady.
     */
    public AptitudeInfo aptitudeInfo;
    /**
     * Set by onOptionsLoaded; it supplies the value-to-key option lists used by applyAptitudeInfo.
     */
    public AptitudeOptionsInfo.DataDTO optionsData;

    public ThirdPartyModule fileUploader;
    public UserInfoSource userProvider;


    /**
     * Filled from the update.json asset; pickerGroups index i holds pickerList.get(i).getData(),
     * so the two lists line up by position.
     */
    public ArrayList<PickerInfo> pickerList = new ArrayList<>();
    public ArrayList<List<PickerInfo>> pickerGroups = new ArrayList<>();

    /**
     * Looks both services up again on every call and reports false as soon as one is missing;
     * callers then return silently without uploading.
     */
    public final boolean initServices() {
        fileUploader = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        if (fileUploader == null) return false;
        userProvider = (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());
        if (userProvider == null) return false;
        return true;
    }

    /**
     * Removes every '[', ']' and double quote, so ["a","b"] becomes a,b; a null input throws
     * NullPointerException.
     */
    public String stripBrackets(String rawValue) {
        return rawValue.replace("[", "").replace("]", "").replace("\"", "");
    }

    // Hands the key of the first option whose value equals the given value to the setter.
    public final void matchOption(List<CommonInfo> options, String value, OptionKeyCallback setter) {
        // Any null or empty input skips the setter, leaving the target field at its default;
        // matching uses exact, case-sensitive String.equals and stops at the first hit.
        if (options == null || TextUtils.isEmpty(value) || setter == null) return;
        for (CommonInfo option : options) {
            if (option != null && !TextUtils.isEmpty(option.getValue()) && option.getValue().equals(value)) {
                setter.accept(option.getKey());
                break;
            }
        }
    }

    /**
     * Receives the key of the matched option, so each call site can write it into a different
     * setter.
     */
    public interface OptionKeyCallback {
        void accept(String value);
    }

    @Override
    public void requestOptions() {
        // The response is handled by onOptionsLoaded.
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.aptitudeOptionsUrl()), response -> onOptionsLoaded(response));
    }

    /**
     * An empty body or a missing view returns without dismissing the loading dialog; only a body
     * without data dismisses it here.
     */
    private void onOptionsLoaded(HttpResponse response) {
        String body = response.getBodyText();
        if (TextUtils.isEmpty(body) || getView() == null) return;
        AptitudeOptionsInfo optionsResult = GsonProvider.getGson().fromJson(body, AptitudeOptionsInfo.class);
        if (optionsResult == null || optionsResult.getData() == null) {
            LoadingDialog.dismiss();
            return;
        }
        // Stored before applyAptitudeIfReady so the readiness check can see it.
        optionsData = optionsResult.getData();
        applyAptitudeIfReady();
        getView().showAptitudeOptions(optionsResult.getData());
    }

    /**
     * Runs on a worker thread started by onResume; a parse failure leaves an empty list, and the
     * view update is posted as LoadPickersTask instead of being called directly.
     */
    private void loadPickerData() {
        AssetTextReader reader = new AssetTextReader();
        String json = reader.readAssetText(AppHolder.getAppContext(), "update.json");
        pickerList = parsePickers(json);
        for (int i = 0; i < pickerList.size(); i++) {
            pickerGroups.add(pickerList.get(i).getData());
        }
        EventBus.getInstance().post(new LoadPickersTask(this));
    }

    @Override
    public void updateField(int fieldId, String filePath) {
        String path = Uri.parse(filePath).getPath();
        if (!initServices()) {
            return;
        }
        // The failure message goes to onOptionSelected and the success result to onItemChanged,
        // both tagged with fieldId so the view knows which field they belong to.
        fileUploader.download(path, 0, 4102, userProvider.getUserInfo().getUserId(),
                userProvider.getUserInfo().getToken(), new ThirdPartyModule.DownloadCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        if (getView() == null) return;
                        getView().onOptionSelected(fieldId, errorMessage);
                    }

                    @Override
                    public void onSuc(String result) {
                        if (getView() == null) return;
                        getView().onItemChanged(fieldId, result);
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void submitField(String fileName) {
        if (!initServices()) {
            return;
        }
        // Unlike updateField, the mode argument is 2 and the third argument comes from
        // getPlatformCode for this file name; progress drives the loading dialog.
        fileUploader.download(fileName, 2,
                fileUploader.getPlatformCode(fileName), userProvider.getUserInfo().getUserId(),
                userProvider.getUserInfo().getToken(), new ThirdPartyModule.DownloadCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        if (getView() == null) return;
                        getView().showMessage(errorMessage);
                    }

                    @Override
                    public void onSuc(String result) {
                        if (getView() == null) return;
                        getView().showTitle(result);
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        // Float percentage: 512 of 2048 gives 0.25 * 100 = 25; with total 0 the
                        // float division yields Infinity or NaN, which the int cast turns into
                        // Integer.MAX_VALUE or 0.
                        LoadingDialog.setProgress((int) (progress * 1.0f / total * 100));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Fetches the saved aptitude record; the response goes to onAptitudeLoaded.
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.aptitudeInfoUrl()), response -> onAptitudeLoaded(response));
    }

    private void onAptitudeLoaded(HttpResponse response) {
        // Dismissed first so the dialog closes even when the body is empty or the view is gone.
        LoadingDialog.dismiss();
        String body = response.getBodyText();
        if (TextUtils.isEmpty(body) || getView() == null) return;
        try {
            JSONObject json = new JSONObject(body);
            // getJSONObject throws when "data" is missing, which the catch turns into the empty
            // state.
            JSONObject data = json.getJSONObject("data");
            aptitudeInfo = GsonProvider.getGson().fromJson(data.toString(), AptitudeInfo.class);
            if (aptitudeInfo != null) {
                applyAptitudeIfReady();
            } else {
                getView().showEmpty();
            }
        } catch (JSONException e) {
            getView().showEmpty();
        }
    }

    @Override
    public void saveAptitude(AptitudeInfo data) {
        // Serializes the edited record with Gson and posts it as JSON to the same URL the record
        // is loaded from.
        String aptitude = GsonProvider.getGson().toJson(data);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpRequest request = HttpRequest.post(ApiUrls.aptitudeInfoUrl(), headers, aptitude.getBytes());
        HttpClient2.getInstance().getClient().enqueue(request, response -> onSubmitResult(response));
    }

    private void onSubmitResult(HttpResponse response) {
        if (getView() == null) return;
        // Success only hides the loading state; any other outcome shows the response's error
        // message as a toast.
        if (response.isSuccess()) {
            getView().hideLoading();
            return;
        }
        getView().showToast(response.getErrorMessage());
    }

    public final void applyAptitudeIfReady() {
        // Both the record and the options must be present; since both response handlers call this,
        // the mapping runs once the later of the two has arrived.
        if (aptitudeInfo == null || optionsData == null) return;
        // A fresh object receives the mapped keys, so the raw record in aptitudeInfo stays
        // unchanged for ShowAptitudeTask.
        AptitudeInfo info = new AptitudeInfo();
        ThreadUtils.execute(() -> applyAptitudeInfo(info));
    }

    private void applyAptitudeInfo(AptitudeInfo info) {
        // Each call turns the record's stored value into its option key; a field with no matching
        // option stays unset on info.
        matchOption(optionsData.getGender(), aptitudeInfo.getGender(), v -> info.setGender(v));
        matchOption(optionsData.getAptitude(), aptitudeInfo.getAptitude(), v -> info.setAptitude(v));
        matchOption(optionsData.getDeviceType(), aptitudeInfo.getDeviceType(), v -> info.setDeviceType(v));
        matchOption(optionsData.getJobNature(), aptitudeInfo.getJobNature(), v -> info.setJobNature(v));
        matchOption(optionsData.getTrainExp(), aptitudeInfo.getTrainExp(), v -> info.setTrainExp(v));
        matchOption(optionsData.getCurrentSalary(), aptitudeInfo.getCurrentSalary(), v -> info.setCurrentSalary(v));
        matchOption(optionsData.getExpectSalary(), aptitudeInfo.getExpectSalary(), v -> info.setExpectSalary(v));
        // prove holds a JSON array string, e.g. ["a.jpg","b.jpg"] becomes a two-item image list;
        // elements are cast to String, and malformed JSON leaves the image list unset.
        if (!TextUtils.isEmpty(aptitudeInfo.getProve())) {
            try {
                ArrayList<String> proves = new ArrayList<>();
                JSONArray json = new JSONArray(aptitudeInfo.getProve());
                for (int i = 0; i < json.length(); i++) {
                    proves.add((String) json.get(i));
                }
                info.setImageList(proves);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The mapped object and this presenter go to the view through the event bus rather than by
        // a direct call from the worker thread.
        EventBus.getInstance().post(new ShowAptitudeTask(this, info));
    }

    /**
     * Any exception, including a null json or a non-object element, ends parsing and returns the
     * items already added.
     */
    public final ArrayList<PickerInfo> parsePickers(String json) {
        ArrayList<PickerInfo> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                result.add(GsonProvider.getGson().fromJson(item.toString(), PickerInfo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * These static accessors let the task classes read fields and the current view; the view ones
     * all return getView().
     */
    public static ArrayList<List<PickerInfo>> getPickerGroups(AptitudePresenter presenter) {
        return presenter.pickerGroups;
    }

    public static Object getPickerView(AptitudePresenter presenter) {
        return presenter.getView();
    }

    public static AptitudeInfo getAptitudeInfo(AptitudePresenter presenter) {
        return presenter.aptitudeInfo;
    }

    public static Object getAptitudeView(AptitudePresenter presenter) {
        return presenter.getView();
    }

    public static Object getPickerCheck(AptitudePresenter presenter) {
        return presenter.getView();
    }

    public static ArrayList<PickerInfo> getPickerList(AptitudePresenter presenter) {
        return presenter.pickerList;
    }

    @Override
    public void onResume() {
        // Reads the asset on a worker thread.
        ThreadUtils.execute(() -> loadPickerData());
    }

    @Override
    public void submit() {
        // The two network requests can finish in either order; applyAptitudeIfReady copes with
        // both orders.
        onDestroy();
        requestOptions();
        onResume();
    }
}
