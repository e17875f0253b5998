package msgconfig

import android.content.Intent
import app.callback.IntentAction
import app.callback.ProgressListener
import event.EventBus
import http.HttpRequest
import network.HttpClient2
import org.json.JSONObject
import prefs.SharedPrefUtil

/**
 * Unread message counts: refresh asks the server and tells every ProgressListener (system count,
 * official count); also the time the message centre was last opened, and the push-opened intent.
 */
object UploadConfig : IntentAction {
    const val PREFS = "msg_config"
    const val KEY_ALARM_TIME = "alarm_time"

    @JvmStatic
    var systemUnread: Long = 0
        private set

    @JvmStatic
    var officialUnread: Long = 0
        private set

    @JvmStatic
    fun refresh() {
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(MsgUrlProvider.getUnreadUrl())) { response ->
            if (response.isSuccess) {
                val data = JSONObject(response.bodyText).optJSONObject("data") ?: return@enqueue
                notifyCounts(data.optLong("system"), data.optLong("official"))
            }
        }
    }

    private fun notifyCounts(system: Long, official: Long) {
        systemUnread = system
        officialUnread = official
        EventBus.getInstance().notifyObservers(ProgressListener.classGetter, object : EventBus.ObjectTask<ProgressListener>() {
            override fun call() {
                ob.onProgressUpdate(system, official)
            }
        })
    }

    @JvmStatic
    fun setAlarmTime() {
        SharedPrefUtil.putLong(PREFS, KEY_ALARM_TIME, System.currentTimeMillis(), false)
    }

    @JvmStatic
    fun getAlarmTime(): Long = SharedPrefUtil.getLong(PREFS, KEY_ALARM_TIME, 0L)

    /** An app link opened from a push notification carries invoker=push. */
    override fun accepts(intent: Intent?): Boolean = intent?.data?.getQueryParameter("invoker") == "push"

    override fun clearState() {
        notifyCounts(0, 0)
    }
}
