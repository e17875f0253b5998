/*
 * Reading PlatformListener.PROVIDER in the static block initializes that interface as soon as
 * ModuleHolder loads.
 */
package thirdparty;

import observer.ClassGetter;

public final class ModuleHolder {

    // 触发 PlatformListener 的初始化
    static {
        ClassGetter classGetter = PlatformListener.PROVIDER;
    }

    public static Class getFragmentClass() {
        return PlatformListener.class;
    }
}
