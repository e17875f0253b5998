/*
 * Builds a ranking card from JSON: each child becomes a RankGroup, and the entries of that group's
 * extData.rankResources become its RankResource list. Validation is all-or-nothing, so one group
 * with a bad resource list makes the whole parse return null, even after earlier groups were
 * built. The card records a list position through the Indexable getIndex and setIndex pair, which
 * read and write the same field.
 */
package app.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import item.BaseItem;
import parser.ItemParser;

/**
 * 歌单榜
 */
public class RankCard extends BaseEntity implements BaseItem, Indexable {
    /**
     * Fixed view type; the parser assigns it to every card it builds.
     */
    public static final int TYPE_ID = 101;
    public static final String TYPE_KEY = "RANK";
    public List<RankGroup> items;
    public int itemType;
    public String showType;
    /**
     * Set only through setIndex; the parser leaves it at 0.
     */
    public int position;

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

    public static class RankGroup extends BaseEntity implements Serializable {
        public int moduleId;
        public List<RankResource> resources;
    }

    public static class RankResource extends BaseEntity implements Serializable {
        public int playCount;
        public String picUrl;
        public int rankItemId;
        public int resourceId;
    }

    public static class RankCardParser implements ItemParser {
        @Override
        public BaseItem parse(JSONObject obj) {
            if (null == obj) return null;

            // 公共模块
            JSONArray childArray = obj.optJSONArray("child");
            // Between one and four groups are accepted; any other count yields null.
            if (isChildListInvalid(childArray)) {
                return null;
            }
            RankCard rankCard = new RankCard();
            rankCard.items = new ArrayList<>();

            JSONObject item;
            RankGroup rankGroup;
            RankResource rankResource;

            // 解析 child
            for (int i = 0, len = childArray.length(); i < len; i++) {
                item = childArray.optJSONObject(i);
                rankGroup = new RankGroup();
                rankGroup.entityId = item.optLong("id");
                rankGroup.title = item.optString("title");
                rankGroup.subTitle = item.optString("subTitle");
                rankGroup.moduleId = item.optInt("moduleId");
                rankGroup.scheme = item.optString("scheme");

                JSONObject childExtData = item.optJSONObject("extData");
                // A missing extData is treated like a missing resource list, so the null check
                // below covers both cases.
                JSONArray rankResources = childExtData == null ? null : childExtData.optJSONArray("rankResources");
                // Returning here drops every group parsed so far. For example, a second group with
                // 7 resources also discards the first, valid group.
                if (isResourceListInvalid(rankResources)) {
                    return null;
                }

                rankGroup.resources = new ArrayList<>();
                // After the check above, the array is known to hold exactly eight entries.
                for (int r = 0; r < rankResources.length(); r++) {
                    rankResource = new RankResource();
                    JSONObject extData = rankResources.optJSONObject(r);
                    rankResource.playCount = extData.optInt("playCnt");
                    rankResource.entityId = extData.optLong("id");
                    rankResource.title = extData.optString("title");
                    rankResource.subTitle = extData.optString("subTitle");
                    rankResource.scheme = extData.optString("scheme");

                    // resourceId and rankItemId are read as int, so a missing key gives 0.
                    rankResource.resourceId = extData.optInt("resourceId");
                    rankResource.rankItemId = extData.optInt("rankItemId");
                    rankResource.picUrl = extData.optString("pic");
                    rankGroup.resources.add(rankResource);
                }

                rankCard.items.add(rankGroup);
            }

            rankCard.entityId = obj.optLong("id");
            rankCard.title = obj.optString("title");
            rankCard.subTitle = obj.optString("subTitle");
            rankCard.scheme = obj.optString("scheme");
            rankCard.showType = obj.optString("showType");
            rankCard.itemType = TYPE_ID;

            return rankCard;
        }

        public final boolean isResourceListInvalid(JSONArray rankResources) {
            // Exactly eight resources per group; 7 and 9 both fail.
            return rankResources == null || rankResources.length() != 8;
        }

        public final boolean isChildListInvalid(JSONArray childArray) {
            // Example: lengths 1 to 4 pass, while 0 and 5 fail.
            return childArray == null || childArray.length() < 1 || childArray.length() > 4;
        }
    }
}
