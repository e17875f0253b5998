/*
 * Application entry point that runs startup and holds back the rest until the protocol is
 * accepted. onCreate stores itself in appContext, then runs AppInitializer and ModuleManager.init.
 * It reads acceptance into agreed, passes that to PandoraConfigurator, and calls
 * initAfterAgreeProtocol only if agreed is true. initDeferred runs that later step, and exitApp
 * clears PrivacyHelper state and ends the process.
 */
package com.brirotra.lite;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import init.AppInitializer;
import modules.ModuleManager;

import app.ui.PrivacyHelper;

import pandora.PandoraConfigurator;

import com.brirotra.lite.splash.ProtocolHelper;

public class SyriNorApp extends MultiDexApplication {
  public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

  public static Context appContext;

  public static boolean agreed;

  public static Context getAppContext() {
    return appContext;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // This is assigned before any initializer runs, so code that reads getAppContext during
    // startup sees it.
    appContext = this;
    AppInitializer.init(this);

    ModuleManager.init(this, SyriNorApp::onAgreeCallback);

    agreed = ProtocolHelper.isProtocolAccepted();
    PandoraConfigurator.setPrivacyPolicyAllowed(agreed);

    if (agreed) {
      ModuleManager.initAfterAgreeProtocol(this);
    }
  }

  public static void onAgreeCallback() {
    PandoraConfigurator.initPandora(appContext);
  }

  /**
   * Skips the call when startup or an earlier call already ran it.
   */
  public static void initDeferred() {
    if (!agreed) {
      agreed = true;
      ModuleManager.initAfterAgreeProtocol(getAppContext());
    }
  }

  public static void exitApp() {
    PrivacyHelper.clearState();
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }
}
