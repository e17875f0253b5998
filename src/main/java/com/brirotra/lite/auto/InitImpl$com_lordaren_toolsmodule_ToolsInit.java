/*
 * Wraps one ToolsInit built with this object and passes getServicePair, init and
 * initAfterAgreeProtocol straight through to it, so it can be used wherever a ModuleInitializer is
 * expected.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.lordaren.toolsmodule.ToolsInit;

public class InitImpl$com_lordaren_toolsmodule_ToolsInit extends ModuleInitializer {
  private ToolsInit initer = new ToolsInit();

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
