/*
 * Parses a JSON card whose "child" array must hold exactly 3 entries into a CombGroup2Entity with
 * one item per child and item type 118. From each child, the parser copies the id, title,
 * subtitle, module id, play and song counts, scheme and picture. It then reads the card-level
 * header fields and showType from the top object. A null object, or any child count other than 3,
 * yields null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class CombGroup2Entity extends BaseEntity implements BaseItem {
    public static final String COMB_GROUP_2_TAG = "COMB_GROUP_2";
    public static final int ITEM_TYPE_COMB_GROUP_2 = 118;
    public int itemType;
    public String showType;
    /**
     * Filled in child order. Any entity the parser returns holds exactly 3 items.
     */
    public List<CombGroup2Item> items;

    public static class CombGroup2Item extends BaseEntity {
        public int moduleId;
        public int playCount;
        public int songCount;
        public String pic;

    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class CombGroup2Parser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            // A missing "child" array, or a count such as 2 or 4, stops parsing before any entity
            // is created.
            if (isChildCountInvalid(children)) {
                return null;
            }

            CombGroup2Entity dataSet = new CombGroup2Entity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                CombGroup2Item item = new CombGroup2Item();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                // The counts come from the "playCnt" and "songCnt" keys and default to 0 when
                // those keys are absent.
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
            dataSet.itemType = ITEM_TYPE_COMB_GROUP_2;

            return dataSet;
        }

        public final boolean isChildCountInvalid(JSONArray children) {
            // True unless the array exists and has exactly 3 entries.
            return children == null || children.length() != 3;
        }
    }
}
