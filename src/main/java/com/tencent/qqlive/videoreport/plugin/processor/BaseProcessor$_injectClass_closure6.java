package com.tencent.qqlive.videoreport.plugin.processor;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import javassist.CtClass;

import org.codehaus.groovy.runtime.GeneratedClosure;

public final class BaseProcessor$_injectClass_closure6 extends Closure implements GeneratedClosure {
    public BaseProcessor$_injectClass_closure6(Object _outerInstance, Object _thisObject, Reference ctCls) {
        super(_outerInstance, _thisObject);
        this.ctCls = ctCls;
    }

    @Generated
    public Object doCall() {
        return doCall(null);
    }

    public Object doCall(Object it) {
        return ">>> threadId = " + Thread.currentThread().getId() + ","
                + " class [ " + ((CtClass) ctCls.get()).getName() + " ] is skipped";
    }

    @Generated
    public CtClass getCtCls() {
        return (CtClass) ctCls.get();
    }

    private Reference ctCls;
}
