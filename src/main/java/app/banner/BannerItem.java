/*
 * Holds one banner entry read from a JSON object: parse copies the type, id, titles, url and
 * scheme strings and turns the fontColor string into a color int. typeToCode maps the type string
 * to a numeric code, and the font color is exposed through HasFontColor so the page indicator can
 * tint itself per page.
 */
package app.banner;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 基础的Banner对象，为IMG和JSON服务
 */
public class BannerItem implements HasFontColor {
    public static final String TYPE_IMAGE = "IMG";
    public static final String TYPE_JSON = "JSON";
    public static final String TYPE_WEATHER = "WEATHER";

    /**
     * 类型：图片型|JSON型|天气型
     */
    public String type;

    public long id;

    /**
     * 主标题
     */
    public String title;

    /**
     * 副标题
     */
    public String subTitle;

    /**
     * 链接地址
     */
    public String url;

    public String scheme;

    /**
     * 字体颜色
     */
    public int fontColor;

    /**
     * WEATHER maps to 102 and JSON to 101, while IMG and any other string, the empty one included,
     * fall through to 100. A null type throws, since switching on a null String raises
     * NullPointerException.
     */
    public static int typeToCode(String type) {
        switch (type) {
            case BannerItem.TYPE_WEATHER:
                return 102;
            case BannerItem.TYPE_JSON:
                return 101;
            default:
                return 100;
        }
    }

    /**
     * Every field is read with the opt getters, so absent keys give empty strings or 0 instead of
     * exceptions.
     */
    public static BannerItem parse(JSONObject json) {
        BannerItem item = new BannerItem();
        item.type = json.optString("type");
        item.id = json.optLong("id");
        item.title = json.optString("title");
        item.subTitle = json.optString("subTitle");
        item.url = json.optString("url");
        item.scheme = json.optString("scheme");
        String colorStr = json.optString("fontColor");
        // A missing or empty fontColor, or one that Color.parseColor rejects, such as "red-ish",
        // leaves the text white.
        if (TextUtils.isEmpty(colorStr)) {
            item.fontColor = Color.WHITE;
        } else {
            try {
                item.fontColor = Color.parseColor(colorStr);
            } catch (Exception e) {
                item.fontColor = Color.WHITE;
            }
        }
        return item;
    }

    @Override
    public int getFontColor() {
        return this.fontColor;
    }
}
