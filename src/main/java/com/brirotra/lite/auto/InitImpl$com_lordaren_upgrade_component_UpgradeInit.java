/*
 * Wraps one UpgradeInit built with this object and forwards getServicePair, init and
 * initAfterAgreeProtocol to it unchanged, so the upgrade component can be driven through the
 * ModuleInitializer type.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.lordaren.upgrade.component.UpgradeInit;

public class InitImpl$com_lordaren_upgrade_component_UpgradeInit extends ModuleInitializer {
  private UpgradeInit initer = new UpgradeInit();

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
