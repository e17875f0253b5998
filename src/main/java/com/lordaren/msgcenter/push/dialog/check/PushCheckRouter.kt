/*
 * Deep-link router for the "/checkDialog" path. It shows a check dialog whose content is fetched
 * from the server. parse stores the link's type and id and clears any earlier dialog info,
 * runInBackground fills that info from the check endpoint, and route passes it to PushRouter.
 * route therefore sees data only if parse and then runInBackground ran before it.
 */
package com.lordaren.msgcenter.push.dialog.check

import android.net.Uri
import deeplink.DeepLinkRouter
import app.push.PushRouter
import http.HttpRequest
import msgconfig.MsgUrlProvider
import network.HttpClient2
import org.json.JSONObject
import push.check.dialog.PushCheckDialogInfo
import route.Route

@Route(path = "/checkDialog")
class PushCheckRouter : DeepLinkRouter() {
    var pushCheckDialogInfo: PushCheckDialogInfo? = null
    var type: String? = null
    var id: String? = null

    override fun parse(data: Uri?) {
        // Clearing the info keeps a dialog from a previous link from being shown for this one.
        pushCheckDialogInfo = null
        type = data?.getQueryParameter("type")
        id = data?.getQueryParameter("id")
    }

    /**
     * Returning true marks this router as having work for runInBackground.
     */
    override fun hasBackgroundTask(): Boolean {
        return true
    }

    override fun route(): Boolean {
        return PushRouter.showCheckDialog(pushCheckDialogInfo)
    }

    // Fetches what the dialog shows for this type and id; a failed or refused request leaves the
    // info null, so route shows nothing.
    override fun runInBackground() {
        if (type.isNullOrEmpty() || id.isNullOrEmpty()) {
            return
        }
        // Both values are URI-encoded so that special characters cannot break the query string.
        val url = "${MsgUrlProvider.BASE_URL}/api/v1/msg/push/check?type=${Uri.encode(type)}&id=${Uri.encode(id)}"
        val response = HttpClient2.getInstance().getClient().execute(HttpRequest.create(url))
        if (!response.isSuccess) {
            return
        }
        // A body with no "data" object leaves the info null.
        val data = JSONObject(response.bodyText).optJSONObject("data") ?: return
        pushCheckDialogInfo = PushCheckDialogInfo().apply {
            title = data.optString("title")
            subtitle = data.optString("subtitle")
            message = data.optString("message")
            confirmText = data.optString("confirmText")
            cancelText = data.optString("cancelText")
            hint = data.optString("hint")
            val avatars = data.optJSONArray("avatarUrls")
            // The list is sized from the array length, or is empty when "avatarUrls" is absent,
            // and each entry is read with optString.
            avatarUrls = MutableList(avatars?.length() ?: 0) { avatars?.optString(it) }
        }
    }

}
