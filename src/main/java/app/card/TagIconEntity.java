/*
 * Parses an icon tag card of 8 to 16 children into a TagIconEntity of item type 102. Each item
 * takes its icon from the child's own optional "extData". hasTitle comes from the card's top-level
 * "extData" and is true only when that value is 1. Null input, or a count outside 8 to 16, returns
 * null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class TagIconEntity extends BaseEntity implements BaseItem {
    public static final String TAG_ICON_TAG = "TAG_ICON";
    public static final int ITEM_TYPE_TAG_ICON = 102;
    public int itemType;
    public String showType;
    public List<TagIconItem> items;
    /**
     * Defaults to false, unlike in TagHeadEntity, where it starts true.
     */
    public boolean hasTitle;

    public static class TagIconItem extends BaseEntity {
        public int moduleId;
        /**
         * Read from the "icon" key of the child's extData; null when the child has no extData.
         */
        public String icon;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class TagIconParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            if (isChildCountOutOfRange(children)) {
                return null;
            }
            TagIconEntity dataSet = new TagIconEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                TagIconItem item = new TagIconItem();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                item.scheme = childObj.optString("scheme");
                JSONObject childExtData = childObj.optJSONObject("extData");
                // A child without extData is still added, just without an icon.
                if (childExtData != null) {
                    item.icon = childExtData.optString("icon");
                }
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
            dataSet.itemType = ITEM_TYPE_TAG_ICON;

            return dataSet;
        }

        public final boolean isChildCountOutOfRange(JSONArray children) {
            // Accepts 8 to 16 children inclusive; 7 or 17 children fail.
            return children == null || (children.length() < 8 || children.length() > 16);
        }
    }
}
