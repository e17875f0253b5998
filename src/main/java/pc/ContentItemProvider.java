/*
 * Binds official-message rows: the adapter sends rows of view type TYPE_OFFICIAL here, and convert
 * hands the row's MessageInfo to the layout's data binding.
 */
package pc;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.msgcenter.R;
import com.lordaren.msgcenter.databinding.YuanxiOfficialMsgItemLayoutBinding;
import com.norravan.mod.utils.DataBindBaseViewHolder;

import model.MessageInfo;
import msgmodel.MessageItem;

/** Official message rows (yuanxi_official_msg_item_layout): title, text and time. */
public class ContentItemProvider extends BaseItemProvider<MessageItem, DataBindBaseViewHolder> {
    @Override
    public int viewType() {
        return MessageInfo.TYPE_OFFICIAL;
    }

    @Override
    public int layout() {
        return R.layout.yuanxi_official_msg_item_layout;
    }

    @Override
    public void convert(DataBindBaseViewHolder helper, MessageItem data, int position) {
        YuanxiOfficialMsgItemLayoutBinding binding = (YuanxiOfficialMsgItemLayoutBinding) helper.getBinding();
        // Rows of this view type must be MessageInfo instances, or the cast throws.
        binding.setInfo((MessageInfo) data);
        // Applies the binding now instead of on the next frame, so a recycled row never shows the
        // previous row's values.
        binding.executePendingBindings();
    }
}
