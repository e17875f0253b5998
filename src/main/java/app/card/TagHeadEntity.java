/*
 * Parses a tag header card of 6 to 12 children into a TagHeadEntity of item type 107. Each item
 * holds a module id, a picture and the shared fields. The optional top-level "extData" can switch
 * hasTitle off. Because hasTitle starts true, a card without extData keeps its title. Null input,
 * or a count outside 6 to 12, returns null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class TagHeadEntity extends BaseEntity implements BaseItem {
    public static final String TAG_HEAD_TAG = "TAG_HEAD";
    public static final int ITEM_TYPE_TAG_HEAD = 107;
    public int itemType;
    public String showType;
    public List<TagHeadItem> items;
    /**
     * Starts true. Only an extData object whose hasTitle is not 1 turns it false, for example 0,
     * or a missing key inside an extData that is present.
     */
    public boolean hasTitle = true;

    public static class TagHeadItem extends BaseEntity {
        public int moduleId;
        public String pic;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class TagHeadParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            // 5 children are too few and 13 are too many; both return null.
            if (isChildCountOutOfRange(children)) {
                return null;
            }

            TagHeadEntity dataSet = new TagHeadEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                TagHeadItem item = new TagHeadItem();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                item.scheme = childObj.optString("scheme");
                item.pic = childObj.optString("pic");
                dataSet.items.add(item);
            }

            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            JSONObject extData = obj.optJSONObject("extData");
            if (extData != null) {
                // When extData is present but lacks the key, optInt yields 0, so the flag becomes
                // false even though it started true.
                dataSet.hasTitle = extData.optInt("hasTitle") == 1;
            }
            dataSet.itemType = ITEM_TYPE_TAG_HEAD;

            return dataSet;
        }

        /**
         * Accepts 6 to 12 entries inclusive.
         */
        public final boolean isChildCountOutOfRange(JSONArray children) {
            return children == null || (children.length() < 6 || children.length() > 12);
        }
    }
}
