/*
 * Binds the rows of the album statistics table: position 0 always becomes the column header with
 * fixed labels, and each later position shows one album's name and its play, subscription and
 * listener counts, each formatted by NumberTextUtils.formatCount.
 */
package provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.AlbumBean;

import app.ui.NumberTextUtils;

/**
 * Album data row of the mine page (item type 0); the first row is the column header.
 */
public class AlbumPageController extends BaseItemProvider<AlbumBean, BaseViewHolder> {
    @Override
    public int viewType() {
        // The adapter routes items whose type equals AlbumBean.ITEM_TYPE to this provider.
        return AlbumBean.ITEM_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.mine_item_album_row;
    }

    @Override
    public void convert(BaseViewHolder helper, AlbumBean data, int position) {
        // The item at position 0 serves only as a header slot; its own data is never shown.
        if (position == 0) {
            helper.setText(R.id.tv_album_name, "专辑")
                    .setText(R.id.tv_play_cnt, "播放量")
                    .setText(R.id.tv_subscribe, "订阅量")
                    .setText(R.id.tv_play_user, "收听人数");
            return;
        }
        helper.setText(R.id.tv_album_name, data.getAlbumName())
                .setText(R.id.tv_play_cnt, NumberTextUtils.formatCount(data.getPlayCnt()))
                .setText(R.id.tv_subscribe, NumberTextUtils.formatCount(data.getSubscribe()))
                .setText(R.id.tv_play_user, NumberTextUtils.formatCount(data.getPlayUserCnt()));
    }
}
