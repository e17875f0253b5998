/*
 * Parses a topic card whose "child" array must have exactly 3 entries into a CombTopicEntity of
 * item type 119. Each child becomes one item holding the shared fields plus module id, play count,
 * song count and picture. The top object supplies the card's id, title, subtitle, scheme and
 * showType. Null input, or a child count other than 3, returns null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class CombTopicEntity extends BaseEntity implements BaseItem {
    public static final String COMB_TOPIC_TAG = "COMB_TOPIC";
    public static final int ITEM_TYPE_COMB_TOPIC = 119;
    public int itemType;
    public String showType;
    /**
     * Filled in child order, so a returned entity always holds 3 items.
     */
    public List<CombTopicItem> items;

    public static class CombTopicItem extends BaseEntity {
        public int moduleId;
        public int playCount;
        public int songCount;
        public String pic;

    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class CombTopicParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            // A count of 2 or 4, or a missing "child" array, returns null before any entity
            // exists.
            if (isChildCountInvalid(children)) {
                return null;
            }

            CombTopicEntity dataSet = new CombTopicEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                CombTopicItem item = new CombTopicItem();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                // Play and song counts are read from the "playCnt" and "songCnt" keys and become 0
                // when those keys are missing.
                item.playCount = childObj.optInt("playCnt");
                item.songCount = childObj.optInt("songCnt");
                item.scheme = childObj.optString("scheme");
                item.pic = childObj.optString("pic");
                dataSet.items.add(item);
            }

            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            dataSet.itemType = ITEM_TYPE_COMB_TOPIC;

            return dataSet;
        }

        public final boolean isChildCountInvalid(JSONArray children) {
            // True for a null array or for any length other than 3.
            return children == null || children.length() != 3;
        }
    }
}
