package com.tencent.qqlive.videoreport.plugin.util;

/**
 * Decides which jar entries are loaded into the class pool and handed to the injectors.
 */
public class ClassFileVisitor {
    /**
     * True while the reporting SDK's classes come in with the inputs, so its hook class gets its
     * marker statement. False once the SDK is given as extra jars (DTJarPathConfig).
     */
    public static boolean sNeedInjectSdkFile = true;

    public static boolean needVisit(String entryName) {
        if (!entryName.endsWith(".class") || entryName.startsWith("META-INF/")
                || entryName.endsWith("module-info.class")) {
            return false;
        }
        if (entryName.startsWith(Util.SDK_PACKAGE.replace('.', '/'))) {
            return sNeedInjectSdkFile;
        }
        return true;
    }
}
