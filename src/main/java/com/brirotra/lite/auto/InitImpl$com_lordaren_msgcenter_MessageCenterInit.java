/*
 * Wraps one MessageCenterInit built with this object and forwards getServicePair, init and
 * initAfterAgreeProtocol to it without change, so it can be handled through the ModuleInitializer
 * type.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.lordaren.msgcenter.MessageCenterInit;

public class InitImpl$com_lordaren_msgcenter_MessageCenterInit extends ModuleInitializer {
  private MessageCenterInit initer = new MessageCenterInit();

  @Override
  public Pair<String, Object> getServicePair() {
    return initer.getServicePair();
  }

  @Override
  public void init(Context context) {
    initer.init(context);
  }

  @Override
  public void initAfterAgreeProtocol(Context context) {
    initer.initAfterAgreeProtocol(context);
  }
}
