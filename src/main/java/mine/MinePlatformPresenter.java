/*
 * Loads the external platform list for its fragment. loadPlatforms shows a loading dialog and
 * enqueues a request to extPlatInfoUrl. The response goes to handlePlatforms, which dismisses the
 * dialog and then either passes the parsed list to the view or calls showLoading.
 */
package mine;

import android.text.TextUtils;

import com.lordaren.minemodule.model.PlatformListInfo;
import com.lordaren.minemodule.view.MinePlatformFragment;

import app.mine.cert.ApiUrls;
import app.mine.contract.PlatformContract;
import loading.LoadingDialog;
import app.json.GsonProvider;
import app.mvp.WeakHolder;

import http.HttpRequest;
import net.jalvovia.HttpResponse;
import network.HttpClient2;

/**
 * 外部平台列表 Presenter
 */
public class MinePlatformPresenter extends WeakHolder<MinePlatformFragment> implements PlatformContract.PlatformPresenter {

    private void handlePlatforms(HttpResponse resp) {
        // Dismissed before any view check, so the dialog closes even when the view is already
        // gone.
        LoadingDialog.dismiss();
        // getView() can be null, so each use is guarded. An empty body, null data or an empty list
        // all lead to showLoading.
        if (!TextUtils.isEmpty(resp.getBodyText()) && getView() != null) {
            PlatformListInfo info = GsonProvider.getGson().fromJson(resp.getBodyText(), PlatformListInfo.class);
            if (info != null && info.getData() != null && info.getData().getList() != null && info.getData().getList().size() > 0) {
                getView().showPlatforms(info.getData().getList());
            } else {
                getView().showLoading();
            }
        } else if (getView() != null) {
            getView().showLoading();
        }
    }

    @Override
    public void loadPlatforms() {
        LoadingDialog.show();
        String url = ApiUrls.extPlatInfoUrl();
        HttpRequest req = HttpRequest.create(url);
        // The method reference keeps this presenter reachable until the response is handled, and
        // the view is looked up again only at that point.
        HttpClient2.getInstance().getClient().enqueue(req, this::handlePlatforms);
    }
}
