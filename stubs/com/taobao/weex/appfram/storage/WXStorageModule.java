/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.appfram.storage;

import com.taobao.weex.common.WXModule;

/** Built-in module; pages reach it by name, the app only names its class. */
public class WXStorageModule extends WXModule {
}
