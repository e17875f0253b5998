/*
 * Hosts the message screen's tabs: onViewCreated finds the pager and indicator, builds the tabs
 * and passes them to setData, which wires the adapter, the title container and the selection
 * callbacks. Badges are kept in the container, keyed by redPointTag; an EventBus listener lights
 * one, and selecting a tab clears its own. Each page change pauses the previous tab fragment and
 * resumes the new one.
 */
package com.lordaren.msgcenter.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.norravan.mod.widget.BaseFragment
import com.norravan.mod.widget.KwTitleBar
import com.norravan.mod.widget.indicator.base.KwIndicator
import com.norravan.mod.widget.indicator.ui.anchor.AnchorCommonContainer
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.lordaren.msgcenter.R
import com.lordaren.msgcenter.message.content.MsgContentFragment
import msgconfig.UploadConfig
import app.callback.ProgressListener
import event.EventBus
import app.support.AppHolder
import app.callback3.TransferListener
import viewpager.bridge.ViewPager2Host
import redpoint.RedPointStateChangedListener

class MessageTabListFragment : BaseFragment() {

    private var viewPager: ViewPager2? = null

    private var indicator: KwIndicator? = null

    /**
     * Index of the page last resumed; -1 means none yet, so the first onPageSelected only resumes
     * and pauses nothing.
     */
    private var selectedIndex = -1

    private var container: AnchorCommonContainer? = null

    /**
     * Registered on the EventBus from onCreate to onDestroy; only a positive total lights a badge,
     * and it always uses the 官方消息 key whatever the progress value.
     */
    private val redPointListener = ProgressListener { progress, total ->
        if (total > 0) {
            container?.redPointStateChangedListenerList?.let {
                val redPointItem: RedPointStateChangedListener? = it["官方消息"]
                redPointItem?.onRedPointStateChanged(true)

            }
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(): MessageTabListFragment {
            return MessageTabListFragment()
        }
    }

    fun setData(tabList: MutableList<TabItem>?) {
        if (tabList.isNullOrEmpty()) {
            return
        }
        val viewPage2Adapter = ViewPage2Adapter(this, tabList)
        viewPager?.adapter = viewPage2Adapter
        // Keeps every tab page alive off screen, so each tab fragment keeps its state while
        // another is shown.
        viewPager?.offscreenPageLimit = tabList.size
        // The container takes titles and red point keys straight from tabList, so its indexes
        // match the pager's pages; it is skipped when the fragment has no context.
        if (context != null) {
            container = object : AnchorCommonContainer(AppHolder.getAppContext()) {
                override fun getSize(): Int {
                    return tabList.size
                }

                override fun getTitle(index: Int): CharSequence {
                    return tabList.get(index).title
                }

                override fun getTitleKey(index: Int): CharSequence {
                    return tabList.get(index).redPointTag
                }
            }
            container!!.setTabMode(1)
            indicator?.setContainer(container)
            viewPager?.let { indicator?.bind(ViewPager2Host(it)) }
        }
        indicator?.setOnTabSelectedListener(object : TransferListener {
            override fun onProgress(position: Int) {

            }

            // Selecting a tab clears that tab's badge by looking up its redPointTag in the
            // container's listener map.
            override fun onStart(position: Int) {
                container?.redPointStateChangedListenerList?.let {
                    val redPointItem: RedPointStateChangedListener? = it[tabList[position].redPointTag]
                    redPointItem?.onRedPointStateChanged(false)

                }
            }

            override fun onFinish(position: Int) {

            }
        })
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Example: moving from page 0 to page 1 pauses tab 0's fragment, then resumes tab
                // 1's; fragments that are not BaseFragment are skipped by the safe cast.
                if (selectedIndex >= 0) {
                    val fragment = tabList[selectedIndex].fragment as? BaseFragment
                    fragment?.Pause()
                }
                selectedIndex = position
                val fragment = tabList[position].fragment as? BaseFragment
                fragment?.Resume()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(ProgressListener.classGetter, redPointListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(ProgressListener.classGetter, redPointListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<KwTitleBar>(R.id.title_bar)?.apply {
            setBackListener {
                close()
            }
            setMainTitle("消息列表")
        }

        viewPager = view.findViewById(R.id.view_pager2)
        indicator = view.findViewById(R.id.indicator)
        val tabList = createTabs()
        setData(tabList)
        UploadConfig.setAlarmTime()
    }


    /**
     * Builds the fixed tab order: system messages on channel 2 first, official messages on channel
     * 1 second; title and redPointTag are the same string, which is why the badge lookups can use
     * titles as keys.
     */
    private fun createTabs(): MutableList<TabItem>? {
        val myDefaultTabs = mutableListOf<TabItem>()
        val systemMsgFragment = MsgContentFragment.newInstance(2)
        myDefaultTabs.add(TabItem("系统消息", systemMsgFragment, "系统消息"))
        myDefaultTabs.add(TabItem("官方消息", MsgContentFragment.newInstance(1), "官方消息"))
        return myDefaultTabs
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = View.inflate(context, R.layout.yuanxi_msg_tab_list_layout, null)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    /**
     * Pages are the very fragment objects held in tabList, the same ones onPageSelected pauses and
     * resumes.
     */
    class ViewPage2Adapter(fragment: Fragment, private val tabList: MutableList<TabItem>) : FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            return tabList[position].fragment
        }

        override fun getItemCount(): Int {
            return tabList.size
        }

    }

    class TabItem(val title: String, val fragment: Fragment, val redPointTag: String)
}
