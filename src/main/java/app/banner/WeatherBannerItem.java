package app.banner;

import org.json.JSONObject;

/**
 * A weather banner: the banner fields plus today's weather text and the daylight window (ms after
 * midnight) that turns the home header light or dark.
 */
public class WeatherBannerItem extends BannerItem {
    public String weather;
    public String temperature;
    public long rangeStart;
    public long rangeEnd;

    public static WeatherBannerItem parse(JSONObject json) {
        BannerItem base = BannerItem.parse(json);
        WeatherBannerItem item = new WeatherBannerItem();
        item.type = base.type;
        item.id = base.id;
        item.title = base.title;
        item.subTitle = base.subTitle;
        item.url = base.url;
        item.scheme = base.scheme;
        item.fontColor = base.fontColor;
        item.weather = json.optString("weather");
        item.temperature = json.optString("temperature");
        item.rangeStart = json.optLong("rangeStart", -1);
        item.rangeEnd = json.optLong("rangeEnd", -1);
        return item;
    }
}
