/*
 * Push receiver that handles notification events. A shown notification triggers an UploadConfig
 * refresh. A click opens the "scheme" URI found in the custom-content JSON as a VIEW intent in a
 * new task. A cleared notification is only logged, and every other callback is left empty.
 */
package com.lordaren.msgcenter.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import logging.LogHelper
import msgconfig.UploadConfig
import org.json.JSONObject

class MessageReceiver : XGPushBaseReceiver() {

    // 通知展示
    override fun onNotificationShowedResult(
        context: Context,
        notifiShowedRlt: XGPushShowedResult
    ) {
        LogHelper.log("onNotificationShowedResult")
        // The refresh runs on every displayed notification, independent of its content.
        UploadConfig.refresh()
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {

    }

    override fun onSetTagResult(context: Context, errorCode: Int, tagName: String) {

    }

    override fun onDeleteTagResult(context: Context, errorCode: Int, tagName: String) {

    }

    override fun onQueryTagsResult(
        context: Context,
        errorCode: Int,
        data: String,
        operateName: String
    ) {

    }

    override fun onDeleteAttributeResult(context: Context, errorCode: Int, s: String) {

    }

    override fun onSetAttributeResult(context: Context, errorCode: Int, s: String) {

    }

    override fun onSetAccountResult(context: Context, errorCode: Int, account: String) {

    }

    override fun onDeleteAccountResult(context: Context, errorCode: Int, account: String) {

    }

    override fun onTextMessage(
        context: Context,
        message: XGPushTextMessage
    ) {

    }

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {

    }

    override fun onNotificationClickedResult(
        context: Context?,
        message: XGPushClickedResult?
    ) {
        // A null context or message ends handling with nothing logged.
        context ?: return
        message ?: return
        var text = ""
        if (message.actionType == NotificationAction.clicked.type) {
            // 通知在通知栏被点击，用户若不想拉起应用，开发者无需处理该分支
            // 通知在通知欄被點擊，用戶若不想拉起應用，開發者無需處理該分支
            text = "通知被打开 :$message"
            val content = message.customContent
            // Without custom content there is nothing to route, so the method returns before
            // logging.
            if (content.isNullOrEmpty()) {
                return
            }
            // A parse failure or a startActivity failure, such as no activity matching the URI, is
            // swallowed, so the click does nothing.
            try {
                val scheme = JSONObject(content).optString("scheme")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
                // NEW_TASK is needed because the receiver's context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (_: Exception) {
            }
        } else if (message.actionType == NotificationAction.delete.type) {
            // 通知被清除
            // 通知被清除
            text = "通知被清除 :$message"
        }
        // Action types other than click and delete log an empty text.
        LogHelper.log(text)
    }
}
