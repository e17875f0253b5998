/*
 * Parses a card of 3 to 12 children into a PicBigEntity of item type 112. For each child it copies
 * the shared fields, module id, play count, picture and song count. Null input, or a count outside
 * that range, returns null. The top-level header fields and showType are read only after every
 * child has been processed.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class PicBigEntity extends BaseEntity implements BaseItem {
    public static final String PIC_BIG_TAG = "PIC_BIG";
    public static final int ITEM_TYPE_PIC_BIG = 112;
    public int itemType;
    public String showType;
    public List<PicBigItem> items;

    public static class PicBigItem extends BaseEntity {
        public int moduleId;
        public int playCount;
        public String pic;
        /**
         * Held as a long and read with optLong, unlike the int song counts of the other cards, so
         * values larger than an int can hold keep their full value.
         */
        public long songCount;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class PicBigParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            // For example, 3 or 12 children pass, while 2 or 13 return null.
            if (isChildCountOutOfRange(children)) {
                return null;
            }
            PicBigEntity dataSet = new PicBigEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                PicBigItem item = new PicBigItem();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                item.playCount = childObj.optInt("playCnt");
                item.scheme = childObj.optString("scheme");
                item.pic = childObj.optString("pic");
                item.songCount = childObj.optLong("songCnt");
                dataSet.items.add(item);
            }

            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            dataSet.itemType = ITEM_TYPE_PIC_BIG;

            return dataSet;
        }

        public final boolean isChildCountOutOfRange(JSONArray children) {
            // True for a null array, or for one with fewer than 3 or more than 12 entries. Both 3
            // and 12 are accepted.
            return children == null || (children.length() < 3 || children.length() > 12);
        }
    }
}
