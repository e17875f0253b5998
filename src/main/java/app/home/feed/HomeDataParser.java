/*
 * Turns a home-feed JSON response into a list of HomeItem tabs, each pairing display data with a
 * Fragment and optional search words. parseItems checks the response code, then passes the strong
 * list and then the weak list to addItems. For each entry, addItems builds the ShowData, calls
 * createFragment for its route and calls parseSearchWords for its hints. isVersionValid is a
 * separate check of a version range against the installed app's version code.
 */
package app.home.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import report.ChannelHelper;
import report.ReportContext;
import app.ui.AppInfo;

import com.syrinor.indexpage.index.content.ContentBuildFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataParser {
    /**
     * A missing versionConfig counts as valid. Both bounds are inclusive and default to 0 when
     * absent: with androidMin 100 and androidMax 200, version 150 passes and 250 fails, and a
     * config without androidMax rejects any version code above 0.
     */
    public static boolean isVersionValid(JSONObject data) {
        JSONObject version = data.optJSONObject("versionConfig");
        boolean isVersionValid = true;
        if (version != null) {
            int androidMax = version.optInt("androidMax");
            int androidMin = version.optInt("androidMin");
            long currentVersion = AppInfo.getVersionCode();
            if (androidMin > currentVersion || androidMax < currentVersion) {
                isVersionValid = false;
            }
        }
        return isVersionValid;
    }

    /**
     * Only a route of type NATIVE produces a fragment, built from the page name, a channel id (0
     * when params is absent) and the report context. Any other type returns null, which makes
     * addItems drop the item.
     */
    public static Fragment createFragment(@NonNull JSONObject routeData, ReportContext reportContext) {
        String routeType = routeData.optString("type");
        String routePage = routeData.optString("page");
        JSONObject params = routeData.optJSONObject("params");
        int channelId = params != null ? params.optInt("") : 0;
        Fragment fragment = null;
        if ("NATIVE".equals(routeType)) {
            fragment = ContentBuildFragment.newInstance(routePage, channelId, reportContext);
        }
        return fragment;
    }

    /**
     * Returns null unless code is exactly 200, and also when any exception is thrown while
     * parsing. Otherwise strong items come first, then weak items, each group in array order.
     */
    @Nullable
    public static List<HomeItem> parseItems(String response, ReportContext reportContext) {
        try {
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.optInt("code");
            if (code != 200) {
                return null;
            }
            List<HomeItem> items = new ArrayList<>();
            JSONObject jsonData = responseJson.optJSONObject("data");
            JSONArray strongList = jsonData.optJSONArray("strongList");
            JSONArray weakList = jsonData.optJSONArray("weakList");
            addItems(strongList, items, reportContext, true);
            addItems(weakList, items, reportContext, false);
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null rather than an empty list when the object or its data array is missing;
     * otherwise returns every element in order, read with optString.
     */
    public static List<String> parseSearchWords(JSONObject data) {
        if (data != null) {
            JSONArray array = data.optJSONArray("data");
            if (array != null) {
                List<String> words = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    words.add(array.optString(i));
                }
                return words;
            }
        }
        return null;
    }

    /**
     * An item is skipped when it lacks showData or routeData, or when its route yields no
     * fragment, so the output can be shorter than the array. The index i given to ChannelHelper is
     * the position within this array, so the strong and weak lists both start counting at 0.
     */
    public static void addItems(JSONArray array, List<HomeItem> items, ReportContext reportContext, boolean isStrong) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                HomeItem item = new HomeItem(isStrong ? HomeItem.ItemType.STRONG : HomeItem.ItemType.WEAK);
                JSONObject showObj = itemObj.optJSONObject("showData");
                if (showObj != null) {
                    item.showData = new ShowData();
                    item.showData.name = showObj.optString("name");
                    item.showData.type = showObj.optString("type");
                    item.showData.url = showObj.optString("url");
                    JSONObject routeObj = itemObj.optJSONObject("routeData");
                    if (routeObj != null) {
                        ReportContext itemContext = ChannelHelper.withChannel(reportContext, item.showData.name, i);
                        Fragment fragment = createFragment(routeObj, itemContext);
                        if (fragment != null) {
                            item.fragment = fragment;
                            JSONObject searchWordObj = itemObj.optJSONObject("searchWord");
                            item.searchWords = parseSearchWords(searchWordObj);
                            items.add(item);
                        }
                    }
                }
            }
        }
    }
}
