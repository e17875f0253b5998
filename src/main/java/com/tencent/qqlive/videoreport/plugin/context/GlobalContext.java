package com.tencent.qqlive.videoreport.plugin.context;

import com.android.build.gradle.AppExtension;
import com.tencent.qqlive.videoreport.plugin.extension.ExtendInsertRuleExtension;
import com.tencent.qqlive.videoreport.plugin.extension.ExtendJarPathExtension;
import com.tencent.qqlive.videoreport.plugin.extension.VideoReportExtension;
import com.tencent.qqlive.videoreport.plugin.inject.CodeInsertRule;
import com.tencent.qqlive.videoreport.plugin.util.AppConstant;
import com.tencent.qqlive.videoreport.plugin.util.Log;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

import javassist.CtClass;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ArrayUtil;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Project;

public class GlobalContext implements GroovyObject {
    private static /* synthetic */ SoftReference $callSiteArray;
    private transient /* synthetic */ MetaClass metaClass;
    private AppExtension appExtension;
    private Project project;
    private static /* synthetic */ ClassInfo $staticClassInfo;
    private VideoReportExtension videoReportExtension;
    public static transient /* synthetic */ boolean __$stMC;

    public GlobalContext(Project project, AppExtension appExtension) throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        GlobalContext globalContext = this;
        this.metaClass = globalContext.$getStaticMetaClass();
        this.project = (Project)ScriptBytecodeAdapter.castToType(project, Project.class);
        this.appExtension = (AppExtension)ScriptBytecodeAdapter.castToType(appExtension, AppExtension.class);
        if (!BytecodeInterface8.disabledStandardMetaClass()) {
            this.configExtension();
        } else {
            arrcallSite[0].callCurrent(this);
        }
        if (!BytecodeInterface8.disabledStandardMetaClass()) {
            this.configLog();
        } else {
            arrcallSite[1].callCurrent(this);
        }
        if (!BytecodeInterface8.disabledStandardMetaClass()) {
            this.printEnv();
        } else {
            arrcallSite[2].callCurrent(this);
        }
    }

    private void configExtension() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        NamedDomainObjectContainer namedDomainObjectContainer = (NamedDomainObjectContainer)ScriptBytecodeAdapter.castToType(arrcallSite[30].call((Object)this.project, CodeInsertRule.class), NamedDomainObjectContainer.class);
        Object insertRuleExtension = arrcallSite[31].call((Object)arrcallSite[32].callGetProperty((Object)this.project), (Object)"dtAOPConfig", (Object)ExtendInsertRuleExtension.class, (Object)namedDomainObjectContainer);
        Object jarPathExtension = arrcallSite[33].call((Object)arrcallSite[34].callGetProperty((Object)this.project), (Object)"DTJarPathConfig", (Object)ExtendJarPathExtension.class);
        this.videoReportExtension = (VideoReportExtension)ScriptBytecodeAdapter.castToType(arrcallSite[35].call((Object)arrcallSite[36].callGetProperty((Object)this.project), (Object)"videoReport", (Object)VideoReportExtension.class, namedDomainObjectContainer), VideoReportExtension.class);
        if (ScriptBytecodeAdapter.compareEqual((Object)this.videoReportExtension, null)) {
            this.videoReportExtension = (VideoReportExtension)ScriptBytecodeAdapter.castToType(arrcallSite[37].callConstructor(VideoReportExtension.class, (Object)namedDomainObjectContainer), VideoReportExtension.class);
            arrcallSite[38].call((Object)this.videoReportExtension, (Object)arrcallSite[39].callGetPropertySafe((Object)insertRuleExtension));
        }
        arrcallSite[40].call((Object)this.videoReportExtension, jarPathExtension);
    }

    private void configLog() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        if (!__$stMC && !BytecodeInterface8.disabledStandardMetaClass()) {
            arrcallSite[49].call(Log.class, (Object)(this.isDebug() ? arrcallSite[50].callGetProperty(Log.Level.class) : arrcallSite[51].callGetProperty(Log.Level.class)));
            if (!this.isDebug()) {
                return;
            }
            ScriptBytecodeAdapter.setProperty(arrcallSite[52].call(arrcallSite[53].callConstructor(File.class, (Object)this.getBuildDir(), (Object)"dump")), null, CtClass.class, "debugDump");
        } else {
            arrcallSite[41].call(Log.class, (Object)(DefaultTypeTransformation.booleanUnbox(arrcallSite[42].callCurrent(this)) ? arrcallSite[43].callGetProperty(Log.Level.class) : arrcallSite[44].callGetProperty(Log.Level.class)));
            if (!DefaultTypeTransformation.booleanUnbox(arrcallSite[45].callCurrent(this))) {
                return;
            }
            ScriptBytecodeAdapter.setProperty(arrcallSite[46].call(arrcallSite[47].callConstructor(File.class, arrcallSite[48].callCurrent(this), (Object)"dump")), null, CtClass.class, "debugDump");
        }
    }

    private void printEnv() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        arrcallSite[54].call(Log.class, (Object)new GStringImpl(new Object[]{arrcallSite[55].callGetProperty(AppConstant.class)}, new String[]{"", " Welcome to videoreport world ! "}));
        arrcallSite[56].call(Log.class, (Object)arrcallSite[57].call((Object)">>> APP_PACKAGE ", (Object)arrcallSite[58].callGetProperty(arrcallSite[59].callGetProperty((Object)this.appExtension))));
        arrcallSite[60].call(Log.class, (Object)arrcallSite[61].call((Object)">>> VERSION_NAME ", (Object)arrcallSite[62].callGetProperty(arrcallSite[63].callGetProperty((Object)this.appExtension))));
        arrcallSite[64].call(Log.class, (Object)arrcallSite[65].call((Object)">>> MIN_SDK ", (Object)arrcallSite[66].callGetProperty(arrcallSite[67].callGetProperty((Object)this.appExtension))));
        arrcallSite[68].call(Log.class, (Object)arrcallSite[69].call((Object)">>> JAVASSIST_VERSION ", (Object)arrcallSite[70].callGetProperty(CtClass.class)));
    }

    public String getAndroidJarClasspath() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        String androidJarPath = ShortTypeHandling.castToString(arrcallSite[3].call(String.class, ArrayUtil.createArray(arrcallSite[4].callGetProperty(File.class), arrcallSite[5].call(arrcallSite[6].call((Object)this.appExtension)), "platforms", arrcallSite[7].call((Object)this.appExtension), "android.jar")));
        arrcallSite[8].call(Log.class, (Object)arrcallSite[9].call((Object)"AndroidJarPath : ", (Object)androidJarPath));
        return androidJarPath;
    }

    public File getLogDir() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        if (!__$stMC && !BytecodeInterface8.disabledStandardMetaClass()) {
            return (File)ScriptBytecodeAdapter.castToType(arrcallSite[14].callConstructor(File.class, (Object)this.getBuildDir(), (Object)"log"), File.class);
        }
        return (File)ScriptBytecodeAdapter.castToType(arrcallSite[12].callConstructor(File.class, arrcallSite[13].callCurrent(this), (Object)"log"), File.class);
    }

    public Object getProperty(String key) {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        try {
            Object res = arrcallSite[20].call((Object)this.project, (Object)key);
            if (ScriptBytecodeAdapter.compareNotEqual(res, null)) {
                return res;
            }
            String name = ShortTypeHandling.castToString(arrcallSite[21].call(System.class, (Object)key));
            if (ScriptBytecodeAdapter.compareNotEqual(name, null)) {
                return name;
            }
        }
        catch (Throwable e) {
            Log.e("GlobalContext.getProperty(" + key + ") failure, e = " + e.getLocalizedMessage());
        }
        return null;
    }

    public boolean isDebug() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        Object debugFlag = !__$stMC && !BytecodeInterface8.disabledStandardMetaClass() ? arrcallSite[29].call(Boolean.class, this.getProperty("VideoReportDebugLog")) : arrcallSite[27].call(Boolean.class, arrcallSite[28].callCurrent(this, (Object)"VideoReportDebugLog"));
        return DefaultTypeTransformation.booleanUnbox(debugFlag);
    }

    private static /* synthetic */ CallSiteArray $createCallSiteArray() {
        String[] arrstring = new String[71];
        GlobalContext.$createCallSiteArray_1(arrstring);
        return new CallSiteArray(GlobalContext.class, arrstring);
    }

    private static /* synthetic */ void $createCallSiteArray_1(String[] arrstring) {
        arrstring[0] = "configExtension";
        arrstring[1] = "configLog";
        arrstring[2] = "printEnv";
        arrstring[3] = "join";
        arrstring[4] = "separator";
        arrstring[5] = "getAbsolutePath";
        arrstring[6] = "getSdkDirectory";
        arrstring[7] = "getCompileSdkVersion";
        arrstring[8] = "d";
        arrstring[9] = "plus";
        arrstring[10] = "<$constructor$>";
        arrstring[11] = "getBuildDir";
        arrstring[12] = "<$constructor$>";
        arrstring[13] = "getBuildDir";
        arrstring[14] = "<$constructor$>";
        arrstring[15] = "bootClasspath";
        arrstring[16] = "insertJarPath";
        arrstring[17] = "getExtendJarPathExtension";
        arrstring[18] = "toList";
        arrstring[19] = "getInsertRules";
        arrstring[20] = "findProperty";
        arrstring[21] = "getProperty";
        arrstring[22] = "e";
        arrstring[23] = "plus";
        arrstring[24] = "plus";
        arrstring[25] = "plus";
        arrstring[26] = "getLocalizedMessage";
        arrstring[27] = "parseBoolean";
        arrstring[28] = "getProperty";
        arrstring[29] = "parseBoolean";
        arrstring[30] = "container";
        arrstring[31] = "create";
        arrstring[32] = "extensions";
        arrstring[33] = "create";
        arrstring[34] = "extensions";
        arrstring[35] = "create";
        arrstring[36] = "extensions";
        arrstring[37] = "<$constructor$>";
        arrstring[38] = "insertRules";
        arrstring[39] = "insertRules";
        arrstring[40] = "setExtendJarPathExtension";
        arrstring[41] = "setLevel";
        arrstring[42] = "isDebug";
        arrstring[43] = "DEBUG";
        arrstring[44] = "INFO";
        arrstring[45] = "isDebug";
        arrstring[46] = "getAbsolutePath";
        arrstring[47] = "<$constructor$>";
        arrstring[48] = "getBuildDir";
        arrstring[49] = "setLevel";
        arrstring[50] = "DEBUG";
        arrstring[51] = "INFO";
        arrstring[52] = "getAbsolutePath";
        arrstring[53] = "<$constructor$>";
        arrstring[54] = "i";
        arrstring[55] = "TAG";
        arrstring[56] = "i";
        arrstring[57] = "plus";
        arrstring[58] = "applicationId";
        arrstring[59] = "defaultConfig";
        arrstring[60] = "i";
        arrstring[61] = "plus";
        arrstring[62] = "versionName";
        arrstring[63] = "defaultConfig";
        arrstring[64] = "i";
        arrstring[65] = "plus";
        arrstring[66] = "minSdkVersion";
        arrstring[67] = "defaultConfig";
        arrstring[68] = "i";
        arrstring[69] = "plus";
        arrstring[70] = "version";
    }

    private static /* synthetic */ CallSite[] $getCallSiteArray() {
        CallSiteArray callSiteArray;
        SoftReference softReference = $callSiteArray;
        if (softReference == null || (callSiteArray = (CallSiteArray)softReference.get()) == null) {
            callSiteArray = GlobalContext.$createCallSiteArray();
            $callSiteArray = new SoftReference<CallSiteArray>(callSiteArray);
        }
        return callSiteArray.array;
    }

    public MetaClass $getStaticMetaClass() {
        if (this.getClass() != GlobalContext.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            $staticClassInfo = classInfo = ClassInfo.getClassInfo(this.getClass());
        }
        return classInfo.getMetaClass();
    }

    @Generated
    @Internal
    public MetaClass getMetaClass() {
        MetaClass metaClass = this.metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        return this.metaClass = this.$getStaticMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    @Generated
    @Internal
    public Object invokeMethod(String name, Object args) {
        return this.getMetaClass().invokeMethod(this, name, args);
    }

    @Generated
    @Internal
    public void setProperty(String name, Object value) {
        this.getMetaClass().setProperty(this, name, value);
    }

    public List<File> getBootClasspath() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        Object bootClasspath = arrcallSite[15].callGetProperty((Object)this.appExtension);
        return (List<File>)ScriptBytecodeAdapter.castToType(bootClasspath, List.class);
    }

    public File getBuildDir() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        return (File)ScriptBytecodeAdapter.castToType(arrcallSite[10].callConstructor(File.class, (Object)arrcallSite[11].call((Object)this.project), (Object)"datong"), File.class);
    }

    public List<CodeInsertRule> getExtendInsertRules() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        Object codeInsertRules = arrcallSite[18].call(arrcallSite[19].call((Object)this.videoReportExtension));
        return (List<CodeInsertRule>)ScriptBytecodeAdapter.castToType(codeInsertRules, List.class);
    }

    public List<String> getExtendJarClasspath() throws Throwable {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        Object extendJarPathExtension = arrcallSite[17].call((Object)this.videoReportExtension);
        Object insertJarPath = arrcallSite[16].callGetProperty(extendJarPathExtension);
        return (List<String>)ScriptBytecodeAdapter.castToType(insertJarPath, List.class);
    }

    public Project getProject() {
        CallSite[] arrcallSite = GlobalContext.$getCallSiteArray();
        return this.project;
    }
}
