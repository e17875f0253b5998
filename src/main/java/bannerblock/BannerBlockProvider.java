/*
 * Binds feed cards of the PIC_BG type: ListBlockProvider is given the card class, how to pull its
 * item list and an adapter factory, and PicBgAdapter then fills one row per item with two pictures
 * and three album texts.
 */
package bannerblock;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import java.util.List;

import app.card.PicBgEntity;
import app.feed.ListBlockProvider;
import app.image.ImageLoader;
import imageloader.ImageLoadOptions;
import report.ReportContext;

/** Feed cards of type 113 (PIC_BG): big pictures, each with its album's cover, title and intro. */
public class BannerBlockProvider extends ListBlockProvider<PicBgEntity, PicBgEntity.PicBgItem> {
    public BannerBlockProvider(ReportContext parent) {
        // Passes the type name, the card class, card.items as the item list and PicBgAdapter::new
        // as the adapter factory; the final 0 goes to ListBlockProvider as is, where
        // CardListProvider passes 3.
        super(parent, "PIC_BG", PicBgEntity.class, card -> card.items, PicBgAdapter::new, 0);
    }

    @Override
    public int viewType() {
        return PicBgEntity.ITEM_TYPE_PIC_BG;
    }

    /** One big picture with its album's cover, title, subtitle and intro. */
    public static class PicBgAdapter extends BaseQuickAdapter<PicBgEntity.PicBgItem, BaseViewHolder> {
        public PicBgAdapter(List<PicBgEntity.PicBgItem> items) {
            super(R.layout.syrinor_index_feed_item_layout_pic_bg_item, items);
        }

        @Override
        protected void convert(BaseViewHolder helper, PicBgEntity.PicBgItem item) {
            // The casts are needed because getView returns a plain View; the layout must hold
            // SimpleDraweeView under iv_bg and iv_album, or the cast throws.
            ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.iv_bg), item.pic, (ImageLoadOptions) null);
            ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.iv_album), item.albumPic, (ImageLoadOptions) null);
            helper.setText(R.id.tv_title, item.albumTitle);
            helper.setText(R.id.tv_subtitle, item.albumSubTitle);
            helper.setText(R.id.tv_introduce, item.albumIntro);
        }
    }
}
