/*
 * Shows a bottom dialog of four share targets and turns a tap into a share of the current
 * ShareBean. onCreateContentView inflates the layout and registers this dialog as each icon's
 * click listener, onClick matches the tapped view by identity and forwards to the
 * OnMenuClickListener, and DefaultItemListener builds the WeChat or QQ share parameters. WeChat
 * targets first download and compress the image into thumbnail bytes behind a loading dialog,
 * while QQ targets pass the image URL on directly.
 */
package com.norravan.mod.share

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.DialogHelper
import com.example.basemodule.R
import com.norravan.mod.widget.BottomRoundDialog
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import loading.LoadingDialog
import share.ShareParams
import app.toast.ToastUtils

class ShareMenu(context: Activity) : BottomRoundDialog(context), View.OnClickListener {
    private var menuClickListener: OnMenuClickListener? = null

    /**
     * The setter pushes the value into DefaultItemListener, which reads its own copy on each tap;
     * without it the handlers would find a null bean and share nothing.
     */
    var shareBean: ShareBean? = null
        set(value) {
            field = value
            (menuClickListener as? DefaultItemListener)?.shareBean = value
        }

    private var wxFriendV: View? = null
    private var wxTimelineV: View? = null
    private var qqFriendV: View? = null
    private var qqZoneV: View? = null
    private var closeV: View? = null

    /**
     * Runs after the field initialisers, so menuClickListener is replaced from null here, after
     * the share SDK setup call.
     */
    init {
        ShareInit.initShareSdkIfNeed(context)
        menuClickListener = DefaultItemListener(this, context)
    }

    override fun onClick(v: View?) {
        // The two collector calls bracket the dispatch, so every tap is reported, including taps
        // on views that match no branch.
        EventCollector.getInstance().onViewClickedBefore(v)
        if (v === wxFriendV) {
            menuClickListener?.onWxFriendClick()
        } else if (v === wxTimelineV) {
            menuClickListener?.onWxTimelineClick()
        } else if (v === qqFriendV) {
            menuClickListener?.onQQFriendClick()
        } else if (v === qqZoneV) {
            menuClickListener?.onQQZoneClick()
        } else if (v === closeV) {
            DialogHelper.dismissSafely(this)
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    interface OnMenuClickListener {
        fun onWxFriendClick()
        fun onWxTimelineClick()
        fun onQQFriendClick()
        fun onQQZoneClick()
    }

    /**
     * Each handler does nothing when shareBean is null; the QQ handlers still close the menu in
     * that case, while the WeChat ones leave it open.
     */
    inner class DefaultItemListener(private val shareMenu: ShareMenu, val context: Activity) : OnMenuClickListener {
        var shareBean: ShareBean? = null

        /**
         * The menu is dismissed right after the download is started, without waiting for its
         * result.
         */
        private fun shareWxBitmap(imageUrl: String, friend: Boolean) {
            LoadingDialog.show()
            ShareUtil.httpPicForShare(imageUrl, object : ShareUtil.OnShareBitmapCallback {
                override fun onShareBitmapSuc(bs: ByteArray) {
                    LoadingDialog.dismiss()
                    // Reads the listener's shareBean as it is when the download finishes, not the
                    // bean whose imageUrl was fetched.
                    wxShare(shareBean!!, bs, friend)
                }

                override fun onShareBitmapFail() {
                    LoadingDialog.dismiss()
                    ToastUtils.postTextToast("")
                }
            })
            DialogHelper.dismissSafely(shareMenu)
        }

        private fun wxShare(shareBean: ShareBean, bitmap: ByteArray, friend: Boolean) {
            val shareParams = ShareParams()
                    .wx()
                    .webPage()
                    .title(shareBean.title)
                    .description(shareBean.desc)
                    .webUrl(shareBean.targetUrl)
                    .thumbData(bitmap).build()
            // onWxFriendClick passes true for the chat target and onWxTimelineClick passes false
            // for the timeline.
            if (friend) shareParams.shareToFriend() else shareParams.shareToTimeline()
        }

        override fun onWxFriendClick() {
            shareBean?.let { shareWxBitmap(it.imageUrl, true) }
        }

        override fun onWxTimelineClick() {
            shareBean?.let { shareWxBitmap(it.imageUrl, false) }
        }

        override fun onQQFriendClick() {
            shareBean?.let {
                ShareParams().qq(context)
                        .title(it.title)
                        .summary("")
                        .imageUrl(it.imageUrl)
                        .targetUrl(it.targetUrl)
                        .build()
                        .share()
            }
            DialogHelper.dismissSafely(shareMenu)
        }

        override fun onQQZoneClick() {
            shareBean?.let {
                // The QZone builder takes a list of image URLs, so the single imageUrl is wrapped
                // in a one-element list.
                val pics = arrayListOf<String>()
                pics.add(it.imageUrl)
                ShareParams().qZone(context)
                        .title(it.title)
                        .imageUrls(pics)
                        .targetUrl(it.targetUrl)
                        .build()
                        .share()
            }
            DialogHelper.dismissSafely(shareMenu)
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, rootView: ViewGroup?): View {
        // With attachToRoot set to true, inflate returns rootView rather than the layout's own
        // root, so the icons are looked up from rootView and rootView is returned.
        val root = inflater
                ?.inflate(R.layout.base_layout_share_menu, rootView, true)
        wxFriendV = root?.findViewById(R.id.icon_wx_friend)
        wxTimelineV = root?.findViewById(R.id.icon_wx_timeline)
        qqFriendV = root?.findViewById(R.id.icon_qq_friend)
        qqZoneV = root?.findViewById(R.id.icon_qq_zone)
        closeV = root?.findViewById(R.id.tv_close)

        // A view that is not found stays null and gets no listener, so onClick never matches it.
        wxFriendV?.setOnClickListener(this)
        wxTimelineV?.setOnClickListener(this)
        qqFriendV?.setOnClickListener(this)
        qqZoneV?.setOnClickListener(this)
        closeV?.setOnClickListener(this)
        return root!!
    }

    class ShareBean(
            val title: String,
            val imageUrl: String,
            val targetUrl: String) {
        /**
         * Only the WeChat shares use desc, as the page description.
         */
        var desc: String? = ""
    }
}
