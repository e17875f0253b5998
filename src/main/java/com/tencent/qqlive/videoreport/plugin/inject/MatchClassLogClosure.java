package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import javassist.CtClass;

import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

public final class MatchClassLogClosure extends Closure implements GeneratedClosure {
    private static SoftReference $callSiteArray;
    private Reference ctCls;
    private Reference insertRule;

    public MatchClassLogClosure(Object _outerInstance, Object _thisObject, Reference ctCls, Reference insertRule) {
        super(_outerInstance, _thisObject);
        $getCallSiteArray();
        this.ctCls = ctCls;
        this.insertRule = insertRule;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[5];
        $createCallSiteArray_1(names);
        return new CallSiteArray(MatchClassLogClosure.class, names);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "id";
        names[1] = "currentThread";
        names[2] = "getName";
        names[3] = "getClassName";
        names[4] = "getMethodInfo";
    }

    private static CallSite[] $getCallSiteArray() {
        SoftReference reference = $callSiteArray;
        CallSiteArray array;
        if (reference == null || (array = (CallSiteArray) reference.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    public Object doCall(Object it_) throws Throwable {
      CallSite[] sites = $getCallSiteArray();
      Object className = sites[2].call(ctCls.get());
      Object targetClassName = sites[3].call(sites[4].call(insertRule.get()));
      return new GStringImpl(new Object[]{
              sites[0].callGetProperty(sites[1].call(Thread.class)),
              className,
              targetClassName
      }, new String[]{"threadId = ", ", class = ", " , matchClass, targetClass = ", ""});
    }

    public Object doCall() throws Throwable {
      $getCallSiteArray();
      return doCall(null);
    }

    @Generated
    public CtClass getCtCls() {
      return (CtClass) DefaultTypeTransformation.castToType(this.ctCls.get(), CtClass.class);
    }

    @Generated
    public CodeInsertRule getInsertRule() {
      return (CodeInsertRule) DefaultTypeTransformation.castToType(this.insertRule.get(), CodeInsertRule.class);
    }
}
