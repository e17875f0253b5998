/*
 * Parses a song card made of two to twelve groups. Each group carries exactly three songs from its
 * extData.songs array, plus its own id, texts, counts, picture and finished flag. Any group that
 * lacks extData, or has a song count other than three, makes the whole parse return null and
 * discards the groups already built. A group's palette colour comes from extData unless the child
 * sets its own, and the card's view type is fixed.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import item.BaseItem;
import parser.ItemParser;

public class SongCard extends BaseEntity implements BaseItem {
    public static final int TYPE_ID = 116;
    public static final String TYPE_KEY = "SONG_3";
    public List<SongGroup> groups;
    public int itemType;
    public String showType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class SongItem extends BaseEntity {
        public int playCount;
        /**
         * Filled from each song's subTitle and title keys; the inherited title and subTitle fields
         * are left unset for songs.
         */
        public String subTitle2;
        public String title2;
    }

    public static class SongGroup extends BaseEntity {
        public int moduleId;
        public int playCount;
        public int songCount;
        public String paletteColor;
        public String picUrl;
        public boolean finished;
        public List<SongItem> songs;
    }

    public static class SongCardParser implements ItemParser {
        @Override
        public BaseItem parse(JSONObject obj) {
            if (null == obj) return null;

            // 公共模块
            JSONArray childArray = obj.optJSONArray("child");
            if (isChildInvalid(childArray)) {
                return null;
            }

            SongCard songCard = new SongCard();
            songCard.groups = new ArrayList<>();
            SongGroup songGroup;
            SongItem songItem;
            JSONObject item;

            // 解析 child
            for (int i = 0, len = childArray.length(); i < len; i++) {
                item = childArray.optJSONObject(i);
                songGroup = new SongGroup();

                // 歌曲三首
                JSONObject extData = item.optJSONObject("extData");
                // A single group without extData rejects the whole card, not just that group.
                if (null == extData) return null; // 视为垃圾数据
                songGroup.paletteColor = extData.optString("paletteColor");
                JSONArray songsArray = extData.optJSONArray("songs");
                // Exactly three songs are required, so the loop below always adds three SongItems.
                if (isSongsInvalid(songsArray)) return null; // 歌单歌曲属性不完全
                songGroup.songs = new ArrayList<>();
                for (int t = 0; t < songsArray.length(); t++) {
                    songItem = new SongItem();
                    JSONObject songs = songsArray.optJSONObject(t);
                    songItem.playCount = songs.optInt("playCnt");
                    songItem.subTitle2 = songs.optString("subTitle");
                    songItem.title2 = songs.optString("title");
                    songGroup.songs.add(songItem);
                }

                songGroup.entityId = item.optLong("id");
                songGroup.title = item.optString("title");
                songGroup.subTitle = item.optString("subTitle");
                songGroup.moduleId = item.optInt("moduleId");
                songGroup.playCount = item.optInt("playCnt");
                songGroup.songCount = item.optInt("songCnt");
                songGroup.scheme = item.optString("scheme");
                songGroup.picUrl = item.optString("pic");
                // The child's own paletteColor wins when present. For example, child value A over
                // extData value B gives A, and a missing key keeps the extData value.
                songGroup.paletteColor = item.optString("paletteColor", songGroup.paletteColor);
                // Any non-zero finished value, such as 2, counts as true; a missing key gives
                // false.
                songGroup.finished = item.optInt("finished") != 0;

                songCard.groups.add(songGroup);
            }

            songCard.entityId = obj.optLong("id");
            songCard.title = obj.optString("title");
            songCard.subTitle = obj.optString("subTitle");
            songCard.scheme = obj.optString("scheme");
            songCard.showType = obj.optString("showType");
            // Fixed to 116 for every card this parser returns.
            songCard.itemType = TYPE_ID;
            return songCard;
        }

        public final boolean isSongsInvalid(JSONArray songsArray) {
            return songsArray == null || songsArray.length() != 3;
        }

        public final boolean isChildInvalid(JSONArray childArray) {
            // Example: 2 and 12 groups pass, while 1 and 13 fail.
            return childArray == null
                    || childArray.length() < 2
                    || childArray.length() > 12;
        }
    }
}
