/*
 * One tab's paged message list: getExtraView builds the recycler, connects its refresh, load-more
 * and click events to the shared MsgDataModel, and routes the model's results back into
 * MsgAdapter. A MsgReadObserver on the list starts observing on Resume and reports reads on Pause
 * and onDestroy, driven by the parent's page changes.
 */
package com.lordaren.msgcenter.message.content

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norravan.mod.widget.VerticalListDecoration
import com.lordaren.msgcenter.databinding.YuanxiSysMsgFragmentBinding
import com.lordaren.msgcenter.message.content.specialpaging.SpecialSimpleListDataFragment
import nc.MsgDataModel
import model.MessageInfo
import msgmodel.MessageItem
import logging.LogHelper

/**
 * 负责承载系统消息与官方消息
 */
class MsgContentFragment : SpecialSimpleListDataFragment<MessageItem, MsgDataModel>() {

    private val presenter = MsgDataModel()

    private var binding2: YuanxiSysMsgFragmentBinding? = null
    private var channel = -1
    private var readObserver: MsgReadObserver? = null


    companion object {
        @JvmStatic
        fun newInstance(channel: Int): MsgContentFragment {
            val fragment = MsgContentFragment()
            fragment.channel = channel
            return fragment
        }
    }

    override fun Pause() {
        super.Pause()
        LogHelper.log("Pause")
        readObserver?.reportRead()
    }

    override fun Resume() {
        super.Resume()
        LogHelper.log("Resume")
        readObserver?.startObserving()
    }

    override fun onDestroy() {
        super.onDestroy()
        readObserver?.reportRead()
    }

    override fun getExtraView(): View? {
        val layoutInflater = LayoutInflater.from(context)
        binding2 = YuanxiSysMsgFragmentBinding.inflate(layoutInflater,null,false)
        val msgAdapter = MsgAdapter(null)
        val refreshRecyclerView = binding2?.refreshRecyclerView

        val refreshableView = refreshRecyclerView?.refreshableView
        refreshableView?.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(VerticalListDecoration(10f, 15f, true))
            adapter = msgAdapter
            // The observer exists only when the recycler is present; otherwise Pause, Resume and
            // onDestroy leave it untouched.
            readObserver = MsgReadObserver(refreshableView, channel)
        }
        presenter.setChannel(channel)
        presenter.newDataCallback = {
            msgAdapter.setNewData(it)
        }

        // An empty or null page ends load-more; otherwise rows are appended and loading can
        // continue.
        presenter.loadMoreCallback = {
            if (it.isNullOrEmpty()) {
                msgAdapter.loadMoreEnd()
            } else {
                msgAdapter.addData(it)
                msgAdapter.loadMoreComplete()
            }

        }
        presenter.refreshCallback = {
            msgAdapter.setNewData(it)
            binding2?.refreshRecyclerView?.onRefreshComplete()
        }

        refreshRecyclerView?.setMode(1)
        refreshRecyclerView?.setOnRefreshListener { refreshView -> presenter.requestRefresh() }
        msgAdapter.setOnLoadMoreListener({ presenter.requestLoadMore() }, refreshableView)
        // Rows that are not MessageInfo reach onItemClicked as null.
        msgAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.data?.get(position) as? MessageInfo
            presenter.onItemClicked(item)
        }
        // Runs after all callbacks are assigned, so the first result has a handler.
        presenter.requestNewData()
        return binding2?.root
    }

    override fun onJumpClicked() {

    }

    /**
     * Returns the same presenter used above, so the base class and this fragment share one model.
     */
    override fun createDataModel(): MsgDataModel {
        return presenter
    }
}
