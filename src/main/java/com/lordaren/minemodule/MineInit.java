/*
 * Registers the mine module with the module loader and publishes a MineFragmentFactory as its
 * service, keyed by the FragmentFactory class name; neither init hook does any work.
 */
package com.lordaren.minemodule;

import android.content.Context;
import android.util.Pair;

import annotation.ModuleRegister;

import modules.ModuleInitializer;

import mineservice.MineFragmentFactory;

import app.fragment.FragmentFactory;

@ModuleRegister
public class MineInit extends ModuleInitializer {

    @Override
    public void init(Context context) {

    }

    @Override
    public void initAfterAgreeProtocol(Context context) {

    }

    @Override
    public Pair<String, Object> getServicePair() {
        // The pair's key is the interface's fully qualified name, so lookups must use
        // FragmentFactory.class.getName().
        return new Pair<>(FragmentFactory.class.getName(), new MineFragmentFactory());
    }
}
