package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

public final class NeedInsertLogClosure extends Closure implements GeneratedClosure {
    private static SoftReference $callSiteArray;
    private Reference ctMethod;
    private Reference insertRule;

    public NeedInsertLogClosure(Object _outerInstance, Object _thisObject, Reference ctMethod, Reference insertRule) {
        super(_outerInstance, _thisObject);
        $getCallSiteArray();
        this.ctMethod = ctMethod;
        this.insertRule = insertRule;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[5];
        $createCallSiteArray_1(names);
        return new CallSiteArray(NeedInsertLogClosure.class, names);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "id";
        names[1] = "currentThread";
        names[2] = "longName";
        names[3] = "name";
        names[4] = "getInsertStatement";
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
      Object ruleName = sites[3].call(this.insertRule.get());
      Object insertStatement = sites[4].call(this.insertRule.get());
      return new GStringImpl(new Object[]{
              sites[0].callGetProperty(sites[1].call(Thread.class)),
              sites[2].callGetProperty(this.ctMethod.get()),
              ruleName,
              insertStatement
      }, new String[]{"threadId = ", ", needInsert, method = ", ", insertRuleName = ", ", insertStatement = ", ""});
    }

    public Object doCall() throws Throwable {
      $getCallSiteArray();
      return doCall(null);
    }

    @Generated
    public Object getCtMethod() {
      return ctMethod.get();
    }

    @Generated
    public CodeInsertRule getInsertRule() {
      return (CodeInsertRule) DefaultTypeTransformation.castToType(this.insertRule.get(), CodeInsertRule.class);
    }
}
