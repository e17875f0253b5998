/*
 * Parses a picture card: three to twelve children become ScrollPicItems, and each item can also
 * take an album title, subtitle, intro, picture and palette colour from its extData. The card's
 * view type is fixed. Its list position is kept through the Indexable getIndex and setIndex
 * methods, which share one field. A missing or out-of-range child array makes the parser return
 * null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import item.BaseItem;
import parser.ItemParser;

public class ScrollPicCard extends BaseEntity implements BaseItem, Indexable {
    public static final int TYPE_ID = 114;
    public static final String TYPE_KEY = "PIC_SCROLL";
    public int itemType;
    /**
     * Written only by setIndex and read back by getIndex; the parser leaves it at 0.
     */
    public int position;
    public List<ScrollPicItem> items;
    public String showType;

    @Override
    public int getIndex() {
        return position;
    }

    @Override
    public void setIndex(int index) {
        position = index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class ScrollPicItem extends BaseEntity {
        public String picUrl;
        public int playCount;
        public int moduleId;

        /**
         * The album fields and paletteColor are filled only from a child's extData, and they stay
         * null when it is absent.
         */
        public String albumTitle;
        public String albumSubTitle;
        public String albumIntro;
        public String albumPic;
        public String paletteColor;

    }

    public static class ScrollPicCardParser implements ItemParser {
        @Override
        public BaseItem parse(JSONObject obj) {
            if (null == obj) return null;

            // 公共模块
            JSONArray childArray = obj.optJSONArray("child");
            // An invalid child array stops the parse before any object is created.
            if (isChildInvalid(childArray)) {
                return null;
            }


            ScrollPicCard scrollPicCard = new ScrollPicCard();
            scrollPicCard.items = new ArrayList<>();
            ScrollPicItem scrollPicItem;
            JSONObject item;
            // 解析 child
            for (int i = 0, len = childArray.length(); i < len; i++) {
                item = childArray.optJSONObject(i);
                scrollPicItem = new ScrollPicItem();
                scrollPicItem.entityId = item.optLong("id");
                scrollPicItem.title = item.optString("title");
                scrollPicItem.subTitle = item.optString("subTitle");
                scrollPicItem.moduleId = item.optInt("moduleId");
                scrollPicItem.playCount = item.optInt("playCnt");
                scrollPicItem.scheme = item.optString("scheme");
                scrollPicItem.picUrl = item.optString("pic");
                JSONObject extData = item.optJSONObject("extData");
                // Without extData, the five album fields keep their null defaults rather than
                // becoming empty strings, so readers must handle null.
                if (null != extData) {
                    scrollPicItem.albumTitle = extData.optString("albumTitle");
                    scrollPicItem.albumSubTitle = extData.optString("albumSubTitle");
                    scrollPicItem.albumIntro = extData.optString("albumIntro");
                    scrollPicItem.albumPic = extData.optString("albumPic");
                    scrollPicItem.paletteColor = extData.optString("paletteColor");
                }


                scrollPicCard.items.add(scrollPicItem);
            }

            scrollPicCard.entityId = obj.optLong("id");
            scrollPicCard.title = obj.optString("title");
            scrollPicCard.subTitle = obj.optString("subTitle");
            scrollPicCard.scheme = obj.optString("scheme");
            scrollPicCard.showType = obj.optString("showType");
            // Always 114; showType is stored but does not affect it.
            scrollPicCard.itemType = TYPE_ID;

            return scrollPicCard;
        }

        public final boolean isChildInvalid(JSONArray childArray) {
            // Same 3 to 12 bounds as the background-colour cards; for example, 2 children fail.
            return childArray == null || childArray.length() < 3 || childArray.length() > 12;
        }
    }
}
