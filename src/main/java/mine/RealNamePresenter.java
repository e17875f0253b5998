/*
 * Loads the real-name certification info and passes its data section to the view, with a loading
 * dialog shown during the request. The view gets null when the body is empty, fails to parse to an
 * object, or lacks data.
 */
package mine;

import android.text.TextUtils;

import app.json.GsonProvider;
import app.mine.cert.ApiUrls;
import app.mine.contract.RealNameContract;

import com.lordaren.minemodule.model.MineRealNameInfo;

import loading.LoadingDialog;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

public class RealNamePresenter implements RealNameContract.RealNamePresenter {

    public RealNameContract.RealNameView view;

    public RealNamePresenter(RealNameContract.RealNameView view) {
        this.view = view;
    }

    @Override
    public void loadRealName() {
        LoadingDialog.show();
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.certInfoUrl()), response -> handleRealNameResponse(response));
    }

    private void handleRealNameResponse(HttpResponse response) {
        // Dismissed before any check so every response closes the dialog.
        LoadingDialog.dismiss();
        String body = response.getBodyText();
        if (TextUtils.isEmpty(body)) {
            view.showRealNameInfo(null);
            return;
        }
        MineRealNameInfo info = GsonProvider.getGson().fromJson(response.getBodyText(), MineRealNameInfo.class);
        if (info == null || info.getData() == null) {
            view.showRealNameInfo(null);
            return;
        }
        view.showRealNameInfo(info.getData());
    }
}
