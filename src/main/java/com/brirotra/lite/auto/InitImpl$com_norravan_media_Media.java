/*
 * Wraps one Media instance built with this object and forwards getServicePair, init and
 * initAfterAgreeProtocol to it unchanged, so it can be driven as a ModuleInitializer.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.norravan.media.Media;

public class InitImpl$com_norravan_media_Media extends ModuleInitializer {
  private Media initer = new Media();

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
