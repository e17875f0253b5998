/*
 * Turns one JSON card object into an album-song group. The nested parser checks that the "child"
 * array holds 2 to 12 entries, builds one block per child with that child's song list taken from
 * its "extData", then fills the card's own id, title, subtitle, scheme and showType and sets item
 * type 115. A null input, a child count out of range, or any child without "extData" makes parse
 * return null, so a partly built entity is never returned. getItemType reports the type that was
 * set.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ItemParser;
import item.BaseItem;

public class AlbumSongGroupEntity extends BaseEntity implements BaseItem {
    public static final String ALBUM_SONG_TAG = "ALBUM_SONG_3";
    /**
     * The parser writes this value into itemType, and getItemType returns it.
     */
    public static final int ALBUM_SONG_ITEM_TYPE = 115;
    public int itemType;
    public String showType;

    /**
     * Holds one block per JSON child, in the same order as the "child" array.
     */
    public List<AlbumSongBlock> blocks;

    /**
     * One child card. Its header fields come from the child object itself, while paletteColor and
     * songs come from the child's "extData" object.
     */
    public static class AlbumSongBlock extends BaseEntity {
        public String paletteColor;
        public List<AlbumSongEntry> songs;

        public int moduleId;
        public int playCount;
        public int songCount;
        public String pic;
        public String symbol;
    }

    /**
     * One song inside a block, read from an element of extData's "songs" array. playCount comes
     * from the "playCnt" key and is 0 when that key is missing.
     */
    public static class AlbumSongEntry extends BaseEntity {
        public String songTitle;
        public String songSubTitle;
        public int playCount;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class AlbumSongGroupParser implements ItemParser {

        @Override
        public BaseItem parse(JSONObject obj) {

            if (obj == null) {
                return null;
            }

            JSONArray children = obj.optJSONArray("child");

            // Fewer than 2 or more than 12 children rejects the whole card. For example, 1 or 13
            // children give null, while 2 through 12 pass.
            if (isChildCountOutOfRange(children)) {
                return null;
            }

            AlbumSongGroupEntity dataSet = new AlbumSongGroupEntity();
            dataSet.blocks = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                AlbumSongBlock data = new AlbumSongBlock();
                JSONObject childObj = children.optJSONObject(i);
                JSONObject extData = childObj.optJSONObject("extData");
                // One child without an "extData" object discards the whole card, including the
                // blocks already built for earlier children.
                if (extData == null) {
                    return null;
                }

                data.paletteColor = extData.optString("paletteColor");
                JSONArray songArr = extData.optJSONArray("songs");
                // The list is created even when "songs" is missing, so a returned block never has
                // a null songs field. In that case the loop guard stops the loop before its first
                // pass.
                data.songs = new ArrayList<>();

                for (int j = 0; songArr != null && j < songArr.length(); j++) {
                    AlbumSongEntry entry = new AlbumSongEntry();
                    JSONObject songObj = songArr.optJSONObject(j);
                    entry.playCount = songObj.optInt("playCnt");
                    entry.songSubTitle = songObj.optString("subTitle");
                    entry.songTitle = songObj.optString("title");
                    entry.entityId = songObj.optLong("id");
                    entry.scheme = songObj.optString("scheme");
                    data.songs.add(entry);
                }

                data.entityId = childObj.optLong("id");
                data.title = childObj.optString("title");
                data.subTitle = childObj.optString("subTitle");
                data.moduleId = childObj.optInt("moduleId");
                data.playCount = childObj.optInt("playCnt");
                data.songCount = childObj.optInt("songCnt");
                data.scheme = childObj.optString("scheme");
                data.pic = childObj.optString("pic");
                data.symbol = childObj.optString("symbol");

                dataSet.blocks.add(data);
            }

            dataSet.entityId = obj.optLong("id");
            dataSet.title = obj.optString("title");
            dataSet.subTitle = obj.optString("subTitle");
            dataSet.scheme = obj.optString("scheme");
            dataSet.showType = obj.optString("showType");
            // Set last, after every child has been read, and fixed regardless of the showType
            // value.
            dataSet.itemType = ALBUM_SONG_ITEM_TYPE;

            return dataSet;
        }

        public final boolean isNotTripleChildren(JSONArray children) {
            return children == null || children.length() != 3;
        }

        public final boolean isChildCountOutOfRange(JSONArray children) {
            // True for a null array, or for one with fewer than 2 or more than 12 entries. Both 2
            // and 12 are accepted.
            return children == null || (children.length() < 2 || children.length() > 12);
        }
    }
}
