/*
 * Wraps one LogInit built with this object and passes getServicePair, init and
 * initAfterAgreeProtocol straight to it, so it can be used wherever a ModuleInitializer is
 * expected.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.dalnonia.log.LogInit;

public class InitImpl$com_dalnonia_log_LogInit extends ModuleInitializer {
  private LogInit initer = new LogInit();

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
