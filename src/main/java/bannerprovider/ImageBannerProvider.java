/*
 * Picture banner page: it reuses BannerProvider's title, subtitle and tap handling and adds the
 * picture loaded from the item's url.
 */
package bannerprovider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import app.banner.BannerItem;
import app.image.ImageLoader;
import imageloader.ImageLoadOptions;

/** Picture banners (type IMG): the picture at the banner's url. */
public class ImageBannerProvider extends BannerProvider {
    @Override
    public int viewType() {
        // The view type comes from the banner's type name, so this provider serves the items whose
        // type maps to the same code.
        return BannerItem.typeToCode(BannerItem.TYPE_IMAGE);
    }

    @Override
    public void convert(BaseViewHolder helper, BannerItem item, int position) {
        super.convert(helper, item, position);
        ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.banner_image), item.url, (ImageLoadOptions) null);
    }
}
