/*
 * Turns a card JSON object into a PicCard that holds one PicItem per entry of its child array, and
 * picks the card's view type from the extData flags. The parser returns null when the object or
 * the child array is missing or too short. Otherwise each child is copied field by field, and the
 * card-level fields come from the top-level object.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import item.BaseItem;
import parser.ItemParser;

public class PicCard extends BaseEntity implements BaseItem {

    /**
     * View type used when extData sets isScroll to 1; TYPE_PLAIN is used otherwise.
     */
    public static final int TYPE_SCROLL = 103;
    public static final int TYPE_PLAIN = 104;

    public static final String TYPE_KEY = "PIC_3";
    public int itemType;
    public boolean hasTitle;
    public boolean scrollable;
    public List<PicItem> items;
    public String showType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class PicItem extends BaseEntity {
        public String picUrl;
        public int playCount;
        public int moduleId;
        public String symbol;
    }

    public static class PicCardParser implements ItemParser {
        @Override
        public BaseItem parse(JSONObject obj) {
            if (null == obj) return null;

            // 公共模块
            JSONArray childArray = obj.optJSONArray("child");
            // Fewer than six children, or no child array at all, yields no card.
            if (isChildInvalid(childArray)) {
                return null;
            }


            PicCard picCard = new PicCard();
            JSONObject item;
            PicItem picItem;
            picCard.items = new ArrayList<>();
            // 解析 child
            for (int i = 0, len = childArray.length(); i < len; i++) {
                item = childArray.optJSONObject(i);
                picItem = new PicItem();
                picItem.entityId = item.optLong("id");
                picItem.title = item.optString("title");
                picItem.subTitle = item.optString("subTitle");
                picItem.moduleId = item.optInt("moduleId");
                picItem.scheme = item.optString("scheme");
                picItem.picUrl = item.optString("pic");
                picItem.playCount = item.optInt("playCnt");
                picItem.symbol = item.optString("symbol");

                picCard.items.add(picItem);
            }

            picCard.entityId = obj.optLong("id");
            picCard.title = obj.optString("title");
            picCard.subTitle = obj.optString("subTitle");
            picCard.scheme = obj.optString("scheme");
            picCard.showType = obj.optString("showType");

            JSONObject extData = obj.optJSONObject("extData");
            if (extData != null) {
                // Only the value 1 turns a flag on; a missing extData or key leaves both false,
                // since optInt yields 0.
                picCard.hasTitle = extData.optInt("hasTitle") == 1;
                picCard.scrollable = extData.optInt("isScroll") == 1;
            }

            // Example: extData {isScroll:1} gives 103, and no extData gives 104.
            picCard.itemType = picCard.scrollable ? TYPE_SCROLL : TYPE_PLAIN;
            return picCard;
        }

        /**
         * Lower bound only: any child count of six or more is accepted.
         */
        public final boolean isChildInvalid(JSONArray childArray) {
            return childArray == null
                    || childArray.length() < 6;
        }
    }
}
