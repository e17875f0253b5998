package com.tencent.qqlive.videoreport.plugin.processor;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import javassist.ClassPool;
import javassist.CtClass;

import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.InvokerHelper;

public final class BaseProcessor$_injectClass_closure5 extends Closure implements GeneratedClosure {
    public BaseProcessor$_injectClass_closure5(Object _outerInstance, Object _thisObject, Reference pool, Reference ctCls, Reference hasChanged) {
        super(_outerInstance, _thisObject);
        this.pool = pool;
        this.ctCls = ctCls;
        this.hasChanged = hasChanged;
    }

    public Object doCall(Object injectorType) {
        Object injector = InvokerHelper.getProperty(injectorType, "injector");
        Object injected = InvokerHelper.invokeMethod(injector, "injectClass", new Object[]{pool.get(), ctCls.get()});
        Object changed = InvokerHelper.invokeMethod(hasChanged.get(), "or", injected);
        hasChanged.set((Boolean) changed);
        return changed;
    }

    @Generated
    public CtClass getCtCls() {
        return (CtClass) ctCls.get();
    }

    @Generated
    public Boolean getHasChanged() {
        return (Boolean) hasChanged.get();
    }

    @Generated
    public ClassPool getPool() {
        return (ClassPool) pool.get();
    }

    private Reference pool;
    private Reference ctCls;
    private Reference hasChanged;
}
