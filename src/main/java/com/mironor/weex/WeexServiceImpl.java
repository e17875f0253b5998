/*
 * Provides the WeexModule service by passing the method name and callback to WeexInvokeUtils,
 * discarding any exception it throws.
 */
package com.mironor.weex;

import com.mironor.weex.utils.WeexInvokeUtils;

import service.WeexModule;

public class WeexServiceImpl implements WeexModule {
    @Override
    public void invokeWeexMethod(String method, WeexCallback invokeMethodCallback) {
        try {
            WeexInvokeUtils.invokeWeexModuleMethod(method, invokeMethodCallback);
        } catch (Exception e) {
        }
    }
}
