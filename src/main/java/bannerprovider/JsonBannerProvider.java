package bannerprovider;

import app.banner.BannerItem;

/** Text banners (type JSON): title and subtitle only. */
public class JsonBannerProvider extends BannerProvider {
    @Override
    public int viewType() {
        return BannerItem.typeToCode(BannerItem.TYPE_JSON);
    }
}
