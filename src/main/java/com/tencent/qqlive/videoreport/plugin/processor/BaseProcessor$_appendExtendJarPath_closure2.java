package com.tencent.qqlive.videoreport.plugin.processor;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import javassist.ClassPool;
import javassist.NotFoundException;

import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;

public final class BaseProcessor$_appendExtendJarPath_closure2 extends Closure implements GeneratedClosure {
    public BaseProcessor$_appendExtendJarPath_closure2(Object _outerInstance, Object _thisObject, Reference pool) {
        super(_outerInstance, _thisObject);
        this.pool = pool;
    }

    public Object doCall(Object jar) throws NotFoundException {
        return ((ClassPool) pool.get()).appendClassPath(ShortTypeHandling.castToString(jar));
    }

    @Generated
    public ClassPool getPool() {
        return (ClassPool) pool.get();
    }

    private Reference pool;
}
