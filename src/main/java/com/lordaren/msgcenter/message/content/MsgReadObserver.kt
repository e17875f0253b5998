/*
 * Tracks the widest span of list positions the user has had on screen and reports the messages in
 * that span as read. startObserving seeds the span from the current layout and then widens it on
 * every scroll through updateVisibleRange. reportRead reads the span through collectMessageIds,
 * posts the collected ids to the channel's mark-read URL, and resets the span once the response
 * arrives. Nothing is collected until startObserving has run at least once.
 */
package com.lordaren.msgcenter.message.content

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import http.HttpRequest
import net.jalvovia.HttpResponse
import logging.LogHelper
import msgconfig.MsgUrlProvider
import msgconfig.UploadConfig
import model.MessageInfo
import network.HttpClient2
import org.json.JSONArray
import org.json.JSONObject

class MsgReadObserver(private var recyclerView: RecyclerView?, private val mChannel: Int) {
    private var started = false
    /**
     * The two bounds start at MAX_VALUE and MIN_VALUE to mean an empty span, and they only ever
     * grow. For example, seeing rows 0..4 and then 3..8 gives a span of 0..8.
     */
    var firstVisiblePosition = Int.MAX_VALUE
    var lastVisiblePosition = Int.MIN_VALUE

    private fun collectMessageIds(): MutableList<String> {
        val result = mutableListOf<String>()
        (recyclerView?.adapter as? MsgAdapter)?.run {
            var index = firstVisiblePosition
            // Clamping to data.size keeps the loop inside the adapter data; with last=8 and 5
            // items, the limit is 5. With the initial bounds the limit is MIN_VALUE+1, so the loop
            // never runs.
            val limit = minOf(data.size, lastVisiblePosition + 1)
            while (index < limit) {
                // An exception on one index, such as a -1 position, skips only that index and the
                // loop moves on.
                try {
                    val item = data[index] as? MessageInfo
                    // A missing item counts as type 101, and type 101 rows are never reported.
                    val type = item?.itemType ?: 101
                    if (item != null && type != 101) {
                        val sign = item.readStatus
                        // Only a readStatus of exactly 0 excludes the item; null or any other
                        // value is reported.
                        if (sign == null || sign != 0) {
                            val id = item.id
                            if (id != null) {
                                LogHelper.log(item.content)
                                result.add(id)
                            }
                        }
                    }
                } catch (_: Exception) {
                }
                index++
            }
        }
        return result
    }


    fun startObserving():Unit {
        // The guard stops repeated calls from attaching a second scroll listener.
        if(started){
            return
        }
        started = true
        // Seeding here records rows already visible before the user scrolls.
        recyclerView?.let { ricycerView ->
            updateVisibleRange(ricycerView)
        }

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateVisibleRange(recyclerView)
            }
        })
    }


    private fun updateVisibleRange(recyclerView: RecyclerView) {
        // With any layout manager that is not a LinearLayoutManager, the span is left unchanged.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()

        firstVisiblePosition = minOf(firstVisiblePosition, first)
        lastVisiblePosition = maxOf(lastVisiblePosition, last)
        LogHelper.log("first:${first}   last:${last}")
    }

    fun reportRead() {
        val msgIds: MutableList<String> = collectMessageIds()
        // With no ids, no request is sent and the span is kept for the next call.
        if (msgIds.isEmpty()) {
            return
        }

        val array = JSONArray()
        for (item in msgIds) {
            array.put(item)
        }

        val obj = JSONObject()
        obj.putOpt("ids", array)
        val header = HashMap<String, String>()
        header["Content-Type"] = "application/json"
        // The request is sent asynchronously, and the callback resets the span whatever the
        // response says. Rows scrolled past between sending and the reply are dropped too.
        HttpClient2.getInstance().getClient().enqueue(
            HttpRequest.post(
                MsgUrlProvider.getMarkReadUrl(mChannel),
                header,
                obj.toString().toByteArray(Charsets.UTF_8)
            )
        ) { response: HttpResponse ->

            LogHelper.log(response.bodyText)
            UploadConfig.refresh(
                )
            firstVisiblePosition = Int.MAX_VALUE
            lastVisiblePosition = Int.MIN_VALUE
        }
    }
}
