/*
 * Parses a ranking-songs card whose child array must hold exactly five entries. Each entry is
 * copied into a RankSongItem with its id, texts, play count, link and picture. Card-level fields
 * come from the top-level object, and the view type is always TYPE_ID. Any other child count makes
 * the parser return null.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import item.BaseItem;
import parser.ItemParser;

/**
 * 排行榜歌曲
 */
public class RankSongCard extends BaseEntity implements BaseItem {
    public static final int TYPE_ID = 117;
    public static final String TYPE_KEY = "RANK_SONG";
    public List<RankSongItem> items;
    public int itemType;
    public String showType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class RankSongItem extends BaseEntity {
        public int moduleId;
        public int playCount;
        public String picUrl;
    }

    public static class RankSongCardParser implements ItemParser {
        @Override
        public BaseItem parse(JSONObject obj) {
            if (null == obj) return null;

            // 公共模块
            JSONArray childArray = obj.optJSONArray("child");
            // No partial card is built, because the check runs before any item is created.
            if (isChildInvalid(childArray)) {
                return null;
            }

            RankSongCard rankSongCard = new RankSongCard();
            rankSongCard.items = new ArrayList<>();
            RankSongItem rankSongItem;
            JSONObject item;
            // 解析 child
            for (int i = 0, len = childArray.length(); i < len; i++) {
                rankSongItem = new RankSongItem();
                item = childArray.optJSONObject(i);

                rankSongItem.entityId = item.optLong("id");
                rankSongItem.title = item.optString("title");
                rankSongItem.subTitle = item.optString("subTitle");
                rankSongItem.moduleId = item.optInt("moduleId");
                // playCnt is read as int, so a missing key gives 0.
                rankSongItem.playCount = item.optInt("playCnt");
                rankSongItem.scheme = item.optString("scheme");
                rankSongItem.picUrl = item.optString("pic");
                rankSongCard.items.add(rankSongItem);
            }

            // Top-level fields are read after the loop; optString gives an empty string when a key
            // is missing.
            rankSongCard.entityId = obj.optLong("id");
            rankSongCard.title = obj.optString("title");
            rankSongCard.subTitle = obj.optString("subTitle");
            rankSongCard.scheme = obj.optString("scheme");
            rankSongCard.showType = obj.optString("showType");
            // Fixed to 117 regardless of showType, which is only stored.
            rankSongCard.itemType = TYPE_ID;
            return rankSongCard;
        }

        public final boolean isChildInvalid(JSONArray childArray) {
            // Exactly five; four or six children both make parse return null.
            return childArray == null || childArray.length() != 5;
        }
    }
}
