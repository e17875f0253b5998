/*
 * Weather banner page: the base binding runs first, then the subtitle is replaced by the weather
 * text.
 */
package bannerprovider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;

import app.banner.BannerItem;
import app.banner.WeatherBannerItem;

/** Weather banners (type WEATHER): today's weather and temperature under the title. */
public class WeatherBannerProvider extends BannerProvider {
    @Override
    public int viewType() {
        return BannerItem.typeToCode(BannerItem.TYPE_WEATHER);
    }

    @Override
    public void convert(BaseViewHolder helper, BannerItem item, int position) {
        super.convert(helper, item, position);
        // Only WeatherBannerItem carries weather fields; any other item keeps the subtitle the
        // base class set. Example: weather "Sunny" and temperature "25°" show "Sunny 25°".
        if (item instanceof WeatherBannerItem) {
            WeatherBannerItem weather = (WeatherBannerItem) item;
            helper.setText(R.id.banner_subtitle, weather.weather + " " + weather.temperature);
        }
    }
}
