/*
 * Parses a background-colour rectangle card: between three and twelve children each become a
 * RectBgItem, whose palette colour comes from the child's own extData. Card-level fields come from
 * the top-level object, and the view type is fixed to TYPE_ID. A missing or out-of-range child
 * array makes the parser return null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import item.BaseItem;
import parser.ItemParser;

/**
 * 带背景色的矩形 card
 */
public class RectBgCard extends BaseEntity implements BaseItem {
    public static final int TYPE_ID = 111;
    public static final String TYPE_KEY = "RECT_WITH_BG_COLOR";
    public List<RectBgItem> items;
    public int itemType;
    public String showType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class RectBgItem extends BaseEntity {
        /**
         * Never null after parsing: it is empty when the child has no extData.
         */
        public String paletteColor;
        public String picUrl;
        public int playCount;
        public int moduleId;
        public String symbol;
    }

    public static class RectBgCardParser  implements ItemParser {
        @Override
        public BaseItem parse(JSONObject obj) {
            if (null == obj) return null;

            // 公共模块
            JSONArray childArray = obj.optJSONArray("child");
            // Checked before the card is created, so a rejected card allocates nothing.
            if (isChildInvalid(childArray)) {
                return null;
            }

            RectBgCard rectBgCard = new RectBgCard();
            rectBgCard.items = new ArrayList<>();
            RectBgItem rectBgItem;
            JSONObject item;
            // 解析 child
            for (int i = 0, len = childArray.length(); i < len; i++) {
                rectBgItem = new RectBgItem();
                item = childArray.optJSONObject(i);

                JSONObject extData = item.optJSONObject("extData");
                // Unlike ScrollPicCard, a missing extData gives an empty string here rather than
                // leaving the field null.
                rectBgItem.paletteColor = extData == null ? "" : extData.optString("paletteColor");

                rectBgItem.entityId = item.optLong("id");
                rectBgItem.title = item.optString("title");
                rectBgItem.subTitle = item.optString("subTitle");
                rectBgItem.moduleId = item.optInt("moduleId");
                // playCnt and moduleId default to 0 when absent, as optInt does for missing keys.
                rectBgItem.playCount = item.optInt("playCnt");
                rectBgItem.scheme = item.optString("scheme");
                rectBgItem.picUrl = item.optString("pic");
                rectBgItem.symbol = item.optString("symbol");

                rectBgCard.items.add(rectBgItem);
            }

            rectBgCard.entityId = obj.optLong("id");
            rectBgCard.title = obj.optString("title");
            rectBgCard.subTitle = obj.optString("subTitle");
            rectBgCard.scheme = obj.optString("scheme");
            rectBgCard.showType = obj.optString("showType");
            // Fixed view type 111 for every parsed card.
            rectBgCard.itemType = TYPE_ID;

            return rectBgCard;
        }

        public final boolean isChildInvalid(JSONArray childArray) {
            // Example: 3 and 12 children pass, while 2 and 13 fail.
            return childArray == null || childArray.length() < 3 || childArray.length() > 12;
        }
    }
}
