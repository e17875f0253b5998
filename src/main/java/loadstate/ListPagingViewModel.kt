/*
 * Pages through a list by walking a queue of URLs, fetching each one in chunks that continue after
 * the id of the last item received. Public request methods pair an id provider with a consumer:
 * refresh and new data start from fresh paging state, while load-more continues the existing
 * state. requestData checks the network, builds the URL and enqueues the call, and handleResponse
 * parses the body and passes it on. Consumers ignore responses whose captured request id no longer
 * matches, move to the next queue URL when a page comes back empty, and otherwise record the
 * cursor and deliver the list through a callback. Load state is published through an observable
 * field.
 */
package loadstate

import androidx.databinding.ObservableField
import logging.LogHelper
import com.norravan.mod.receiver.network.NetworkStateUtil
import network.HttpClient2
import http.HttpRequest
import net.jalvovia.HttpResponse
import model.ListItem
import java.util.UUID

abstract class ListPagingViewModel<T : ListItem> : LoadStateOwner {

    /**
     * Null until the first request creates it through createState, which also resets both indices.
     */
    private var pagingState : PagingState?=null

    /**
     * Position in the URL queue; consumers advance it when the current URL returns nothing.
     */
    private var pageIndex = 0
    /**
     * nextItem yields an item only when pageIndex differs from this value. For example, after
     * pageIndex moves from 0 to 1, the first call returns getItem(1) and the next call returns
     * null.
     */
    private var lastUrlIndex = pageIndex



    // Returns the item for the current URL index once after the index changed, else null
    fun nextItem(): T? {
        if (lastUrlIndex == pageIndex) {
            return null
        }
        lastUrlIndex = pageIndex
        return getItem(pageIndex)
    }

    abstract fun getItem(currentUrlIndex: Int): T

    abstract fun requestUrl(id: String?, size: Int, urlQueueIndex: Int): String

    // Identifies the latest request; responses carrying another id are ignored
    private var requestId: String? = null

    /**
     * Always replaces the state, so the URL is built for queue entry 0 with no last-item id.
     */
    private val refreshIdProvider = {
        pagingState=createState()
        pagingState?.getUrl()
    }


    /**
     * Reuses the existing state so the URL continues after the recorded last-item id.
     */
    private val loadMoreIdProvider = {
        if (pagingState== null) {
            pagingState=createState()
        }
        pagingState?.getUrl()
    }

    abstract fun parseResponse(data: String, readState: Int): MutableList<T>?

    var newDataCallback: (List<T>?) -> Unit = {}
    var loadMoreCallback: (List<T>?) -> Unit = {}
    var refreshCallback: (List<T>?) -> Unit = {}


    private val newDataConsumer: (MutableList<T>?, String?) -> Unit = { list, reqId ->
        LogHelper.logger.log("loadMoreReqConsumer  $reqId")
        if (reqId == requestId) {
            if (list == null || list.isNullOrEmpty()) {

                // With a queue size of 2, pageIndex 0 advances to 1 and retries, while pageIndex 1
                // reports no content. If the state is null, the bound is -1 and the check is
                // always true.
                if (pageIndex >= (pagingState?.getQueueSize() ?: 0) - 1) {
                    setState(LoadStateOwner.STATE_NO_CONTENT)
                } else {
                    pageIndex += 1
                    pagingState?.refresh(null, pageIndex)
                    // Retries through the load-more provider so the advanced queue index is not
                    // reset.
                    requestNewDataAfter()
                }
            } else {
                val item = nextItem()
                if (item != null) {
                    list.add(0, item)
                }
                newDataCallback(list)
                // The item is inserted at the front, so last() is still the final response item
                // used as the cursor.
                pagingState?.refresh(list.last().id, pageIndex)
                setState(LoadStateOwner.STATE_NONE)
            }
        }

    }
    /**
     * A failed HTTP call also reaches this consumer with a null list, so a failure advances to the
     * next URL or ends with loadMoreCallback(null); it never changes the state.
     */
    private val loadMoreConsumer: (MutableList<T>?, String?) -> Unit = { list, reqId ->
        LogHelper.logger.log("loadMoreReqConsumer  $reqId")
        if (reqId == requestId) {
            if (list == null || list.isNullOrEmpty()) {
                if (pageIndex >= (pagingState?.getQueueSize()?:0) -1) {
                    loadMoreCallback(null)
                } else {
                    pageIndex += 1
                    pagingState?.refresh(null, pageIndex)
                    requestLoadMoreAfter()
                }
            } else {
                pagingState?.refresh(list.last().id, pageIndex)
                val item = nextItem()
                if (item != null) {
                    list.add(0, item)
                }
                loadMoreCallback(list)
            }
        }
    }

    /**
     * Same as newDataConsumer, but when the queue is exhausted it also calls
     * refreshCallback(null).
     */
    private val refreshConsumer: (MutableList<T>?, String?) -> Unit = { list, reqId ->
        LogHelper.logger.log("loadMoreReqConsumer  $reqId")
        if (reqId == requestId) {
            if (list == null || list.isNullOrEmpty()) {
                if (pageIndex >= (pagingState?.getQueueSize()?:0) - 1) {
                    refreshCallback(null)
                    setState(LoadStateOwner.STATE_NO_CONTENT)
                } else {
                    pageIndex += 1
                    pagingState?.refresh(null, pageIndex)
                    requestRefreshAfter()
                }
            } else {
                pagingState?.refresh(list.last().id, pageIndex)
                val item = nextItem()
                if (item != null) {
                    list.add(0, item)
                }
                refreshCallback(list)
                setState(LoadStateOwner.STATE_NONE)
            }
        }
    }

    /**
     * Holds the cursor (the last item id) and the queue index; buildUrl turns them, together with
     * the fixed page size, into a request URL.
     */
    abstract class PagingState(
        val size: Int,
        private val urlQueueSize: Int
    ) {

        private var lastItemID: String? = null
        var urlQueueIndex: Int = 0
            private set

        /**
         * Passing a null id restarts the given queue entry from its beginning.
         */
        fun refresh(lastItemID: String?, urlQueueIndex: Int) {
            this.lastItemID = lastItemID
            this.urlQueueIndex = urlQueueIndex
        }

        fun getUrl() = buildUrl(lastItemID, size, urlQueueIndex)

        fun getQueueSize() = urlQueueSize

        abstract fun buildUrl(lastItemID: String?, size: Int, urlQueueIndex: Int): String
    }


    /**
     * The page size is 5 and the URL queue has 2 entries; buildUrl delegates to requestUrl.
     */
    fun createState(): PagingState {
        pageIndex = 0
        lastUrlIndex = pageIndex
        return object : PagingState(
            5, 2
        ) {
            override fun buildUrl(lastItemID: String?, size: Int, urlQueueIndex: Int): String {
                return requestUrl(lastItemID, size, urlQueueIndex)
            }

        }


    }

    fun requestRefresh(){
        LogHelper.logger.log("requestRefresh")
        // A new id makes responses still in flight from earlier requests be ignored.
        requestId = UUID.randomUUID().toString()
        requestData(refreshIdProvider, refreshConsumer)
    }
    fun requestLoadMore() {
        LogHelper.logger.log("requestLoadMoreData")
        // Keeps the current requestId, so a load-more is dropped if a refresh starts before it
        // returns.
        requestData(loadMoreIdProvider, loadMoreConsumer)
    }
    /**
     * The After variants keep both requestId and the paging state, so a consumer's retry on the
     * next queue URL stays valid.
     */
    fun requestLoadMoreAfter() {
        requestData(loadMoreIdProvider, loadMoreConsumer)
    }

    fun requestNewData(){
        LogHelper.logger.log("requestNewData")
        requestId = UUID.randomUUID().toString()
        requestData(refreshIdProvider, newDataConsumer)
    }
    fun requestNewDataAfter(){
        requestData(loadMoreIdProvider, newDataConsumer)
    }
    fun requestRefreshAfter() {
        requestData(loadMoreIdProvider, refreshConsumer)
    }


    private fun requestData(
        idProvider: () -> String?,
        reqConsumer: (MutableList<T>?, String?) -> Unit

    ) {
        // Without a network, no request is sent and no consumer runs.
        if (!NetworkStateUtil.isNetworkConnected()) {
            setState(LoadStateOwner.STATE_NO_CONNECT)
            return
        }

        val url = idProvider()
        val readState =
            if (pagingState?.run { urlQueueIndex == 0 } == true) 1 else 0
        // Captured at send time, so the consumer compares it with whatever requestId holds when
        // the response arrives.
        val reqId = requestId
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(url)) { responseInfo ->
            handleResponse(reqConsumer, reqId, readState, responseInfo)
        }
    }

    private fun handleResponse(
        reqConsumer: (MutableList<T>?, String?) -> Unit,
        reqId: String?,
        readState: Int,
        responseInfo: HttpResponse
    ) {
        if (!responseInfo.isSuccess) {

            // Compares lambda references; only load-more failures go through the consumer.
            if (reqConsumer == loadMoreConsumer) {
                reqConsumer(null, reqId)
            } else {
                setState(LoadStateOwner.STATE_NO_CONNECT)
            }
            return
        }

        val string = responseInfo.bodyText
        LogHelper.getLogger("MsgCenter").log(string)

        // parseResponse may return null, which consumers treat the same as an empty list.
        val theseItems = parseResponse(string, readState)
        reqConsumer(theseItems, reqId)

    }

    override fun getStateField() = stateField

    /**
     * Starts at STATE_LOADING, so the bound view shows loading before any request completes.
     */
    private val stateField = ObservableField<Int>(LoadStateOwner.STATE_LOADING)


}
