package com.tencent.qqlive.videoreport.plugin.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AccessFlag;

public class Util {
    /** Package of the reporting SDK, the runtime half that the inserted code calls. */
    public static final String SDK_PACKAGE = "com.tencent.qqlive.module.videoreport.";
    /** The SDK's hook class: the one SDK class that gets a statement (the injectHookSuccess rule). */
    public static final String SDK_HOOK_CLASS = SDK_PACKAGE + "inject.InjectHelper";

    private static final String[] SKIP_PACKAGES = {"android.", "androidx.", "kotlin.", "kotlinx."};

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Generated resource and build classes, the framework and support libraries, and the
     * reporting SDK (but for its hook class) are left as they are.
     */
    public static boolean needSkipClass(String className) {
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        if (simpleName.equals("R") || simpleName.startsWith("R$") || simpleName.equals("BuildConfig")) {
            return true;
        }
        for (String skipPackage : SKIP_PACKAGES) {
            if (className.startsWith(skipPackage)) {
                return true;
            }
        }
        return className.startsWith(SDK_PACKAGE) && !className.equals(SDK_HOOK_CLASS);
    }

    /**
     * Reports, after a run, the classes that rules or replacements named but the class path lacks.
     * Missing reporting-SDK classes left classes unchanged, so they are always shown; other rule
     * targets (libraries the app does not use) only in the debug log.
     */
    public static void verifyNotFoundClasses(ClassPool pool) {
        Set<String> sdkClasses = new TreeSet<>();
        for (String className : ClassUtils.sNotFoundClasses) {
            if (className.startsWith(SDK_PACKAGE)) {
                sdkClasses.add(className);
            }
        }
        if (!sdkClasses.isEmpty()) {
            Log.i(">>> reporting SDK classes not found (add the SDK to the inputs or to DTJarPathConfig): " + sdkClasses);
        }
        Log.d(">>> classes not found in the class path: " + new TreeSet<>(ClassUtils.sNotFoundClasses));
    }

    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        return inputStream.readAllBytes();
    }

    public static void printStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        Log.d(writer.toString());
    }

    /**
     * The method of ctCls that a rule names: declared in ctCls with the rule's name and parameter
     * types. For a template rule (a generic parameter, as in RecyclerView.Adapter&lt;VH&gt;) the
     * method whose parameters are subtypes of the rule's is taken, rather than its bridge.
     */
    public static CtMethod getMatchMethod(ClassPool pool, CtClass ctCls, MethodInfo methodInfo) throws NotFoundException {
        List<?> paramNames = methodInfo.getMethodParams();
        CtClass[] params = new CtClass[paramNames.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = pool.get((String) paramNames.get(i));
        }
        if (methodInfo.isTemplate()) {
            for (CtMethod method : ctCls.getDeclaredMethods(methodInfo.getMethodName())) {
                if ((method.getMethodInfo().getAccessFlags() & AccessFlag.BRIDGE) == 0 && isSubtypes(method.getParameterTypes(), params)) {
                    return method;
                }
            }
        }
        return ctCls.getDeclaredMethod(methodInfo.getMethodName(), params);
    }

    private static boolean isSubtypes(CtClass[] types, CtClass[] supertypes) throws NotFoundException {
        if (types.length != supertypes.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!types[i].subtypeOf(supertypes[i])) {
                return false;
            }
        }
        return true;
    }
}
