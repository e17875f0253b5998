/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

/** The built-in "globalEvent" module (events go to the page through fireGlobalEventCallback). */
public class WXGlobalEventModule extends WXModule {
}
