package bannerprovider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.syrinor.indexpage.R;

import app.banner.BannerItem;
import scheme.SchemeRouter;

/**
 * A page of the home top banner: its title and subtitle in the banner's font colour; subclasses
 * add what their banner type shows. A tap opens the banner's link.
 */
public abstract class BannerProvider extends BaseItemProvider<BannerItem, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.syrinor_index_banner_item;
    }

    @Override
    public void convert(BaseViewHolder helper, BannerItem item, int position) {
        helper.setText(R.id.banner_title, item.title);
        helper.setText(R.id.banner_subtitle, item.subTitle);
        helper.setTextColor(R.id.banner_title, item.fontColor);
        helper.setTextColor(R.id.banner_subtitle, item.fontColor);
    }

    @Override
    public void onClick(BaseViewHolder helper, BannerItem data, int position) {
        SchemeRouter.createRequest(data.scheme).start();
    }
}
