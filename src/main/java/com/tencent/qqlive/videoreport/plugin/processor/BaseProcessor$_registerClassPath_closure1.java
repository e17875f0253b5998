package com.tencent.qqlive.videoreport.plugin.processor;

import com.android.build.api.transform.JarInput;
import com.android.build.api.transform.TransformInput;
import com.tencent.qqlive.videoreport.plugin.util.MultiJarClassPath;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javassist.ClassPool;

import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.GeneratedClosure;

public final class BaseProcessor$_registerClassPath_closure1 extends Closure implements GeneratedClosure {
    public BaseProcessor$_registerClassPath_closure1(Object _outerInstance, Object _thisObject, Reference pool) {
        super(_outerInstance, _thisObject);
        this.pool = pool;
    }

    public Object doCall(Object it) {
        TransformInput input = (TransformInput) it;
        // all jar files which are referenced in program
        List<File> jarFiles = new ArrayList<>();
        for (JarInput jarInput : input.getJarInputs()) {
            jarFiles.add(jarInput.getFile());
        }
        MultiJarClassPath classPath = new MultiJarClassPath(jarFiles);
        ((BaseProcessor) getThisObject()).mJarClassPaths.add(classPath);
        ((ClassPool) pool.get()).appendClassPath(classPath);
        // all folders which are referenced in program
        return DefaultGroovyMethods.each(input.getDirectoryInputs(),
                new BaseProcessor$_registerClassPath_closure1$_closure8(this, getThisObject(), pool));
    }

    @Generated
    public ClassPool getPool() {
        return (ClassPool) pool.get();
    }

    private Reference pool;
}
