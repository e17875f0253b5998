package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import javassist.expr.NewExpr;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;

public final class ReplaceStatementInjector$ReplaceStatementEditor$_edit_closure1 extends Closure implements GeneratedClosure {
    private static SoftReference callSiteArray;
    private static ClassInfo staticClassInfo;
    private Reference expr;
    private Reference newTypeName;

    public ReplaceStatementInjector$ReplaceStatementEditor$_edit_closure1(Object _outerInstance, Object _thisObject, Reference _expr, Reference _newTypeName) {
        super(_outerInstance, _thisObject);
        this.expr = _expr;
        this.newTypeName = _newTypeName;
    }

    @Generated
    public Object doCall() throws Throwable {
        return doCall((Object)null);
    }

    // 日志内容：线程 id、当前类名、所在方法名、被替换的类型及行号
    public Object doCall(Object it) throws Throwable {
        CallSite[] sites = getCallSiteArray();
        return new GStringImpl((Object[])(new Object[]{sites[0].callGetProperty(sites[1].call(Thread.class)),
                sites[2].callGetProperty(sites[3].call(sites[4].callGetProperty(ReplaceStatementInjector.ReplaceStatementEditor.class))),
                sites[5].callGetProperty(sites[6].call(this.expr.get())), this.newTypeName.get(), sites[7].callGetProperty(expr.get())}),
                new String[]{"threadId = ", ", Replace: ", ".", "(): new ", "() :", ""});
    }

    @Generated
    public NewExpr getExpr() {
        return (NewExpr)DefaultTypeTransformation.castToType(this.expr.get(), NewExpr.class);
    }

    @Generated
    public String getNewTypeName() {
        return ShortTypeHandling.castToString(this.newTypeName.get());
    }

    public MetaClass $getStaticMetaClass() {
        Class type = ReplaceStatementInjector$ReplaceStatementEditor$_edit_closure1.class;
        if (type != ReplaceStatementInjector$ReplaceStatementEditor$_edit_closure1.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        else {
            ClassInfo info = staticClassInfo;
            if (info == null) {
                ClassInfo created = ClassInfo.getClassInfo(ReplaceStatementInjector$ReplaceStatementEditor$_edit_closure1.class);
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
        String[] names = new String[8];
        fillCallSiteNames(names);
        return new CallSiteArray(ReplaceStatementInjector$ReplaceStatementEditor$_edit_closure1.class, names);
    }

    private static void fillCallSiteNames(String[] names) {
        names[0] = "id";
        names[1] = "currentThread";
        names[2] = "name";
        names[3] = "get";
        names[4] = "ctCls";
        names[5] = "name";
        names[6] = "where";
        names[7] = "lineNumber";
    }
}
