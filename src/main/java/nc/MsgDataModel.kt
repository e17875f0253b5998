package nc

import app.json.GsonProvider
import app.support.AppHolder
import com.lordaren.msgcenter.R
import loadstate.ListPagingViewModel
import model.MessageInfo
import model.TextInfo
import msgconfig.MsgUrlProvider
import msgmodel.MessageItem
import org.json.JSONObject
import scheme.SchemeRouter

/**
 * Messages of one channel (1 official, 2 system): unread ones first (URL index 0), then, after a
 * division row, the read ones (URL index 1). A click opens the message's link.
 */
class MsgDataModel : ListPagingViewModel<MessageItem>() {

    private var channel = -1

    fun setChannel(channel: Int) {
        this.channel = channel
    }

    override fun getItem(currentUrlIndex: Int): MessageItem =
        TextInfo(AppHolder.getAppContext().getString(R.string.msg_read_division))

    override fun requestUrl(id: String?, size: Int, urlQueueIndex: Int): String =
        MsgUrlProvider.getListUrl(channel, if (urlQueueIndex == 0) 1 else 0, id, size)

    override fun parseResponse(data: String, readState: Int): MutableList<MessageItem>? {
        val list = JSONObject(data).optJSONObject("data")?.optJSONArray("list") ?: return null
        val items = GsonProvider.getGson().fromJson(list.toString(), Array<MessageInfo>::class.java)
        items.forEach { if (it.readStatus == null) it.readStatus = readState }
        return items.toMutableList()
    }

    fun onItemClicked(info: MessageInfo?) {
        val scheme = info?.scheme
        if (!scheme.isNullOrEmpty()) {
            SchemeRouter.createRequest(scheme).start()
        }
    }
}
