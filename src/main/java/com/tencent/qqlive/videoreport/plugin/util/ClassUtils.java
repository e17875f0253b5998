package com.tencent.qqlive.videoreport.plugin.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

public class ClassUtils {
    /**
     * Names that a pool lookup did not find in this run. Every rule looks up its target class for
     * every class, so a missing target is searched on the class path only once.
     */
    static final Set<String> sNotFoundClasses = ConcurrentHashMap.newKeySet();

    public static CtClass getClassWithFailCache(ClassPool pool, String className) throws NotFoundException {
        if (sNotFoundClasses.contains(className)) {
            throw new NotFoundException(className);
        }
        try {
            return pool.get(className);
        } catch (NotFoundException e) {
            sNotFoundClasses.add(className);
            throw e;
        }
    }

    /**
     * Sets javassist's ClassPool.cacheOpenedJarFile where the javassist version has it.
     */
    public static void setCacheOpenedJarFileSafely(ClassPool pool, boolean cache) {
        try {
            ClassPool.class.getField("cacheOpenedJarFile").setBoolean(pool, cache);
        } catch (Exception e) {
            Log.d("ClassPool.cacheOpenedJarFile not set: " + e);
        }
    }

    public static Class findClassSafely(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void recycle() {
        sNotFoundClasses.clear();
    }
}
