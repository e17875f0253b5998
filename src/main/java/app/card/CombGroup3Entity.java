/*
 * Parses a JSON card with at least 3 children into a CombGroup3Entity of item type 100, with one
 * item per child and no upper limit on the count. It also implements Indexable, so other code can
 * store and read a position through setIndex and getIndex. The parser itself never sets index,
 * which leaves it at 0. Each item reports white as its font color through HasFontColor, whatever
 * the JSON contains.
 */
package app.card;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.banner.HasFontColor;
import parser.ItemParser;
import item.BaseItem;

public class CombGroup3Entity extends BaseEntity implements BaseItem, Indexable {
    public static final String COMB_GROUP_TAG = "COMB_GROUP_3";
    public static final int ITEM_TYPE_COMB_GROUP_3 = 100;
    /**
     * A position set from outside through setIndex. It starts at 0 because the parser does not
     * touch it.
     */
    public int index;
    public int itemType;
    public String showType;
    public List<CombGroup3Item> items;

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * An item read from one child. Unlike the items of the 3-child cards, it carries no song
     * count.
     */
    public static class CombGroup3Item extends BaseEntity implements HasFontColor {
        public int moduleId;
        public int playCount;
        public String pic;

        @Override
        public int getFontColor() {
            // Always Color.WHITE; no JSON field changes it.
            return Color.WHITE;
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class CombGroup3Parser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }
            JSONArray children = obj.optJSONArray("child");
            // Only a lower bound is checked: 2 children return null, while 3, 10 or 30 are all
            // accepted.
            if (children == null || children.length() < 3) {
                return null;
            }
            CombGroup3Entity dataSet = new CombGroup3Entity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                CombGroup3Item item = new CombGroup3Item();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.pic = childObj.optString("pic");
                item.moduleId = childObj.optInt("moduleId");
                item.playCount = childObj.optInt("playCnt");
                item.scheme = childObj.optString("scheme");
                dataSet.items.add(item);
            }
            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            dataSet.itemType = ITEM_TYPE_COMB_GROUP_3;

            return dataSet;
        }
    }
}
