/*
 * Parses a horizontal list card of 3 to 12 children into a HorizontalListEntity. Each item gets a
 * picture, play count and symbol alongside the shared fields. The item type depends on the data:
 * the optional top-level "extData" sets isScroll and hasTitle, and isScroll then selects 108 for a
 * scrolling list or 109 for a static one. A null object, or a child count outside 3 to 12, yields
 * null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class HorizontalListEntity extends BaseEntity implements BaseItem {
    public static final String LIST_HOR_TAG = "LIST_HOR";
    /**
     * Chosen when extData's isScroll equals 1; ITEM_TYPE_STATIC covers every other case.
     */
    public static final int ITEM_TYPE_SCROLL = 108;
    public static final int ITEM_TYPE_STATIC = 109;
    public int itemType;
    public String showType;
    public List<HorizontalListItem> items;
    public boolean isScroll;
    public boolean hasTitle;

    public static class HorizontalListItem extends BaseEntity {
        public int moduleId;
        public String pic;
        public String extraText;
        public int playCount;
        public String symbol;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class HorizontalListParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            if (isChildCountOutOfRange(children)) {
                return null;
            }
            HorizontalListEntity dataSet = new HorizontalListEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                HorizontalListItem item = new HorizontalListItem();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                item.scheme = childObj.optString("scheme");
                item.pic = childObj.optString("pic");
                item.playCount = childObj.optInt("playCnt");
                item.symbol = childObj.optString("symbol");
                dataSet.items.add(item);
            }
            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            JSONObject extData = obj.optJSONObject("extData");
            if (extData != null) {
                // Only the integer 1 counts as true. A value of 0 or 2, or a missing key, leaves
                // the flag false.
                dataSet.isScroll = extData.optInt("isScroll") == 1;
                dataSet.hasTitle = extData.optInt("hasTitle") == 1;
            }
            // Without extData, isScroll stays false, so the card falls back to the static type
            // 109.
            dataSet.itemType = dataSet.isScroll ? ITEM_TYPE_SCROLL : ITEM_TYPE_STATIC;

            return dataSet;
        }

        public final boolean isChildCountOutOfRange(JSONArray children) {
            // Accepts 3 to 12 entries inclusive; an array of 2 or 13 is rejected.
            return children == null || (children.length() < 3 || children.length() > 12);
        }
    }
}
