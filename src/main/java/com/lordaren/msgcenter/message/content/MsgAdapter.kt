/*
 * Recycler adapter that renders MessageItem rows through four registered item providers, choosing
 * each row's provider by its itemType.
 */
package com.lordaren.msgcenter.message.content

import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.norravan.mod.utils.DataBindBaseViewHolder
import msgmodel.MessageItem
import pc.TextItemProvider
import pc.ItemData
import pc.ContentItemProvider
import pc.ReviewItemData

class MsgAdapter(list: List<MessageItem>?) : MultipleItemRvAdapter<MessageItem, DataBindBaseViewHolder>(list) {

    /**
     * finishInitialize registers the providers through registerItemProvider; the adapter cannot
     * map view types to providers before it runs.
     */
    init {
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(ItemData())
        mProviderDelegate.registerProvider(ContentItemProvider())
        mProviderDelegate.registerProvider(ReviewItemData())

        mProviderDelegate.registerProvider(TextItemProvider())
    }

    override fun getViewType(t: MessageItem): Int {
        return t.itemType
    }
}
