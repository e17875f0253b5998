/*
 * Parses a vertical list card with at least one child into a VerticalListEntity of item type 106.
 * Each item carries the shared fields plus module id, play and song counts, picture, symbol and a
 * finished flag. The card's hasTitle comes from an optional top-level "extData". Null input, or an
 * empty or missing "child" array, returns null. There is no upper bound on the item count.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class VerticalListEntity extends BaseEntity implements BaseItem {
    public static final String LIST_VER_TAG = "LIST_VER";
    public static final int ITEM_TYPE_LIST_VER = 106;
    public int itemType;
    public String showType;
    public List<VerticalListItem> items;
    /**
     * Stays false when there is no extData.
     */
    public boolean hasTitle;

    public static class VerticalListItem extends BaseEntity {
        public int moduleId;
        public int playCount;
        public String pic;
        public int songCount;
        public String symbol;
        /**
         * True for any non-zero "finished" value, such as 1 or 2. False for 0 or a missing key.
         */
        public boolean finished;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class VerticalListParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            if (isEmptyChildren(children)) {
                return null;
            }

            VerticalListEntity dataSet = new VerticalListEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                VerticalListItem item = new VerticalListItem();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                item.playCount = childObj.optInt("playCnt");
                item.scheme = childObj.optString("scheme");
                item.pic = childObj.optString("pic");
                item.songCount = childObj.optInt("songCnt");
                item.symbol = childObj.optString("symbol");
                // Tests != 0, which is looser than the == 1 test used for hasTitle, so a value of
                // 2 marks an item finished but would not turn on a title.
                item.finished = childObj.optInt("finished") != 0;
                dataSet.items.add(item);
            }

            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            JSONObject extData = obj.optJSONObject("extData");
            if (extData != null) {
                dataSet.hasTitle = extData.optInt("hasTitle") == 1;
            }
            dataSet.itemType = ITEM_TYPE_LIST_VER;

            return dataSet;
        }

        public final boolean isEmptyChildren(JSONArray children) {
            // True for a missing array or one with zero entries; any length from 1 up is accepted.
            return children == null || children.length() <= 0;
        }
    }
}
