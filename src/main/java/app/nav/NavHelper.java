/*
 * Reading ViewModeListener.classGetter in the static initializer forces that interface to
 * initialize when NavHelper loads, and that getter points back at modeListenerClass. bindMode has
 * an empty body.
 */
package app.nav;

import observer.ClassGetter;

public final class NavHelper {

    static {
        // 触发 ViewModeListener 的初始化
        ClassGetter classGetter = ViewModeListener.classGetter;
    }

    public static Class modeListenerClass() {
        return ViewModeListener.class;
    }

    public static void bindMode(ViewModeListener listener, int mode) {
    }

}
