/*
 * Parses a background-colour square card: three to twelve children become SquareBgItems. Each item
 * carries an id, texts, play and song counts, a link, a picture and a palette colour from the
 * child's extData. Card-level fields come from the top-level object, and the view type is fixed to
 * TYPE_ID. A missing or out-of-range child array makes the parser return null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import item.BaseItem;
import parser.ItemParser;

/**
 * 带背景色的方形 card
 */
public class SquareBgCard extends BaseEntity implements BaseItem {
    public static final int TYPE_ID = 110;
    public static final String TYPE_KEY = "SQUARE_WITH_BG_COLOR";
    public List<SquareBgItem> items;
    public int itemType;
    public String showType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class SquareBgCardParser implements ItemParser {
        @Override
        public BaseItem parse(JSONObject obj) {
            if (null == obj) return null;

            // 公共模块
            JSONArray childArray = obj.optJSONArray("child");
            // The bounds check runs before anything is allocated.
            if (isChildInvalid(childArray)) {
                return null;
            }

            SquareBgCard squareBgCard = new SquareBgCard();
            squareBgCard.items = new ArrayList<>();
            SquareBgItem squareBgItem;
            JSONObject item;
            // 解析 child
            for (int i = 0, len = childArray.length(); i < len; i++) {
                squareBgItem = new SquareBgItem();
                item = childArray.optJSONObject(i);
                squareBgItem.entityId = item.optLong("id");
                squareBgItem.title = item.optString("title");
                squareBgItem.subTitle = item.optString("subTitle");
                squareBgItem.moduleId = item.optInt("moduleId");
                squareBgItem.playCount = item.optInt("playCnt");
                squareBgItem.scheme = item.optString("scheme");
                squareBgItem.picUrl = item.optString("pic");
                // songCnt defaults to 0 when the key is absent.
                squareBgItem.songCount = item.optInt("songCnt");
                JSONObject extData = item.optJSONObject("extData");
                // An empty string, never null, when the child has no extData.
                squareBgItem.paletteColor = extData == null ? "" : extData.optString("paletteColor");

                squareBgCard.items.add(squareBgItem);
            }

            squareBgCard.entityId = obj.optLong("id");
            squareBgCard.title = obj.optString("title");
            squareBgCard.subTitle = obj.optString("subTitle");
            squareBgCard.scheme = obj.optString("scheme");
            squareBgCard.showType = obj.optString("showType");
            // Fixed view type 110 for every parsed card.
            squareBgCard.itemType = TYPE_ID;

            return squareBgCard;
        }

        public final boolean isChildInvalid(JSONArray childArray) {
            // Example: 3 to 12 children pass, while 2 or 13 fail.
            return childArray == null || childArray.length() < 3 || childArray.length() > 12;
        }
    }

    /**
     * Holds one child of the card; the parser creates one per child entry, in order.
     */
    public static class SquareBgItem extends BaseEntity {
        public int moduleId;
        public int playCount;
        public String picUrl;
        public int songCount;
        public String paletteColor;
    }

}
