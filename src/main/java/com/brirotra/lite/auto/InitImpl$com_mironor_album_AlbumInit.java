/*
 * Wraps one AlbumInit built with this object and hands getServicePair, init and
 * initAfterAgreeProtocol to it unchanged, so it can be handled through the ModuleInitializer base
 * type.
 */
package com.brirotra.lite.auto;

import android.content.Context;
import android.util.Pair;

import modules.ModuleInitializer;

import com.mironor.album.AlbumInit;

public class InitImpl$com_mironor_album_AlbumInit extends ModuleInitializer {
  private AlbumInit initer = new AlbumInit();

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
