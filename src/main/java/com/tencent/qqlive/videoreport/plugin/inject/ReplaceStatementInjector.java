package com.tencent.qqlive.videoreport.plugin.inject;

import com.tencent.qqlive.videoreport.plugin.util.Log;
import com.tencent.qqlive.videoreport.plugin.util.Util;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.util.Map;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.expr.ExprEditor;
import javassist.expr.NewExpr;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;

public class ReplaceStatementInjector implements IClassInjector, GroovyObject {

    private static ClassInfo staticClassInfo;
    private static volatile ReplaceStatementEditor sEditor;
    /**
     * 这个类是否已做过修改，作为整个任务的一个状态值
     */
    private static ThreadLocal<Boolean> sHasChanged = new ThreadLocal<>();
    private transient MetaClass metaClass;

    public static class ReplaceStatementEditor extends ExprEditor {
        // 当前正在注入的类
        public static ThreadLocal<CtClass> ctCls = new ThreadLocal<>();

        // 替换new XXX()的规则
        private static final Object replaceNewRules = ScriptBytecodeAdapter.createMap(new Object[]{
                "android.app.Dialog", "com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog",
                "android.app.ProgressDialog", "com.tencent.qqlive.module.videoreport.inject.dialog.ReportProgressDialog",
                "android.webkit.WebChromeClient", "com.tencent.qqlive.module.videoreport.inject.webview.webclient.ReportWebChromeClient",
                "android.webkit.WebViewClient", "com.tencent.qqlive.module.videoreport.inject.webview.webclient.ReportWebViewClient",
                "com.tencent.smtt.sdk.WebViewClient", "com.tencent.qqlive.module.videoreport.inject.webview.webclient.ReportX5CoreWebViewClient",
                "com.tencent.smtt.sdk.WebChromeClient", "com.tencent.qqlive.module.videoreport.inject.webview.webclient.ReportX5CoreWebChromeClient",
                "android.media.AudioTrack", "com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack" ,
                "android.media.MediaPlayer" , "com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer",
                "android.media.AudioTrack$Builder", "com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack$Builder",

                "android.webkit.WebView", "com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView",
                "com.tencent.smtt.sdk.WebView", "com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtX5WebView",

                "android.app.AlertDialog", "com.tencent.qqlive.module.videoreport.inject.dialog.ReportAlertDialog",
                "androidx.appcompat.app.AlertDialog" , "com.tencent.qqlive.module.videoreport.inject.dialog.ReportV7AlertDialog",
        });

        @Override
        public void edit(NewExpr brandNewExpr) throws CannotCompileException {
            NewExpr expr = brandNewExpr;
            String newTypeName = brandNewExpr.getClassName();

            Object newTypeDesc = ((Map<?, ?>) replaceNewRules).get(newTypeName);
            if (newTypeDesc != null) {
                try {
                    expr.replace("{$_ = new " + newTypeDesc + "($$);}");
                    Log.d(new ReplaceStatementInjector$ReplaceStatementEditor$_edit_closure1(this, this,
                            new Reference(expr), new Reference(newTypeName)));
                    sHasChanged.set(true);
                } catch (Exception e) {
                    Util.printStackTrace(e);
                }
            }
        }
    }

    @Generated
    public ReplaceStatementInjector() {
        metaClass = $getStaticMetaClass();
    }

    private static void initEditor() {
        if (sEditor == null) {
            synchronized (ReplaceStatementInjector.class) {
                if (sEditor == null) {
                    sEditor = new ReplaceStatementEditor();
                }
            }
        }
    }

    @Override
    public boolean injectClass(ClassPool classPool, CtClass ctClass) {
        initEditor();
        sEditor.ctCls.set(ctClass);
        sHasChanged.set(false);
        DefaultGroovyMethods.each(ctClass.getConstructors(), new ReplaceStatementInjector$_injectClass_closure1(this, this));
        DefaultGroovyMethods.each(ctClass.getDeclaredMethods(), new ReplaceStatementInjector$_injectClass_closure2(this, this));
        return sHasChanged.get();
    }

    public MetaClass $getStaticMetaClass() {
        if (getClass() != ReplaceStatementInjector.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = staticClassInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(getClass());
            staticClassInfo = info;
        }
        return info.getMetaClass();
    }

    @Generated
    @Internal
    public MetaClass getMetaClass() {
        MetaClass current = this.metaClass;
        if (current != null) {
            return current;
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
