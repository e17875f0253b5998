/*
 * Lazily created singleton that forwards SdkInfo calls to whatever ServiceLocator holds under
 * "SdkInfo", yielding null or an empty name when nothing of that type is there.
 */
package biz;

import android.content.Context;

import androidx.annotation.Nullable;

import service.ServiceLocator;
import provider.IProvider;

public class SdkInfoProvider implements SdkInfo {

    public static volatile SdkInfoProvider instance;
    public SdkInfo info;

    /**
     * Double-checked locking; volatile on instance makes the fully built object visible to threads
     * that skip the lock.
     */
    public static SdkInfoProvider getInstance() {
        if (instance == null) {
            synchronized (SdkInfoProvider.class) {
                if (instance == null) {
                    instance = new SdkInfoProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized @Nullable Context getContext() {
        return getInfo() == null ? null : getInfo().getContext();
    }

    @Override
    public String getSdkName() {
        return getInfo() == null ? "" : getInfo().getSdkName();
    }

    @Nullable
    public final SdkInfo getInfo() {
        // The locator is queried on every call and info is overwritten with each hit, so a
        // provider registered later is picked up on the next call.
        Object service = ServiceLocator.getInstance().getService("SdkInfo");
        if (service instanceof SdkInfo) {
            info = (SdkInfo) service;
            return info;
        }
        return null;
    }
}
