/*
 * Fetches three data sets for its fragment, album list, income and totals, each with its own
 * request and response handler, and passes parsed results to the view. getData enqueues all three,
 * while loadData refreshes only the album list. Each handler returns early when getView() is null
 * and parses the body with the shared Gson instance. When the album handler shows anything, its
 * list starts with a blank AlbumBean, followed by up to three fetched albums or by a single
 * default album of type 1.
 */
package mine;

import android.text.TextUtils;

import com.lordaren.minemodule.model.AlbumBean;
import com.lordaren.minemodule.model.MineAlbumListBean;
import com.lordaren.minemodule.model.MineIncomeDataBean;
import com.lordaren.minemodule.model.MineTotalDataBean;
import com.lordaren.minemodule.view.MineFragment;

import http.HttpRequest;
import net.jalvovia.HttpResponse;
import network.HttpClient2;

import java.util.ArrayList;

import app.mine.cert.ApiUrls;
import app.mine.contract.MineDataContract;
import app.json.GsonProvider;
import app.mvp.WeakHolder;

/**
 * Mine page presenter.
 */
public class MinePresenter extends WeakHolder<MineFragment> implements MineDataContract.MineDataPresenter {

    public static final String SOURCE_TAG = "qyh";

    // ==================== Response Handlers ====================

    private void handleAlbumList(HttpResponse resp) {
        if (getView() == null) {
            return;
        }
        String body = resp.getBodyText();
        if (!TextUtils.isEmpty(body)) {
            MineAlbumListBean bean = GsonProvider.getGson().fromJson(body, MineAlbumListBean.class);
            if (bean != null && bean.getData() != null) {
                MineAlbumListBean.DataDTO data = bean.getData();
                java.util.List<AlbumBean> items;
                // Any non-empty list sets more to true, even one holding a single album.
                if (data.getList() != null && data.getList().size() > 0) {
                    items = data.getList();
                    data.setMore(true);
                    if (items.size() > 3) {
                        // subList returns a view of the parsed list, so the header inserted below
                        // also goes into that backing list.
                        items = items.subList(0, 3);
                    }
                } else {
                    items = createDefaultAlbums();
                    data.setMore(false);
                }
                // The blank entry at index 0 is added on both shown paths. Five fetched albums
                // therefore reach the view as four entries, and an empty list becomes the header
                // plus the type-1 default.
                items.add(0, new AlbumBean());
                bean.getData().setList(items);
                getView().showAlbumList(bean.getData());
            }
        } else {
            // An empty body still shows the header and default album with more set to false, but a
            // body that parses to null or has no data shows nothing.
            java.util.List<AlbumBean> items = createDefaultAlbums();
            items.add(0, new AlbumBean());
            MineAlbumListBean.DataDTO data = new MineAlbumListBean.DataDTO();
            data.setMore(false);
            data.setList(items);
            getView().showAlbumList(data);
        }
    }

    private void handleIncome(HttpResponse resp) {
        if (getView() == null) {
            return;
        }
        // Income is shown only when the body parses with data; an empty body or missing data
        // leaves the view unchanged.
        if (!TextUtils.isEmpty(resp.getBodyText())) {
            MineIncomeDataBean data = GsonProvider.getGson().fromJson(resp.getBodyText(), MineIncomeDataBean.class);
            if (data != null && data.getData() != null) {
                getView().showIncomeData(data.getData());
            }
        }
    }

    private void handleTotal(HttpResponse resp) {
        if (getView() == null) {
            return;
        }
        String body = resp.getBodyText();
        if (!TextUtils.isEmpty(body)) {
            MineTotalDataBean data = GsonProvider.getGson().fromJson(body, MineTotalDataBean.class);
            if (data != null && data.getData() != null) {
                getView().showTotalData(data.getData());
            } else {
                // Unlike income, totals fall back to showEmptyState both when data is missing and
                // when the body is empty.
                getView().showEmptyState();
            }
        } else {
            getView().showEmptyState();
        }
    }

    // ==================== Network ====================

    public final void fetchIncome() {
        String url = ApiUrls.incomeUrl();
        HttpRequest req = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(req, this::handleIncome);
    }

    public final void fetchTotal() {
        String url = ApiUrls.overviewUrl();
        HttpRequest req = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(req, this::handleTotal);
    }

    // ==================== MineDataPresenter ====================

    @Override
    public void getData() {
        // The three requests are enqueued back to back. The code sets no order on their responses,
        // and each handler updates only its own part of the view.
        loadData();
        fetchTotal();
        fetchIncome();
    }

    @Override
    public void loadData() {
        String url = ApiUrls.albumListUrl();
        HttpRequest req = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(req, this::handleAlbumList);
    }

    // ==================== Helpers ====================

    public final ArrayList<AlbumBean> createDefaultAlbums() {
        // Returns a new mutable list on each call, so the caller can insert the header entry
        // without affecting any other call.
        ArrayList<AlbumBean> result = new ArrayList<>();
        AlbumBean defaultAlbum = new AlbumBean();
        defaultAlbum.setType(1);
        result.add(defaultAlbum);
        return result;
    }
}
