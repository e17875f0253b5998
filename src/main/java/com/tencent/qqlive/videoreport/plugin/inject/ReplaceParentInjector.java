package com.tencent.qqlive.videoreport.plugin.inject;

import com.tencent.qqlive.videoreport.plugin.util.ClassUtils;
import com.tencent.qqlive.videoreport.plugin.util.Log;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.lang.ref.SoftReference;

import javassist.ClassPool;
import javassist.CtClass;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

// 把父类替换
public class ReplaceParentInjector implements IClassInjector, GroovyObject {

    @Override
    public boolean injectClass(ClassPool classPool, CtClass ctClass) throws Throwable {
        Reference ctClassRef = new Reference(ctClass);
        CallSite[] callSites = $getCallSiteArray();
        if (ScriptBytecodeAdapter.isCase(callSites[0].callGetProperty((CtClass) ctClassRef.get()), callSites[1].call(replaceParentRules))) {
            callSites[2].call(Log.class, new ReplaceParentInjectorClosure1(this, this));
            return false;
        } else if (ScriptBytecodeAdapter.isCase(callSites[3].callGetProperty((CtClass) ctClassRef.get()), callSites[4].call(replaceParentRules))) {
            callSites[5].call(Log.class, new ReplaceParentInjectorClosure2(this, this));
            return false;
        } else {
            Reference superClsRef = new Reference(null);
            try {
                Object superCls = callSites[6].callGetProperty((CtClass) ctClassRef.get());
                superClsRef.set(superCls);
            } catch (Exception unused) {
                return false;
            } catch (Throwable th) {
                throw th;
            }
            if (ScriptBytecodeAdapter.compareEqual(superClsRef.get(), null)) {
                return false;
            }
            Object targetSuperClsName = callSites[7].call((Object) replaceParentRules, (Object) callSites[8].callGetProperty(superClsRef.get()));
            Reference targetSuperClsNameRef = new Reference(targetSuperClsName);
            if (ScriptBytecodeAdapter.compareEqual(targetSuperClsNameRef.get(), null)) {
                return false;
            }
            callSites[9].call(Log.class, new ReplaceParentInjectorClosure3(this, this, ctClassRef, superClsRef, targetSuperClsNameRef));
            CtClass ctClass2 = (CtClass) ScriptBytecodeAdapter.castToType(callSites[10].call(ClassUtils.class, classPool, targetSuperClsNameRef.get()), CtClass.class);
            if (ScriptBytecodeAdapter.compareEqual(ctClass2, null)) {
                return false;
            }
            if (DefaultTypeTransformation.booleanUnbox(callSites[11].call((CtClass) ctClassRef.get()))) {
                callSites[12].call((CtClass) ctClassRef.get());
            }
            callSites[13].call((CtClass) ctClassRef.get(), ctClass2);
            return true;
        }
    }

    private static void $createCallSiteArray_1(String[] strArr) {
        strArr[0] = "name";
        strArr[1] = "keySet";
        strArr[2] = "d";
        strArr[3] = "name";
        strArr[4] = "values";
        strArr[5] = "d";
        strArr[6] = "superclass";
        strArr[7] = "get";
        strArr[8] = "name";
        strArr[9] = "d";
        strArr[10] = "getClassWithFailCache";
        strArr[11] = "isFrozen";
        strArr[12] = "defrost";
        strArr[13] = "setSuperclass";
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] strArr = new String[14];
        $createCallSiteArray_1(strArr);
        return new CallSiteArray(ReplaceParentInjector.class, strArr);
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

    @Generated
    public ReplaceParentInjector() {
        $getCallSiteArray();
        this.metaClass = $getStaticMetaClass();
    }

    public MetaClass $getStaticMetaClass() {
        if (getClass() != ReplaceParentInjector.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    private transient MetaClass metaClass;

    @Generated
    @Internal
    public MetaClass getMetaClass() {
        MetaClass currentMetaClass = this.metaClass;
        if (currentMetaClass != null) {
            return currentMetaClass;
        }
        this.metaClass = $getStaticMetaClass();
        return this.metaClass;
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass2) {
        this.metaClass = metaClass2;
    }

    @Generated
    @Internal
    public Object invokeMethod(String name, Object args) {
        return getMetaClass().invokeMethod(this, name, args);
    }

    @Generated
    @Internal
    public Object getProperty(String name) {
        return getMetaClass().getProperty(this, name);
    }

    @Generated
    @Internal
    public void setProperty(String name, Object value) {
        getMetaClass().setProperty(this, name, value);
    }

    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    private static ClassInfo $staticClassInfoCopy;
    public static transient boolean __$stMC;
    private static Object replaceParentRules = ScriptBytecodeAdapter.createMap(new Object[]{"android.app.Fragment", "com.tencent.qqlive.module.videoreport.inject.fragment.ReportFragment", "android.app.ListFragment", "com.tencent.qqlive.module.videoreport.inject.fragment.ReportListFragment", "android.app.DialogFragment", "com.tencent.qqlive.module.videoreport.inject.fragment.ReportDialogFragment", "android.preference.PreferenceFragment", "com.tencent.qqlive.module.videoreport.inject.fragment.ReportPreferenceFragment", "androidx.fragment.app.Fragment", "com.tencent.qqlive.module.videoreport.inject.fragment.ReportV4Fragment", "androidx.fragment.app.Fragment", "com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment", "androidx.fragment.app.DialogFragment", "com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment", "android.app.Dialog", "com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog", "android.app.AlertDialog", "com.tencent.qqlive.module.videoreport.inject.dialog.ReportAlertDialog", "androidx.appcompat.app.AlertDialog", "com.tencent.qqlive.module.videoreport.inject.dialog.ReportV7AlertDialog", "android.app.ProgressDialog", "com.tencent.qqlive.module.videoreport.inject.dialog.ReportProgressDialog", "android.media.AudioTrack", "com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack", "android.media.MediaPlayer", "com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer", "android.webkit.WebView", "com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView", "com.tencent.smtt.sdk.WebView", "com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtX5WebView"});
}
