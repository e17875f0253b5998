/*
 * Wraps one IndexPageInit built with this object and forwards getServicePair, init and
 * initAfterAgreeProtocol to it without change, so it can be handled through the ModuleInitializer
 * base type.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.syrinor.indexpage.IndexPageInit;

public class InitImpl$com_syrinor_indexpage_IndexPageInit extends ModuleInitializer {
  private IndexPageInit initer = new IndexPageInit();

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
