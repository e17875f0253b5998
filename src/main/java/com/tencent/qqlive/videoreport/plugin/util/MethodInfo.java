package com.tencent.qqlive.videoreport.plugin.util;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.lang.ref.SoftReference;
import java.util.List;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;

public class MethodInfo implements GroovyObject {
    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;
    /**
     * 类名
     */
    private String className = "";
    /**
     * 方法名
     */
    private String methodName = "";
    /**
     * 方法参数列表
     */
    public List<String> methodParams = (List<String>) ScriptBytecodeAdapter.createList(new Object[0]);
    /**
     * 是否为模板
     */
    private boolean isTemplate = false;
    private transient MetaClass metaClass;

    public MethodInfo() {
        $getCallSiteArray();
        metaClass = $getStaticMetaClass();
    }

    public Object isTemplate(boolean param) {
        $getCallSiteArray();
        return (Object) (this.isTemplate = DefaultTypeTransformation.booleanUnbox(param));
    }

    public boolean isTemplate() {
        $getCallSiteArray();
        return this.isTemplate;
    }

    public MethodInfo(String className, String methodName, List<String> methodParams) {
        this(className, methodName, methodParams, false);
    }

    public MethodInfo(String className, String methodName, List<String> methodParams, boolean isTemplate) {
        $getCallSiteArray();
        metaClass = $getStaticMetaClass();
        this.className = ShortTypeHandling.castToString(className);
        this.methodName = ShortTypeHandling.castToString(methodName);
        this.methodParams = (List) DefaultTypeTransformation.castToType(methodParams, List.class);
        this.isTemplate = DefaultTypeTransformation.booleanUnbox(isTemplate);
    }

    public Object className(String value) {
        $getCallSiteArray();
        return className = ShortTypeHandling.castToString(value);
    }

    public String getClassName() {
        $getCallSiteArray();
        return this.className;
    }

    public Object methodName(String value) {
        $getCallSiteArray();
        return this.methodName = ShortTypeHandling.castToString(value);
    }

    public String getMethodName() {
        $getCallSiteArray();
        return this.methodName;
    }

    public Object methodParams(List<String> value) {
        $getCallSiteArray();
        this.methodParams = (List) DefaultTypeTransformation.castToType(value, List.class);
        return value;
    }

    public List<String> getMethodParams() {
        $getCallSiteArray();
        return this.methodParams;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[0];
        return new CallSiteArray(MethodInfo.class, names);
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

    public MetaClass $getStaticMetaClass() {
        if (getClass() != MethodInfo.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = $staticClassInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(getClass());
            $staticClassInfo = info;
        }
        return info.getMetaClass();
    }

    @Generated
    @Internal
    public MetaClass getMetaClass() {
        MetaClass metaClass = this.metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        return this.metaClass = $getStaticMetaClass();
    }

    @Generated
    @Internal
    public Object getProperty(String name) {
        return getMetaClass().getProperty(this, name);
    }

    @Generated
    @Internal
    public Object invokeMethod(String name, Object args) {
        return getMetaClass().invokeMethod(this, name, args);
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    @Generated
    @Internal
    public void setProperty(String name, Object value) {
        getMetaClass().setProperty(this, name, value);
    }
}
