/*
 * Maps card-type strings to parser instances through a map filled once in the static initializer,
 * and getCardBuilder looks types up in it. Each of the 18 names in CardTypeNames gets exactly one
 * parser. The class also holds numeric type constants, a base URL string, and a ClassGetter that
 * returns the CardViewCallback interface.
 */
package home.cards;

import app.card.AlbumSongGroupEntity;
import app.card.CombGroup2Entity;
import app.card.CombGroup3Entity;
import app.card.CombTopicEntity;
import app.card.HorizontalListEntity;
import app.card.PicBannerEntity;
import app.card.PicBgEntity;
import app.card.PicBigEntity;
import app.card.PicCard;
import app.card.RankCard;
import app.card.RankSongCard;
import app.card.RectBgCard;
import app.card.ScrollPicCard;
import app.card.SongCard;
import app.card.SquareBgCard;
import app.card.TagHeadEntity;
import app.card.TagIconEntity;
import app.card.VerticalListEntity;

import parser.ItemParser;

import observer.ClassGetter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class CardTypeRegistry {
    /**
     * Public, static and mutable, so entries can be replaced or added after class initialisation.
     */
    public static Map<String, ItemParser> cardBuilders;

    /**
     * SOURCE retention keeps the annotation out of class files, while its members stay implicitly
     * static final constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardTypeNames {
        /**
         * Each value matches its constant's name, and these strings are the keys of cardBuilders.
         */
        String ALBUM_SONG_3 = "ALBUM_SONG_3";
        String SONG_3 = "SONG_3";
        String RANK_SONG = "RANK_SONG";
        String COMB_GROUP_2 = "COMB_GROUP_2";
        String COMB_TOPIC = "COMB_TOPIC";
        String COMB_GROUP_3 = "COMB_GROUP_3";
        String RANK = "RANK";
        String TAG_ICON = "TAG_ICON";
        String PIC_3 = "PIC_3";
        String PIC_BANNER = "PIC_BANNER";
        String LIST_VER = "LIST_VER";
        String TAG_HEAD = "TAG_HEAD";
        String LIST_HOR = "LIST_HOR";

        String SQUARE_WITH_BG_COLOR = "SQUARE_WITH_BG_COLOR";
        String RECT_WITH_BG_COLOR = "RECT_WITH_BG_COLOR";

        String PIC_BIG = "PIC_BIG";
        String PIC_BG = "PIC_BG";
        String PIC_SCROLL = "PIC_SCROLL";
    }

    static {
        // A capacity of 32 has a threshold of 24 at the default 0.75 load factor, so the 18
        // entries fit without a rehash.
        cardBuilders = new HashMap<>(32);
        // One parser instance per type, so every lookup of a type returns the same object.
        cardBuilders.put(CardTypeNames.COMB_GROUP_3, new CombGroup3Entity.CombGroup3Parser());
        cardBuilders.put(CardTypeNames.RANK, new RankCard.RankCardParser());
        cardBuilders.put(CardTypeNames.TAG_ICON, new TagIconEntity.TagIconParser());
        cardBuilders.put(CardTypeNames.PIC_3, new PicCard.PicCardParser());
        cardBuilders.put(CardTypeNames.PIC_BANNER, new PicBannerEntity.PicBannerParser());
        cardBuilders.put(CardTypeNames.LIST_VER, new VerticalListEntity.VerticalListParser());
        cardBuilders.put(CardTypeNames.TAG_HEAD, new TagHeadEntity.TagHeadParser());
        cardBuilders.put(CardTypeNames.LIST_HOR, new HorizontalListEntity.HorizontalListParser());

        cardBuilders.put(CardTypeNames.SQUARE_WITH_BG_COLOR, new SquareBgCard.SquareBgCardParser());
        cardBuilders.put(CardTypeNames.RECT_WITH_BG_COLOR, new RectBgCard.RectBgCardParser());

        cardBuilders.put(CardTypeNames.PIC_BIG, new PicBigEntity.PicBigParser());
        cardBuilders.put(CardTypeNames.PIC_BG, new PicBgEntity.PicBgParser());
        cardBuilders.put(CardTypeNames.PIC_SCROLL, new ScrollPicCard.ScrollPicCardParser());


        cardBuilders.put(CardTypeNames.ALBUM_SONG_3, new AlbumSongGroupEntity.AlbumSongGroupParser());
        cardBuilders.put(CardTypeNames.SONG_3, new SongCard.SongCardParser());
        cardBuilders.put(CardTypeNames.RANK_SONG, new RankSongCard.RankSongCardParser());
        cardBuilders.put(CardTypeNames.COMB_GROUP_2, new CombGroup2Entity.CombGroup2Parser());
        cardBuilders.put(CardTypeNames.COMB_TOPIC, new CombTopicEntity.CombTopicParser());
    }


    /**
     * Twenty sequential constants, 100 to 119, that this class does not use itself.
     */
    public static final int CARD_TYPE_100 = 100;
    public static final int CARD_TYPE_101 = 101;
    public static final int CARD_TYPE_102 = 102;
    public static final int CARD_TYPE_103 = 103;
    public static final int CARD_TYPE_104 = 104;
    public static final int CARD_TYPE_105 = 105;
    public static final int CARD_TYPE_106 = 106;
    public static final int CARD_TYPE_107 = 107;
    public static final int CARD_TYPE_108 = 108;
    public static final int CARD_TYPE_109 = 109;
    public static final int CARD_TYPE_110 = 110;
    public static final int CARD_TYPE_111 = 111;
    public static final int CARD_TYPE_112 = 112;
    public static final int CARD_TYPE_113 = 113;
    public static final int CARD_TYPE_114 = 114;
    public static final int CARD_TYPE_115 = 115;
    public static final int CARD_TYPE_116 = 116;
    public static final int CARD_TYPE_117 = 117;
    public static final int CARD_TYPE_118 = 118;
    public static final int CARD_TYPE_119 = 119;


    public static final String BASE_URL = "http://product-api.example";

    /**
     * Returns null for an unknown type; HashMap also returns null for a null key.
     */
    public static ItemParser getCardBuilder(String type) {
        return cardBuilders.get(type);
    }

    /**
     * The lambda calls getListenerClass on each use.
     */
    public static final ClassGetter listenerClassProvider = () -> CardTypeRegistry.getListenerClass();

    /**
     * Returns the interface's Class object, not an instance.
     */
    public static Class getListenerClass() {
        return CardViewCallback.class;
    }
}
