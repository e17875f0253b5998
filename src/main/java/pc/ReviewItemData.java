/*
 * Binds review-result rows of view type TYPE_REVIEW, giving the layout both the message and this
 * provider so that it can fetch image options.
 */
package pc;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.msgcenter.R;
import com.lordaren.msgcenter.databinding.YuanxiMsgItemReviewLayoutBinding;
import com.norravan.mod.utils.DataBindBaseViewHolder;

import imageloader.ImageLoadOptions;
import model.MessageInfo;
import msgmodel.MessageItem;

/** Review result rows (yuanxi_msg_item_review_layout); the binding reads its image options. */
public class ReviewItemData extends BaseItemProvider<MessageItem, DataBindBaseViewHolder> {
    private ImageLoadOptions imageOptions;

    @Override
    public int viewType() {
        return MessageInfo.TYPE_REVIEW;
    }

    @Override
    public int layout() {
        return R.layout.yuanxi_msg_item_review_layout;
    }

    @Override
    public void convert(DataBindBaseViewHolder helper, MessageItem data, int position) {
        YuanxiMsgItemReviewLayoutBinding binding = (YuanxiMsgItemReviewLayoutBinding) helper.getBinding();
        // The layout reaches getImageOptions through this reference.
        binding.setItemData(this);
        binding.setInfo((MessageInfo) data);
        // Binds at once so that a recycled row does not briefly show old values.
        binding.executePendingBindings();
    }

    public ImageLoadOptions getImageOptions() {
        // Built on first use with the builder's default settings and then shared by every review
        // row this provider binds.
        if (imageOptions == null) {
            imageOptions = new ImageLoadOptions(new ImageLoadOptions.ImageOptionsBuilder());
        }
        return imageOptions;
    }
}
