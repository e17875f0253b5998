package com.tencent.qqlive.videoreport.plugin.util;

import groovy.lang.Closure;
import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Plugin;
import org.gradle.api.plugins.PluginContainer;
import org.gradle.api.plugins.UnknownPluginException;

/**
 * 用于兼容各种Android Gradle插件版本的工具类
 */
public class CompatUtils implements GroovyObject {
    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;
    private static Object BASE_PLUGIN_CANDIDATES = ScriptBytecodeAdapter.createList(new Object[]{"com.android.build.gradle.internal.plugins.BasePlugin", "com.android.build.gradle.BasePlugin"});
    private static Object APP_PLUGIN_CANDIDATES = ScriptBytecodeAdapter.createList(new Object[]{"com.android.build.gradle.internal.plugins.AppPlugin", "com.android.build.gradle.AppPlugin"});
    private static Object DYNAMIC_PLUGIN_CANDIDATES = ScriptBytecodeAdapter.createList(new Object[]{"com.android.build.gradle.internal.plugins.DynamicFeaturePlugin", "com.android.build.gradle.DynamicFeaturePlugin"});
    private transient MetaClass metaClass;

    @Generated
    public CompatUtils() {
        $getCallSiteArray();
        metaClass = $getStaticMetaClass();
    }

    private static Plugin findPlugin(PluginContainer container, ArrayList<String> candidates) throws Throwable {
        Reference pluginClsName = new Reference(null);
        CallSite[] sites = $getCallSiteArray();
        Iterator iterator = (Iterator) ScriptBytecodeAdapter.castToType(sites[5].call(candidates), Iterator.class);

        while (iterator.hasNext()) {
            pluginClsName.set(ShortTypeHandling.castToString(iterator.next()));
            Class pluginCls = ShortTypeHandling.castToClass(sites[6].call(ClassUtils.class, (String) pluginClsName.get()));
            if (!ScriptBytecodeAdapter.compareEqual(pluginCls, null)) {
                try {
                    return (Plugin) ScriptBytecodeAdapter.castToType(sites[7].call(container, pluginCls), Plugin.class);
                } catch (UnknownPluginException e) {
                    final class UnknownPluginClosure extends Closure implements GeneratedClosure {
                        private static SoftReference $callSiteArray;
                        private static ClassInfo $staticClassInfo;
                        private Reference target;

                        private static CallSiteArray $createCallSiteArray() {
                            String[] names = new String[1];
                            names[0] = "plus";
                            return new CallSiteArray(UnknownPluginClosure.class, names);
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

                        public UnknownPluginClosure(Object _outerInstance, Object _thisObject, Reference target) {
                            super(_outerInstance, _thisObject);
                            $getCallSiteArray();
                            this.target = target;
                        }

                        public MetaClass $getStaticMetaClass() {
                            if (getClass() != UnknownPluginClosure.class) {
                                return ScriptBytecodeAdapter.initMetaClass(this);
                            }
                            ClassInfo info = $staticClassInfo;
                            if (info == null) {
                                info = ClassInfo.getClassInfo(UnknownPluginClosure.class);
                                $staticClassInfo = info;
                            }
                            return info.getMetaClass();
                        }

                        @Generated
                        public Object doCall() throws Throwable {
                            $getCallSiteArray();
                            return doCall((Object) null);
                        }

                        public Object doCall(Object value) throws Throwable {
                            return $getCallSiteArray()[0].call("unknown plugin: ", (Object) this.target.get());
                        }

                        @Generated
                        public String getTarget() {
                            $getCallSiteArray();
                            return (String) ShortTypeHandling.castToString(this.target.get());
                        }
                    }
                    sites[8].call(Log.class, new UnknownPluginClosure(CompatUtils.class, CompatUtils.class, pluginClsName));
                }
            }
        }

        return (Plugin) ScriptBytecodeAdapter.castToType(null, Plugin.class);
    }

    @Deprecated
    private static Object getTaskManager(Object project) throws Throwable {
        CallSite[] sites = $getCallSiteArray();
        Object plugin = sites[0].callStatic(CompatUtils.class, sites[1].callGetProperty(project), APP_PLUGIN_CANDIDATES);
        if (ScriptBytecodeAdapter.compareEqual(plugin, null)) {
            plugin = sites[2].callStatic(CompatUtils.class, sites[3].callGetProperty(project), DYNAMIC_PLUGIN_CANDIDATES);
        }

        return sites[4].callStatic(CompatUtils.class, plugin, BASE_PLUGIN_CANDIDATES);
    }

    private static Object findTaskManager(Plugin plugin, ArrayList<String> candidates) throws Throwable {
        CallSite[] sites = $getCallSiteArray();
        return sites[9].callStatic(CompatUtils.class, plugin, candidates, "taskManager");
    }

    private static Object findGlobalScope(Plugin plugin, ArrayList<String> candidates) throws Throwable {
        CallSite[] sites = $getCallSiteArray();
        return sites[10].callStatic(CompatUtils.class, plugin, candidates, "globalScope");
    }

    private static Object findFieldInPlugin(Plugin plugin, ArrayList<String> candidates, String fieldName) throws Throwable {
        Reference targetFieldName = new Reference(fieldName);
        Reference result = new Reference(null);
        Reference className = new Reference(null);
        CallSite[] sites = $getCallSiteArray();
        Iterator iterator = (Iterator) ScriptBytecodeAdapter.castToType(sites[11].call(candidates), Iterator.class);

        while (iterator.hasNext()) {
            className.set(ShortTypeHandling.castToString(iterator.next()));
            Object pluginCls = sites[12].call(ClassUtils.class, (String) className.get());
            if (!ScriptBytecodeAdapter.compareEqual(pluginCls, null)) {
                try {
                    result.set(sites[13].call(sites[14].callGetProperty(pluginCls), plugin, (String) targetFieldName.get()));
                } catch (Exception e) {
                    final class MissingFieldClosure extends Closure implements GeneratedClosure {
                        private static SoftReference $callSiteArray;
                        private static ClassInfo $staticClassInfo;
                        private Reference targetFieldName;
                        private Reference target;

                        private static CallSiteArray $createCallSiteArray() {
                            String[] names = new String[1];
                            names[0] = "plus";
                            return new CallSiteArray(MissingFieldClosure.class, names);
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

                        public MissingFieldClosure(Object _outerInstance, Object _thisObject, Reference targetFieldName, Reference target) {
                            super(_outerInstance, _thisObject);
                            $getCallSiteArray();
                            this.targetFieldName = targetFieldName;
                            this.target = target;
                        }

                        public MetaClass $getStaticMetaClass() {
                            if (getClass() != MissingFieldClosure.class) {
                                return ScriptBytecodeAdapter.initMetaClass(this);
                            }
                            ClassInfo info = $staticClassInfo;
                            if (info == null) {
                                info = ClassInfo.getClassInfo(MissingFieldClosure.class);
                                $staticClassInfo = info;
                            }
                            return info.getMetaClass();
                        }

                        @Generated
                        public Object doCall() throws Throwable {
                            $getCallSiteArray();
                            return doCall((Object) null);
                        }

                        public Object doCall(Object value) throws Throwable {
                            return $getCallSiteArray()[0].call((Object) (new GStringImpl(new Object[]{targetFieldName.get()}, new String[]{"Cannot found ", " in: "})), (Object) target.get());
                        }

                        @Generated
                        public String getTarget() {
                            $getCallSiteArray();
                            return (String) ShortTypeHandling.castToString(this.target.get());
                        }

                        @Generated
                        public String getTargetFieldName() {
                            $getCallSiteArray();
                            return (String) ShortTypeHandling.castToString(this.targetFieldName.get());
                        }
                    }
                    sites[15].call(Log.class, new MissingFieldClosure(CompatUtils.class, CompatUtils.class, targetFieldName, className));
                }
            }
        }

        final class FieldValueClosure extends Closure implements GeneratedClosure {
            private static SoftReference $callSiteArray;
            private static ClassInfo $staticClassInfo;
            private Reference targetField;

            private static CallSiteArray $createCallSiteArray() {
                String[] names = new String[1];
                names[0] = "plus";
                return new CallSiteArray(FieldValueClosure.class, names);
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

            public FieldValueClosure(Object _outerInstance, Object _thisObject, Reference targetField) {
                super(_outerInstance, _thisObject);
                $getCallSiteArray();
                this.targetField = targetField;
            }

            public MetaClass $getStaticMetaClass() {
                if (getClass() != FieldValueClosure.class) {
                    return ScriptBytecodeAdapter.initMetaClass(this);
                }
                ClassInfo info = $staticClassInfo;
                if (info == null) {
                    info = ClassInfo.getClassInfo(FieldValueClosure.class);
                    $staticClassInfo = info;
                }
                return info.getMetaClass();
            }

            @Generated
            public Object doCall() throws Throwable {
                $getCallSiteArray();
                return doCall((Object) null);
            }

            public Object doCall(Object value) throws Throwable {
                return $getCallSiteArray()[0].call("targetField:", (Object) this.targetField.get());
            }

            @Generated
            public Object getTargetField() {
                $getCallSiteArray();
                return this.targetField.get();
            }
        }
        sites[16].call(Log.class, new FieldValueClosure(CompatUtils.class, CompatUtils.class, result));
        return result.get();
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[17];
        $createCallSiteArray_1(names);
        return new CallSiteArray(CompatUtils.class, names);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "findPlugin";
        names[1] = "plugins";
        names[2] = "findPlugin";
        names[3] = "plugins";
        names[4] = "findTaskManager";
        names[5] = "iterator";
        names[6] = "findClassSafely";
        names[7] = "getPlugin";
        names[8] = "d";
        names[9] = "findFieldInPlugin";
        names[10] = "findFieldInPlugin";
        names[11] = "iterator";
        names[12] = "findClassSafely";
        names[13] = "getProperty";
        names[14] = "metaClass";
        names[15] = "d";
        names[16] = "d";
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
        if (getClass() != CompatUtils.class) {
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
