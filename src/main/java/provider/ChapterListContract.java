/*
 * Provider for the album list's empty-state row, chosen for items of AlbumBean.EMPTY_TYPE and
 * shown exactly as its layout inflates.
 */
package provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.AlbumBean;

/**
 * Empty row of the mine page's album data (item type 1).
 */
public class ChapterListContract extends BaseItemProvider<AlbumBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return AlbumBean.EMPTY_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.mine_item_album_empty;
    }

    /**
     * Nothing is bound, so the row looks the same for every item.
     */
    @Override
    public void convert(BaseViewHolder helper, AlbumBean data, int position) {
    }
}
