package com.lordaren.msgcenter.push.dialog.check

import android.net.Uri
import deeplink.DeepLinkRouter
import app.push.PushRouter
import push.check.dialog.PushCheckDialogInfo
import router.Route

@Route(path = "/checkDialog")
class PushCheckRouter : DeepLinkRouter() {
    var pushCheckDialogInfo: PushCheckDialogInfo? = null
    var type: String? = null
    var id: String? = null

    override fun parse(data: Uri?) {
        // Cleared on every parse so info from an earlier link is not shown. type and id become
        // null when the query lacks them.
        pushCheckDialogInfo = null
        type = data?.getQueryParameter("type")
        id = data?.getQueryParameter("id")
    }

    override fun hasBackgroundTask(): Boolean {
        return true
    }

    override fun route(): Boolean {
        return PushRouter.showCheckDialog(pushCheckDialogInfo)
    }

    override fun runInBackground() {

    }

}
