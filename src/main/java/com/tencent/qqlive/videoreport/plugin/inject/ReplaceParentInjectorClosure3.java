package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import javassist.CtClass;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

public final class ReplaceParentInjectorClosure3 extends Closure implements GeneratedClosure {
    public ReplaceParentInjectorClosure3(Object _outerInstance, Object _thisObject, Reference ctCls, Reference superCls, Reference targetSuperClsName) {
        super(_outerInstance, _thisObject);
        $getCallSiteArray();
        this.ctCls = ctCls;
        this.superCls = superCls;
        this.targetSuperClsName = targetSuperClsName;
    }

    @Generated
    public Object doCall() throws Throwable {
        $getCallSiteArray();
        return doCall(null);
    }

    public Object doCall(Object arg) throws Throwable {
        CallSite[] callSites = $getCallSiteArray();
        return new GStringImpl(new Object[]{callSites[0].callGetProperty(callSites[1].call(Thread.class)), callSites[2].call(this.ctCls.get()), callSites[3].callGetProperty(this.superCls.get()), this.targetSuperClsName.get()}, new String[]{"threadId = ", ", ", " 的父类 ", " 需要替换为 ", ""});
    }

    @Generated
    public CtClass getCtCls() {
        $getCallSiteArray();
        return (CtClass) DefaultTypeTransformation.castToType(this.ctCls.get(), CtClass.class);
    }

    @Generated
    public Object getSuperCls() {
        $getCallSiteArray();
        return this.superCls.get();
    }

    @Generated
    public Object getTargetSuperClsName() {
        $getCallSiteArray();
        return this.targetSuperClsName.get();
    }

    private static void $createCallSiteArray_1(String[] strArr) {
        strArr[0] = "id";
        strArr[1] = "currentThread";
        strArr[2] = "getName";
        strArr[3] = "name";
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] strArr = new String[4];
        $createCallSiteArray_1(strArr);
        return new CallSiteArray(ReplaceParentInjectorClosure3.class, strArr);
    }

    private static CallSite[] $getCallSiteArray() {
        SoftReference softReference = $callSiteArray;
        CallSiteArray callSiteArray;
        if (softReference == null || (callSiteArray = (CallSiteArray) softReference.get()) == null) {
            callSiteArray = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(callSiteArray);
        }
        return callSiteArray.array;
    }

    public MetaClass $getStaticMetaClass() {
        if (getClass() != ReplaceParentInjectorClosure3.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;
    private Reference ctCls;
    private Reference superCls;
    private Reference targetSuperClsName;
}
