/*
 * Binds the division rows of view type TYPE_DIVISION to their TextInfo through the layout's data
 * binding.
 */
package pc;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.msgcenter.R;
import com.lordaren.msgcenter.databinding.YuanxiMsgDivisionItemLayoutBinding;
import com.norravan.mod.utils.DataBindBaseViewHolder;

import model.TextInfo;
import msgmodel.MessageItem;

/** The division row between unread and read messages (yuanxi_msg_division_item_layout). */
public class TextItemProvider extends BaseItemProvider<MessageItem, DataBindBaseViewHolder> {
    @Override
    public int viewType() {
        return TextInfo.TYPE_DIVISION;
    }

    @Override
    public int layout() {
        return R.layout.yuanxi_msg_division_item_layout;
    }

    @Override
    public void convert(DataBindBaseViewHolder helper, MessageItem data, int position) {
        YuanxiMsgDivisionItemLayoutBinding binding = (YuanxiMsgDivisionItemLayoutBinding) helper.getBinding();
        // Only TextInfo rows may use this view type, or the cast throws.
        binding.setInfo((TextInfo) data);
        // Applies the binding now instead of on the next frame, so a recycled row never shows the
        // previous row's values.
        binding.executePendingBindings();
    }
}
