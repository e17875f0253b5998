/*
 * Wraps one ApmInit built with this object and forwards getServicePair, init and
 * initAfterAgreeProtocol to it unchanged, so it can be driven through the ModuleInitializer type.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.dalnonia.apm.ApmInit;

public class InitImpl$com_dalnonia_apm_ApmInit extends ModuleInitializer {
  private ApmInit initer = new ApmInit();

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
