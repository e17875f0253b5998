/* Part of the backend stand-in: the home page (product-api.example channel tabs and card pages,
 * api.example top banner). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels ("navs") and their cards ("modules") live in tables, filled on first use with three
 * channels and a page of every card type. A card page is asked for with pageType=&lt;channel page&gt;
 * and pageId=&lt;channel position&gt;&lt;page&gt;&lt;page size&gt; run together, one digit each for position
 * and size (the app sends them so); an unknown channel or a bad pageId gets code 400. The top
 * banners link to the newest album (no link while there is none) and to the task hall.
 */
public final class IndexEndpoints {
    /** Card types and child counts each card parser accepts; LIST_HOR and PIC_3 come scrolling and plain. */
    private static final Object[][] CARDS = {
            {"COMB_GROUP_3", 5, 0}, {"RANK", 2, 0}, {"TAG_ICON", 8, 0}, {"PIC_3", 6, 1}, {"PIC_3", 6, 0},
            {"PIC_BANNER", 3, 0}, {"LIST_VER", 4, 0}, {"TAG_HEAD", 6, 0}, {"LIST_HOR", 6, 1}, {"LIST_HOR", 3, 0},
            {"SQUARE_WITH_BG_COLOR", 4, 0}, {"RECT_WITH_BG_COLOR", 4, 0}, {"PIC_BIG", 3, 0}, {"PIC_BG", 2, 0},
            {"PIC_SCROLL", 4, 0}, {"ALBUM_SONG_3", 3, 0}, {"SONG_3", 3, 0}, {"RANK_SONG", 5, 0},
            {"COMB_GROUP_2", 3, 0}, {"COMB_TOPIC", 3, 0},
    };

    private static final String ICON = "/api/v1/product/nav/icon/";

    private IndexEndpoints() {
    }

    public static void register(BackendServer s) {
        s.route("GET", "/api/v1/product/page/navs", req -> {
            JsonArray strong = new JsonArray();
            JsonArray weak = new JsonArray();
            for (JsonObject nav : navs(s)) {
                (nav.get("strong").getAsBoolean() ? strong : weak).add(nav.get("item"));
            }
            JsonObject data = new JsonObject();
            data.add("strongList", strong);
            data.add("weakList", weak);
            return BackendServer.ok(data);
        });
        s.route("GET", "/api/v1/product/page/modules", req -> {
            String channel = req.query("pageType");
            String pageId = req.query("pageId");
            if (channel == null || pageId == null || !pageId.matches("\\d{3,}") || !channels(s).contains(channel)) {
                return BackendServer.fail(400, "bad page request");
            }
            int size = pageId.charAt(pageId.length() - 1) - '0';
            int page = Integer.parseInt(pageId.substring(1, pageId.length() - 1));
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject card : modules(s)) {
                if (card.get("channel").getAsString().equals(channel)) {
                    cards.add(card);
                }
            }
            JsonObject data = BackendServer.page(cards, page, Math.max(size, 1));
            data.add("modules", data.remove("list"));
            return BackendServer.ok(data);
        });
        s.route("GET", ICON + "*", req -> BackendServer.raw(200, "image/png", icon()));
        s.route("GET", "/api/v1/product/banner/index", req -> {
            JsonArray list = new JsonArray();
            List<JsonObject> albums = s.table("albums").list();
            String album = albums.isEmpty() ? "" : "tmpodcast://open/album?albumId=" + albums.get(albums.size() - 1).get("id").getAsLong();
            list.add(banner(1, "IMG", "新书上架", "本周好书推荐", "#FFFFFF", album));
            list.add(banner(2, "JSON", "听书节", "全场会员五折", "#FFF64C37", "tmpodcast://open/task/index?index=0"));
            JsonObject weather = banner(3, "WEATHER", "今日天气", "", "#FF333333", "");
            weather.addProperty("weather", "晴");
            weather.addProperty("temperature", "25°C");
            weather.addProperty("rangeStart", 6 * 3600_000L);
            weather.addProperty("rangeEnd", 18 * 3600_000L);
            list.add(weather);
            return BackendServer.ok(list);
        });
    }

    /** An image tab's picture: a 66x22 badge in the theme colour. */
    private static byte[] icon() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(66, 22, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xF6, 0x4C, 0x37));
        g.fillRoundRect(0, 0, 66, 22, 11, 11);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static List<String> channels(BackendServer s) {
        List<String> pages = new ArrayList<>();
        for (JsonObject nav : navs(s)) {
            JsonObject route = nav.getAsJsonObject("item").getAsJsonObject("routeData");
            if ("NATIVE".equals(route.get("type").getAsString())) {
                pages.add(route.get("page").getAsString());
            }
        }
        return pages;
    }

    private static List<JsonObject> navs(BackendServer s) {
        BackendServer.Table navs = s.table("navs");
        if (navs.list().isEmpty()) {
            navs.insert(nav(true, "推荐", "NATIVE", "recommend", "三体", "鬼吹灯"));
            navs.insert(nav(true, "有声书", "NATIVE", "book", "盗墓笔记"));
            JsonObject vip = nav(true, "会员", "NATIVE", "vip", "会员专享");
            vip.getAsJsonObject("item").getAsJsonObject("showData").addProperty("type", "PIC");
            vip.getAsJsonObject("item").getAsJsonObject("showData").addProperty("url", "http://product-api.example" + ICON + "vip.png");
            navs.insert(vip);
            navs.insert(nav(false, "播客", "NATIVE", "podcast", "晚安故事"));
            navs.insert(nav(false, "活动", "H5", "https://h5app.example/activity"));
        }
        return navs.list();
    }

    private static JsonObject nav(boolean strong, String name, String routeType, String page, String... words) {
        JsonObject show = new JsonObject();
        show.addProperty("name", name);
        show.addProperty("type", "TEXT");
        show.addProperty("url", "");
        JsonObject route = new JsonObject();
        route.addProperty("type", routeType);
        route.addProperty("page", page);
        route.add("params", new JsonObject());
        JsonArray wordList = new JsonArray();
        for (String word : words) {
            wordList.add(word);
        }
        JsonObject searchWord = new JsonObject();
        searchWord.add("data", wordList);
        JsonObject item = new JsonObject();
        item.add("showData", show);
        item.add("routeData", route);
        item.add("searchWord", searchWord);
        JsonObject row = new JsonObject();
        row.addProperty("strong", strong);
        row.add("item", item);
        return row;
    }

    private static List<JsonObject> modules(BackendServer s) {
        BackendServer.Table modules = s.table("modules");
        if (modules.list().isEmpty()) {
            for (String channel : channels(s)) {
                // The first channel has every card type; the others a few each.
                int count = channel.equals("recommend") ? CARDS.length : 4;
                for (int i = 0; i < count; i++) {
                    Object[] type = CARDS[channel.equals("recommend") ? i : (i * 5) % CARDS.length];
                    modules.insert(card(channel, (String) type[0], (Integer) type[1], (Integer) type[2] == 1, i));
                }
            }
        }
        return modules.list();
    }

    private static JsonObject card(String channel, String type, int children, boolean scroll, int index) {
        JsonObject card = new JsonObject();
        card.addProperty("channel", channel);
        card.addProperty("showType", type);
        card.addProperty("title", type + " " + (index + 1));
        card.addProperty("subTitle", "精选内容");
        card.addProperty("scheme", "tmpodcast://open/web?url=https%3A%2F%2Fh5app.example%2Fmore%2F" + index);
        JsonObject extData = new JsonObject();
        extData.addProperty("hasTitle", 1);
        extData.addProperty("isScroll", scroll ? 1 : 0);
        extData.addProperty("width", 343);
        extData.addProperty("height", 120);
        card.add("extData", extData);
        JsonArray child = new JsonArray();
        for (int i = 0; i < children; i++) {
            child.add(child(type, index * 100 + i + 1));
        }
        card.add("child", child);
        return card;
    }

    private static JsonObject child(String type, int id) {
        JsonObject item = entity(id, "作品 " + id);
        item.addProperty("moduleId", id);
        item.addProperty("songCnt", 12);
        item.addProperty("finished", 1);
        item.addProperty("symbol", "");
        item.addProperty("paletteColor", "#FF8A65");
        JsonObject extData = new JsonObject();
        extData.addProperty("icon", "&#xe601;");
        extData.addProperty("paletteColor", "#FF8A65");
        extData.addProperty("albumTitle", "专辑 " + id);
        extData.addProperty("albumSubTitle", "主播 " + id);
        extData.addProperty("albumIntro", "这是专辑 " + id + " 的简介");
        extData.addProperty("albumPic", "http://img.example/cover/" + id + ".png");
        JsonArray songs = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            songs.add(entity(id * 10 + i, "第 " + i + " 集"));
        }
        extData.add("songs", songs);
        JsonArray ranks = new JsonArray();
        for (int i = 1; i <= 8; i++) {
            JsonObject rank = entity(id * 10 + i, type + " 榜 " + i);
            rank.addProperty("resourceId", id * 10 + i);
            rank.addProperty("rankItemId", i);
            ranks.add(rank);
        }
        extData.add("rankResources", ranks);
        item.add("extData", extData);
        return item;
    }

    private static JsonObject entity(long id, String title) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", title);
        item.addProperty("subTitle", "副标题 " + id);
        item.addProperty("scheme", "tmpodcast://open/web?url=https%3A%2F%2Fh5app.example%2Falbum%2F" + id);
        item.addProperty("pic", "http://img.example/cover/" + id + ".png");
        item.addProperty("playCnt", 1000 + id);
        return item;
    }

    private static JsonObject banner(long id, String type, String title, String subTitle, String color, String scheme) {
        JsonObject banner = new JsonObject();
        banner.addProperty("id", id);
        banner.addProperty("type", type);
        banner.addProperty("title", title);
        banner.addProperty("subTitle", subTitle);
        banner.addProperty("url", "http://img.example/banner/" + id + ".png");
        banner.addProperty("scheme", scheme);
        banner.addProperty("fontColor", color);
        return banner;
    }
}
