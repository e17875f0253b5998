package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

public final class MatchMethodLogClosure extends Closure implements GeneratedClosure {
    private static SoftReference $callSiteArray;
    private Reference ctMethod;

    public MatchMethodLogClosure(Object _outerInstance, Object _thisObject, Reference ctMethod) {
        super(_outerInstance, _thisObject);
        $getCallSiteArray();
        this.ctMethod = ctMethod;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[2];
        $createCallSiteArray_1(names);
        return new CallSiteArray(MatchMethodLogClosure.class, names);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "id";
        names[1] = "currentThread";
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
      return new GStringImpl(new Object[]{
              sites[0].callGetProperty(sites[1].call(Thread.class)),
              this.ctMethod.get()
      }, new String[]{"threadId = ", ", getMatchMethod, ctMethod = ", ""});
    }

    public Object doCall() throws Throwable {
      $getCallSiteArray();
      return doCall(null);
    }

    @Generated
    public Object getCtMethod() {
      return ctMethod.get();
    }
}
