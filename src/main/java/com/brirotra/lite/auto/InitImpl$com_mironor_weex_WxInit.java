/*
 * Wraps one WxInit built with this object and forwards getServicePair, init and
 * initAfterAgreeProtocol to it unchanged, so it can be driven as a ModuleInitializer.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.mironor.weex.WxInit;

public class InitImpl$com_mironor_weex_WxInit extends ModuleInitializer {
  private WxInit initer = new WxInit();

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
