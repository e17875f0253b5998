package msgconfig

import config.ServerConfig

/** Message-centre endpoints: lists by channel (1 official, 2 system) and read state, mark read, unread counts. */
object MsgUrlProvider {
    @JvmField
    val BASE_URL: String = ServerConfig.selectUrl("https://mp.creator.example", "https://mp.creator.example")

    /** readState 1 = unread messages, 0 = read ones; paged by the last item's id. */
    @JvmStatic
    fun getListUrl(channel: Int, readState: Int, lastId: String?, size: Int): String =
        "$BASE_URL/api/v1/msg/list?channel=$channel&readState=$readState&size=$size" +
            if (lastId.isNullOrEmpty()) "" else "&lastId=$lastId"

    @JvmStatic
    fun getMarkReadUrl(channel: Int): String = "$BASE_URL/api/v1/msg/read?channel=$channel"

    @JvmStatic
    fun getUnreadUrl(): String = "$BASE_URL/api/v1/msg/unread"
}
