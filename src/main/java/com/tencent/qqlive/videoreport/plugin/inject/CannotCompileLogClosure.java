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

public final class CannotCompileLogClosure extends Closure implements GeneratedClosure {
    private static SoftReference $callSiteArray;
    private Reference insertRule;

    public CannotCompileLogClosure(Object _outerInstance, Object _thisObject, Reference insertRule) {
        super(_outerInstance, _thisObject);
        $getCallSiteArray();
        this.insertRule = insertRule;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[3];
        $createCallSiteArray_1(names);
        return new CallSiteArray(CannotCompileLogClosure.class, names);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "id";
        names[1] = "currentThread";
        names[2] = "getInsertStatement";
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
      Object insertStatement = sites[2].call(this.insertRule.get());
      return new GStringImpl(new Object[]{
              sites[0].callGetProperty(sites[1].call(Thread.class)),
              insertStatement
      }, new String[]{"threadId = ", ", CannotCompile, insertStatement = ", ""});
    }

    public Object doCall() throws Throwable {
      $getCallSiteArray();
      return doCall(null);
    }

    @Generated
    public CodeInsertRule getInsertRule() {
      return (CodeInsertRule) DefaultTypeTransformation.castToType(this.insertRule.get(), CodeInsertRule.class);
    }
}
