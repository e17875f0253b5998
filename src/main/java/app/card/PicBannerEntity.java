/*
 * Parses a picture banner card with at least one child into a PicBannerEntity of item type 105.
 * Each child becomes one item carrying module id, picture and the shared fields. Width and height
 * come from an optional top-level "extData" and stay 0 without it. The finished entity is logged
 * through its toString, which includes each item's own toString through the items list. The entity
 * also implements Indexable, so a position can be stored on it.
 */
package app.card;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import bridge2.Log2;
import parser.ItemParser;
import item.BaseItem;

public class PicBannerEntity extends BaseEntity implements BaseItem, Indexable {
    public static final String PIC_BANNER_TAG = "PIC_BANNER";
    public static final int ITEM_TYPE_PIC_BANNER = 105;
    /**
     * A position for outside code; the parser leaves it at 0.
     */
    public int index;
    public int itemType;
    public String showType;
    /**
     * Read from extData together with height. Both are 0 when extData or the key is missing.
     */
    public int width;
    public int height;

    public List<PicBannerItem> items;

    public static class PicBannerItem extends BaseEntity {
        public int moduleId;
        public String pic;

        @NonNull
        @Override
        public String toString() {
            // Prints entityId under the label "id", next to the item's other fields.
            return "PicBannerItem{" +
                    "moduleId=" + moduleId +
                    ", pic='" + pic + '\'' +
                    ", id=" + entityId +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", scheme='" + scheme + '\'' +
                    '}';
        }
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @NonNull
    @Override
    public String toString() {
        // items is joined in through the List's toString, which calls each PicBannerItem.toString,
        // so the output lists every banner item.
        return "PicBannerEntity{" +
                "showType='" + showType + '\'' +
                ", itemType=" + itemType +
                ", width=" + width +
                ", height=" + height +
                ", items=" + items +
                ", id=" + entityId +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }

    public static class PicBannerParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");
            // Any non-empty array passes, with no upper bound on the banner count.
            if (isEmptyChildren(children)) {
                return null;
            }

            PicBannerEntity dataSet = new PicBannerEntity();
            dataSet.items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                PicBannerItem item = new PicBannerItem();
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
                dataSet.width = extData.optInt("width");
                dataSet.height = extData.optInt("height");
            }
            dataSet.itemType = ITEM_TYPE_PIC_BANNER;

            // Logs the whole entity, including its items, under the "picBannerEntity" tag on each
            // successful parse.
            Log2.d("picBannerEntity", dataSet.toString());
            return dataSet;
        }

        public final boolean isEmptyChildren(JSONArray children) {
            // True for a missing array or one with zero entries.
            return children == null || children.length() <= 0;
        }
    }
}
