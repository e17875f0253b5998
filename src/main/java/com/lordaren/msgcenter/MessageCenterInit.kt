/*
 * Registers the message center module: push starts only after protocol agreement, and UploadConfig
 * is exposed as the service for the IntentAction class name.
 */
package com.lordaren.msgcenter

import android.content.Context
import android.util.Pair
import annotation.ModuleRegister
import modules.ModuleInitializer
import app.callback.IntentAction
import msgconfig.UploadConfig
import app.push.PushService
import app.support.AppHolder

@ModuleRegister
class MessageCenterInit : ModuleInitializer() {
    override fun init(context: Context?) {

    }

    /**
     * Both checks must pass, or push stays uninitialised.
     */
    override fun initAfterAgreeProtocol(context: Context?) {
        if (context != null && AppHolder.isInited()) {
            PushService.init(context)
        }
    }

    override fun getServicePair(): Pair<String, Any?> {
        return Pair(IntentAction::class.java.name, UploadConfig)
    }

}
