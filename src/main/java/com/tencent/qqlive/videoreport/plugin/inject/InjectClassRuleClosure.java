package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import javassist.ClassPool;
import javassist.CtClass;

import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

public final class InjectClassRuleClosure extends Closure implements GeneratedClosure {
    private static SoftReference $callSiteArray;
    private Reference hasChange;
    private Reference pool;
    private Reference ctCls;

    public InjectClassRuleClosure(Object _outerInstance, Object _thisObject, Reference hasChange, Reference pool, Reference ctCls) {
        super(_outerInstance, _thisObject);
        $getCallSiteArray();
        this.hasChange = hasChange;
        this.pool = pool;
        this.ctCls = ctCls;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[3];
        $createCallSiteArray_1(names);
        return new CallSiteArray(InjectClassRuleClosure.class, names);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "or";
        names[1] = "doInject";
        names[2] = "doCall";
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

    public Object call(CodeInsertRule rule, int index) throws Throwable {
      return $getCallSiteArray()[2].callCurrent(this, rule, Integer.valueOf(index));
    }

    public Object doCall(CodeInsertRule rule, int index) throws Throwable {
      CallSite[] sites = $getCallSiteArray();
      // hasChange = hasChange | doInject(rule, pool, ctCls)
      Object result = sites[0].call(this.hasChange.get(),
              sites[1].callCurrent(this, rule, this.pool.get(), this.ctCls.get()));
      this.hasChange.set(DefaultTypeTransformation.castToType(result, Boolean.class));
      return result;
    }

    @Generated
    public CtClass getCtCls() {
      return (CtClass) DefaultTypeTransformation.castToType(this.ctCls.get(), CtClass.class);
    }

    @Generated
    public Boolean getHasChange() {
      return (Boolean) DefaultTypeTransformation.castToType(this.hasChange.get(), Boolean.class);
    }

    @Generated
    public ClassPool getPool() {
      return (ClassPool) DefaultTypeTransformation.castToType(this.pool.get(), ClassPool.class);
    }
}
