/*
 * Registers the index page as a module whose service pair exposes an IndexFragmentProvider; init
 * does no work beyond setting a once-only static flag.
 */
package com.syrinor.indexpage;

import android.content.Context;
import android.util.Pair;

import annotation.ModuleRegister;

import modules.ModuleInitializer;

import app.index.IndexFragmentProvider;

import app.nav.FragmentFactory;

@ModuleRegister
public class IndexPageInit extends ModuleInitializer {
    private static boolean isInit;

    @Override
    public void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {

    }

    @Override
    public Pair<String, Object> getServicePair() {
        // The key is the FragmentFactory class name, so lookups by that name get this provider,
        // and each call builds a new provider.
        return new Pair<>(FragmentFactory.class.getName(), new IndexFragmentProvider());
    }
}
