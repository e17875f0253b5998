/*
 * Inflates the top banner layout into a given container, wires up a paging RecyclerView with a
 * snap helper and an indicator, and then fetches banner data over HTTP. A successful response is
 * parsed into BannerItem and WeatherBannerItem entries, and any weather entry also pushes its time
 * range into TimeWindowGate. The list then goes to the adapter and to a new BannerScrollListener.
 * A failed request instead picks a day or night default background from the gate's state. attachTo
 * has to run first, since it creates the views that every later step uses.
 */
package app.banner;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.banner.BannerLayoutManager;
import com.syrinor.indexpage.index.banner.IndexBannerAdapter;
import com.syrinor.indexpage.index.banner.ind.BannerIndicator;

import bridge2.Log2;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopBannerView {

    private ImageView themeBackground;
    private RecyclerView recyclerView;
    private IndexBannerAdapter adapter;
    private BannerIndicator indicator;
    private PagerSnapHelper snapHelper;

    /**
     * 开始显示
     */
    public void attachTo(FrameLayout frameLayout) {
        View banner = View.inflate(frameLayout.getContext(), R.layout.syrinor_index_banner_layout, null);
        // 删除已有的内容
        frameLayout.removeAllViews();
        frameLayout.addView(banner);
        initViews(banner);
        requestBanners();
    }

    private void initViews(View banner) {
        themeBackground = banner.findViewById(R.id.theme_bg_view);
        recyclerView = banner.findViewById(R.id.banner_rv);
        adapter = new IndexBannerAdapter(null);
        BannerLayoutManager layoutManager = new BannerLayoutManager(banner.getContext(),
                RecyclerView.HORIZONTAL, false) {
            // In horizontal mode this works out to the width minus both paddings, about one page:
            // a width of 1080 with 24 px on each side gives 1032. It returns 0 when there is no
            // RecyclerView yet.
            @Override
            public int getExtraSpace() {
                final RecyclerView recyclerView = TopBannerView.this.recyclerView;
                if (recyclerView == null) {
                    return 0;
                }
                int startSpace;
                int endSpace;
                if (getOrientation() == RecyclerView.HORIZONTAL) {
                    startSpace = recyclerView.getWidth() - recyclerView.getPaddingLeft();
                    endSpace = recyclerView.getPaddingRight();
                } else {
                    startSpace = recyclerView.getHeight() - recyclerView.getPaddingTop();
                    endSpace = recyclerView.getPaddingBottom();
                }
                return startSpace - endSpace;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        indicator = banner.findViewById(R.id.banner_indicator);
    }

    /**
     * 刷新UI数据
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求广告数据
     */
    private void requestBanners() {
        HttpRequest request = HttpRequest.create("http://api.example/api/v1/product/banner/index");
        // The response callback only forwards to handleResponse; all parsing and display happen
        // there.
        HttpClient2.getInstance().getClient().enqueue(request, response -> TopBannerView.this.handleResponse(response));
    }

    private void handleResponse(HttpResponse response) {
        if (response.isSuccess()) {
            // A successful request whose body cannot be parsed yields null, so showBanners does
            // nothing and the background stays unchanged.
            showBanners(parseBanners(response.getBodyText()));
        } else {
            // request failed
            updateBackground();
        }
    }

    /**
     * Returns null for a null body, a code other than 200, a missing data array or any exception.
     * Otherwise it returns the IMG, JSON and WEATHER entries in response order, so an empty array
     * gives an empty list. A data element that is not an object makes optJSONObject return null,
     * the next call then throws, and the catch turns the whole result into null.
     */
    private List<BannerItem> parseBanners(String response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if (code == 200) {
                JSONArray array = json.optJSONArray("data");
                if (array == null) {
                    return null;
                }
                List<BannerItem> result = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    BannerItem item = null;
                    JSONObject object = array.optJSONObject(i);
                    String itemType = object.optString("type");
                    if (BannerItem.TYPE_IMAGE.equals(itemType) ||
                            BannerItem.TYPE_JSON.equals(itemType)) {
                        item = BannerItem.parse(object);
                    } else if (BannerItem.TYPE_WEATHER.equals(itemType)) {
                        WeatherBannerItem weatherItem = WeatherBannerItem.parse(object);
                        item = weatherItem;
                        // Each weather entry overwrites the gate's range, so with several entries
                        // the last one wins.
                        TimeWindowGate.getInstance().setRange(weatherItem.rangeStart, weatherItem.rangeEnd);
                    }
                    if (item != null) {
                        result.add(item);
                    }
                }
                return result;
            }
        } catch (Exception e) {
            Log2.e("TopBanner", "" + e.getMessage());
        }
        return null;
    }

    private void showBanners(List<BannerItem> items) {
        // A null list leaves the previous adapter data and indicator untouched.
        if (adapter != null && items != null) {
            adapter.setNewData(items);
            // A new listener is built for each response, so its scroll tracking starts at page 0
            // over the new list.
            indicator.setAdapter(new BannerScrollListener(recyclerView, snapHelper, items));
        }
    }

    private void updateBackground() {
        if (themeBackground == null) {
            return;
        }
        if (TimeWindowGate.getInstance().getState() == TimeWindowGate.StateFlag.STATE_OPEN) {
            themeBackground.setImageResource(R.drawable.syrinor_index_top_banner_light_default);
        } else {
            themeBackground.setImageResource(R.drawable.syrinor_index_top_banner_night_default);
        }
    }
}
