package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

public final class ReplaceStatementInjector$_injectClass_closure1 extends Closure implements GeneratedClosure {
    private static SoftReference callSiteArray;
    private static ClassInfo staticClassInfo;

    public ReplaceStatementInjector$_injectClass_closure1(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    @Generated
    public Object doCall() throws Throwable {
        return doCall((Object)null);
    }

    // 用 sEditor 处理传入的构造方法
    public Object doCall(Object it) throws Throwable {
        CallSite[] sites = getCallSiteArray();
        return sites[0].call(it, (Object)sites[1].callGetProperty(ReplaceStatementInjector.class));
    }

    public MetaClass $getStaticMetaClass() {
        Class type = ReplaceStatementInjector$_injectClass_closure1.class;
        if (type != ReplaceStatementInjector$_injectClass_closure1.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        else {
            ClassInfo info = staticClassInfo;
            if (info == null) {
                ClassInfo created = ClassInfo.getClassInfo(ReplaceStatementInjector$_injectClass_closure1.class);
                staticClassInfo = created;
                return created.getMetaClass();
            }
            else {
                return info.getMetaClass();
            }
        }
    }

    private static CallSite[] getCallSiteArray() {
        SoftReference reference = callSiteArray;
        CallSiteArray array;
        if (reference == null || (array = (CallSiteArray)reference.get()) == null) {
            array = createCallSiteArray();
            callSiteArray = new SoftReference(array);
        }

        return array.array;
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[2];
        fillCallSiteNames(names);
        return new CallSiteArray(ReplaceStatementInjector$_injectClass_closure1.class, names);
    }

    private static void fillCallSiteNames(String[] names) {
        names[0] = "instrument";
        names[1] = "sEditor";
    }
}
