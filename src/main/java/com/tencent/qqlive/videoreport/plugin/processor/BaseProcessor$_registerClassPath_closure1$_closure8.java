package com.tencent.qqlive.videoreport.plugin.processor;

import com.android.build.api.transform.DirectoryInput;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import javassist.ClassPool;
import javassist.NotFoundException;

import org.codehaus.groovy.runtime.GeneratedClosure;

public final class BaseProcessor$_registerClassPath_closure1$_closure8 extends Closure implements GeneratedClosure {
    public BaseProcessor$_registerClassPath_closure1$_closure8(Object _outerInstance, Object _thisObject, Reference pool) {
        super(_outerInstance, _thisObject);
        this.pool = pool;
    }

    public Object doCall(Object directory) throws NotFoundException {
        return ((ClassPool) pool.get()).insertClassPath(((DirectoryInput) directory).getFile().getAbsolutePath());
    }

    @Generated
    public ClassPool getPool() {
        return (ClassPool) pool.get();
    }

    private Reference pool;
}
