/*
 * Binds one linked-platform row: the source platform's name, the account name, and fan and play
 * counts shown after fixed Chinese prefixes.
 */
package provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.PlatformInfo;

/**
 * Other-platform row (item type 0): platform, account name, fans and plays.
 */
public class CredentialProvider extends BaseItemProvider<PlatformInfo, BaseViewHolder> {
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.mine_item_platform;
    }

    @Override
    public void convert(BaseViewHolder helper, PlatformInfo data, int position) {
        helper.setText(R.id.tv_plat_name, data.getFromPlatName())
                .setText(R.id.tv_name, data.getPlatName())
                .setText(R.id.tv_fans, "粉丝 " + data.getFansNum())
                .setText(R.id.tv_play, "播放 " + data.getPlayNum());
    }
}
