package com.tencent.qqlive.videoreport.plugin.inject;

import javassist.ClassPool;
import javassist.CtClass;

/**
 * One kind of class rewriting. Returns true if it changed the class.
 */
public interface IClassInjector {
    boolean injectClass(ClassPool pool, CtClass ctCls) throws Throwable;
}
