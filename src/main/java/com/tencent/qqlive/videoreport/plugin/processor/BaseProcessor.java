/*
 * Runs a bytecode-injection pass over Android transform inputs with Javassist. doTransform builds
 * one ClassPool from android.jar, the referenced inputs' jars and directories and any extend jars.
 * It then configures the code-insert injector and hands the real inputs to the subclass's
 * doInject. Subclasses call handleSingleFile for single class files and handleJar for jars. Both
 * routes share mClassPool and pass every class through injectClass, which runs every injector and
 * writes changed bytecode out. After injection the jar class paths opened during setup are closed.
 */
package com.tencent.qqlive.videoreport.plugin.processor;

import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.tencent.qqlive.videoreport.plugin.config.Config;
import com.tencent.qqlive.videoreport.plugin.context.GlobalContext;
import com.tencent.qqlive.videoreport.plugin.inject.CodeInsertInjector;
import com.tencent.qqlive.videoreport.plugin.inject.Injectors;
import com.tencent.qqlive.videoreport.plugin.util.ClassFileVisitor;
import com.tencent.qqlive.videoreport.plugin.util.ClassUtils;
import com.tencent.qqlive.videoreport.plugin.util.Log;
import com.tencent.qqlive.videoreport.plugin.util.MultiJarClassPath;
import com.tencent.qqlive.videoreport.plugin.util.Util;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Reference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.InvokerHelper;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

public abstract class BaseProcessor implements GroovyObject {
    /**
     * Counts handled inputs: each handleSingleFile call and each jar entry, class or not. It is
     * atomic because jar entries are processed on worker threads at once.
     */
    private AtomicLong mClassCount = new AtomicLong(0);

    public GlobalContext mGlobalContext;
    public ClassPool mClassPool;
    public ThreadPoolExecutor mPoolExecutor;
    /**
     * Gets one entry per referenced TransformInput during registerClassPath; doTransform closes
     * each and empties the list after injection.
     */
    public final List<MultiJarClassPath> mJarClassPaths = new ArrayList<>();

    private transient MetaClass metaClass;

    public BaseProcessor(GlobalContext context) {
        mGlobalContext = context;
        mPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(8);
    }

    /**
     * do inject
     *
     * @param inputs
     * @param outputProvider
     */
    public void doTransform(Collection<TransformInput> inputs,
                            Collection<TransformInput> referencedInputs,
                            TransformOutputProvider outputProvider) throws Throwable {

        // Timestamps split the logged time into setup (config, class pool, injector) and doInject.
        long startTime = System.currentTimeMillis();

        // Config is initialised from the project before the class pool and injectors are set up.
        Config.initConfigParams(mGlobalContext.getProject());

        // init classpool
        initClassPool(referencedInputs);

        // init Injector
        initInjector();

        long initClassPoolTime = System.currentTimeMillis();

        doInject(inputs, outputProvider);

        long doInjectTime = System.currentTimeMillis();
        Log.i(">>> VideoReport, initClassPoolTime = " + (initClassPoolTime - startTime) + ", "
                + "doInjectTime = " + (doInjectTime - initClassPoolTime) + ", classCount = " + mClassCount.get());

        // Runs before the jar class paths below are closed.
        Util.verifyNotFoundClasses(mClassPool);
        for (MultiJarClassPath classPath : mJarClassPaths) {
            classPath.close();
        }
        // Clearing keeps a later doTransform call from closing these class paths a second time.
        mJarClassPaths.clear();
    }

    /**
     * init ClassPool
     */
    private void initClassPool(Collection<TransformInput> inputs) throws Throwable {
        // The true argument makes Javassist add the JVM system class path to the pool at
        // construction.
        mClassPool = new ClassPool(true);
        // 把jar包和classes目录加入到classPool搜索路径中
        registerClassPath(mClassPool, inputs);
        // 增加扩展jar包
        appendExtendJarPath(mClassPool);
        ClassUtils.setCacheOpenedJarFileSafely(mClassPool, false);
    }

    /**
     * 把jar包和classes目录加入到classPool搜索路径中
     * @param classPool classPool
     * @param inputs 输入数据
     */
    private void registerClassPath(ClassPool classPool, Collection<TransformInput> inputs) throws Throwable {
        // add android.jar
        classPool.insertClassPath(mGlobalContext.getAndroidJarClasspath());
        // android.jar is inserted at the head of the search path. For each input, its jars are
        // wrapped in one MultiJarClassPath and appended at the tail, and its directories are
        // inserted at the head. Directories are therefore searched before android.jar, and jars
        // after the system path.
        DefaultGroovyMethods.each(inputs,
                new BaseProcessor$_registerClassPath_closure1(this, this, new Reference<>(classPool)));
    }

    /**
     * 增加扩展jar包分析
     * @param pool classPool
     */
    private void appendExtendJarPath(ClassPool pool) throws Throwable {
        // Extend jars are appended after all input jars; the SDK-file flag is cleared only when at
        // least one extend path is given.
        if (!Util.isEmpty(mGlobalContext.getExtendJarClasspath())) {
            DefaultGroovyMethods.each(mGlobalContext.getExtendJarClasspath(),
                    new BaseProcessor$_appendExtendJarPath_closure2(this, this, new Reference<>(pool)));
            ClassFileVisitor.sNeedInjectSdkFile = false;
        }
    }

    private void initInjector() throws Throwable {
        // Extend insert rules reach the code-insert injector only when some are configured;
        // otherwise it keeps its defaults.
        if (!Util.isEmpty(mGlobalContext.getExtendInsertRules())) {
            CodeInsertInjector injector = (CodeInsertInjector) Injectors.CODE_INSERT_INJECTOR.getInjector();
            injector.setExtendInsertRules(mGlobalContext.getExtendInsertRules());
        }
    }

    /**
     * 对于classes目录和jar包，如果需要注入代码则进行注入
     * @param inputs 输入文件
     * @param outputProvider 输出代码
     */
    public abstract void doInject(Collection<TransformInput> inputs, TransformOutputProvider outputProvider);

    /**
     * 使用单文件输入方式处理
     * @param inputFilePath 需要处理的source文件地址
     * @param destFilePath 处理后的结果输出地址
     */
    public void handleSingleFile(String inputFilePath, String destFilePath) throws IOException {
        // Counted before parsing, so files that fail to load still add to the total.
        mClassCount.incrementAndGet();
        FileInputStream is = null;
        try {
            is = new FileInputStream(inputFilePath);
            CtClass sourceCls = mClassPool.makeClass(is);
            // destFilePath is written only when some injector changed the class; otherwise nothing
            // is written there.
            if (injectClass(mClassPool, sourceCls)) {
                sourceCls.writeFile(destFilePath);
            }
        } catch (Throwable e) {
            // Any failure in reading, injecting or writing is logged and swallowed; the finally
            // block still closes the stream.
            Log.d(new BaseProcessor$_handleSingleFile_closure3(this, this, new Reference<>(e)));
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 注入代码具体实现，在worker线程池中被调用
     * @param pool classPool对象
     * @param ctCls 要注入的类Class对象
     * @return true表示注入了代码，否则false
     */
    private boolean injectClass(ClassPool pool, CtClass ctCls) {
        // Held in a Reference so closure5 can OR each injector's result into it.
        Reference<Boolean> hasChanged = new Reference<>(false);
        try {
            // Skipped classes are only logged, with the worker thread id, and report false.
            if (!Util.needSkipClass(ctCls.getName())) {
                // every injector runs on the class; the result is true if any of them changed it
                DefaultGroovyMethods.each(Injectors.values(),
                        new BaseProcessor$_injectClass_closure5(this, this, new Reference<>(pool),
                                new Reference<>(ctCls), hasChanged));
            } else {
                Log.d(new BaseProcessor$_injectClass_closure6(this, this, new Reference<>(ctCls)));
            }
        } catch (Throwable e) {
            Log.d(new BaseProcessor$_injectClass_closure7(this, this, new Reference<>(e)));
            // A throw from any injector makes the whole result false, so callers keep the original
            // bytes even if an earlier injector already altered ctCls.
            hasChanged.set(false);
        }
        return DefaultTypeTransformation.booleanUnbox(hasChanged.get());
    }

    /**
     * 处理jar文件
     * @param inputFile jar文件，即需要处理的source文件
     * @param outputFile 处理后的结果输出文件
     */
    public void handleJar(File outputFile, File inputFile) throws IOException {
        // Each jar gets its own pool of 8 threads; every entry becomes one injectJarTask.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(8);

        JarOutputStream jarOutputStream = new JarOutputStream(new FileOutputStream(outputFile));

        JarFile file = new JarFile(inputFile);
        Enumeration<JarEntry> enumeration = file.entries();
        List<String> jarEntries = new ArrayList<>();
        // Concurrent map because the tasks store their results from several threads.
        Map<String, InjectInfo> injectInfoMap = new ConcurrentHashMap<>();
        while (enumeration.hasMoreElements()) {
            JarEntry jarEntry = enumeration.nextElement();
            // Names are recorded in enumeration order on this thread, so the output jar keeps the
            // input's entry order however the tasks finish.
            jarEntries.add(jarEntry.getName());
            executor.execute(() -> {
                try {
                    injectJarTask(file, jarEntry, injectInfoMap);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }

        // shutdown stops new tasks and the unbounded wait blocks until every entry task has
        // finished, so all results are in the map before writing.
        executor.shutdown();
        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.d(new BaseProcessor$_handleJar_closure4(this, this, new Reference<>(e)));
        }

        for (int i = 0; i < jarEntries.size(); i++) {
            String jarEntry = jarEntries.get(i);
            // Only the entry name is carried over into the new ZipEntry.
            ZipEntry zipEntry = new ZipEntry(jarEntry);
            jarOutputStream.putNextEntry(zipEntry);
            jarOutputStream.write(injectInfoMap.get(jarEntry).data);
            jarOutputStream.closeEntry();
        }
        //结束
        jarOutputStream.close();
        file.close();
    }

    private void injectJarTask(JarFile file, JarEntry jarEntry, Map<String, InjectInfo> injectInfoMap) throws Exception {
        mClassCount.incrementAndGet();
        InputStream inputStream = file.getInputStream(jarEntry);
        String entryName = jarEntry.getName();
        byte[] data = Util.toByteArray(inputStream);
        InjectInfo injectInfo = new InjectInfo();
        // Only entries accepted by needVisit are parsed; all others are copied byte for byte.
        if (ClassFileVisitor.needVisit(entryName)) {
            // For example "com/foo/Bar.class" becomes "com.foo.Bar".
            String clsName = entryName.replace(".class", "").replace("/", ".");
            // The class is loaded through the shared pool, so its jar has to be on the pool's
            // search path.
            CtClass ctCls = mClassPool.get(clsName);
            if (injectClass(mClassPool, ctCls)) {
                data = ctCls.toBytecode();
            }
        }
        injectInfo.data = data;
        inputStream.close();
        // Keyed by entry name so handleJar can match each result to its recorded name.
        injectInfoMap.put(entryName, injectInfo);
    }

    @Override
    public MetaClass getMetaClass() {
        // The meta class is looked up once and cached; the field is transient, so it is not
        // serialized.
        if (metaClass == null) {
            metaClass = InvokerHelper.getMetaClass(getClass());
        }
        return metaClass;
    }

    @Override
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    /**
     * Property access and method calls below go through the meta class, as Groovy's dynamic
     * dispatch requires.
     */
    @Override
    public Object getProperty(String name) {
        return getMetaClass().getProperty(this, name);
    }

    @Override
    public void setProperty(String name, Object value) {
        getMetaClass().setProperty(this, name, value);
    }

    @Override
    public Object invokeMethod(String name, Object args) {
        return getMetaClass().invokeMethod(this, name, args);
    }

    /**
     * 注入需要用的数据
     */
    public class InjectInfo {
        /**
         * Final bytes for one jar entry: the injected bytecode if the class changed, else the
         * original contents.
         */
        public byte[] data;
    }
}
