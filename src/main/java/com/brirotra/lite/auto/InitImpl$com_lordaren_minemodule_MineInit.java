/*
 * Wraps one MineInit built with this object and hands each of getServicePair, init and
 * initAfterAgreeProtocol to it unchanged, so it can be driven as a ModuleInitializer.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.lordaren.minemodule.MineInit;

public class InitImpl$com_lordaren_minemodule_MineInit extends ModuleInitializer {
  private MineInit initer = new MineInit();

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
