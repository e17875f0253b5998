/*
 * Parses a card of 2 to 12 children into a PicBgEntity of item type 113. Each child becomes an
 * item with the shared fields, module id, play count and picture. It also gets an album title,
 * subtitle, intro and picture, read from that child's own optional "extData". Unlike the
 * album-song card, a child without extData is kept, with its album fields left unset. Null input,
 * or a child count outside 2 to 12, returns null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class PicBgEntity extends BaseEntity implements BaseItem {
    public static final String PIC_BG_TAG = "PIC_BG";
    public static final int ITEM_TYPE_PIC_BG = 113;
    public int itemType;
    public String showType;
    public List<PicBgItem> items;

    public static class PicBgItem extends BaseEntity {
        public int moduleId;
        public int playCount;
        public String pic;
        /**
         * The four album fields are set only when the child has an extData object. Otherwise they
         * stay null rather than becoming empty strings.
         */
        public String albumTitle;
        public String albumSubTitle;
        public String albumIntro;
        public String albumPic;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class PicBgParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            if (isChildCountOutOfRange(children)) {
                return null;
            }

            PicBgEntity dataSet = new PicBgEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                PicBgItem item = new PicBgItem();
                JSONObject childObj = children.optJSONObject(i);
                item.entityId = childObj.optLong("id");
                item.title = childObj.optString("title");
                item.subTitle = childObj.optString("subTitle");
                item.moduleId = childObj.optInt("moduleId");
                item.playCount = childObj.optInt("playCnt");
                item.scheme = childObj.optString("scheme");
                item.pic = childObj.optString("pic");
                JSONObject extData = childObj.optJSONObject("extData");
                // A missing extData is tolerated here, so one bare child does not discard the
                // card.
                if (extData != null) {
                    item.albumTitle = extData.optString("albumTitle");
                    item.albumSubTitle = extData.optString("albumSubTitle");
                    item.albumIntro = extData.optString("albumIntro");
                    item.albumPic = extData.optString("albumPic");
                }
                dataSet.items.add(item);
            }
            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            dataSet.itemType = ITEM_TYPE_PIC_BG;

            return dataSet;
        }

        public final boolean isChildCountOutOfRange(JSONArray children) {
            // Accepts 2 to 12 children inclusive; 1 or 13 children fail.
            return children == null || (children.length() < 2 || children.length() > 12);
        }
    }
}
