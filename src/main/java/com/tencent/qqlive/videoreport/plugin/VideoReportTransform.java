/*
 * An Android Gradle transform that rewrites the compiled classes of the whole project, and can
 * also read provided-only classes as references. Each build decides on one mode. It runs
 * incrementally only when Gradle offers incremental input and the variant is not "release".
 * Otherwise it clears all earlier outputs. It then logs a banner and the output location, and
 * hands the inputs to an IncrementProcessor or a FullProcessor that share one GlobalContext.
 * Cached class data in ClassUtils is released at the end.
 */
package com.tencent.qqlive.videoreport.plugin;

import com.android.build.api.transform.Context;
import com.android.build.api.transform.QualifiedContent;
import com.android.build.api.transform.Transform;
import com.android.build.api.transform.TransformException;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.android.build.gradle.internal.pipeline.TransformManager;
import com.google.common.collect.ImmutableSet;
import com.tencent.qqlive.videoreport.plugin.context.GlobalContext;
import com.tencent.qqlive.videoreport.plugin.processor.BaseProcessor;
import com.tencent.qqlive.videoreport.plugin.processor.FullProcessor;
import com.tencent.qqlive.videoreport.plugin.processor.IncrementProcessor;
import com.tencent.qqlive.videoreport.plugin.util.ClassUtils;
import com.tencent.qqlive.videoreport.plugin.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.regex.Pattern;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.gradle.api.GradleException;

public class VideoReportTransform extends Transform {

    /**
     * Reset on every transform call before doTransform reads it, so doTransform must run after
     * transform has set it; before that it keeps the default true.
     */
    private boolean needIncremental = true;  //是否支持增量编译
    private GlobalContext context;

    public VideoReportTransform(GlobalContext context) {
        this.context = context;
    }

    public Object doTransform(Collection<TransformInput> inputs, Collection<TransformInput> referencedInputs, TransformOutputProvider outputProvider) throws Throwable {
        BaseProcessor processor;
        // Both processors get the same GlobalContext, so state gathered there is shared whichever
        // mode is chosen.
        if (needIncremental) {
            processor = new IncrementProcessor(context);
        } else {
            processor = new FullProcessor(context);
        }

        processor.doTransform(inputs, referencedInputs, outputProvider);
        return null;
    }

    @Override
    public void transform(Context context, Collection<TransformInput> inputs,
                          Collection<TransformInput> referencedInputs,
                          TransformOutputProvider outputProvider,
                          boolean isIncremental) throws IOException, TransformException, InterruptedException {

        long startTime = System.currentTimeMillis();
        welcome();
        // Example: isIncremental true with variant "debug" gives true; variant "release" gives
        // false even when Gradle offers incremental input.
        needIncremental = isIncremental && !"release".equals(context.getVariantName());//只有debug才需要增量
        if(!needIncremental) {
            // Full mode clears earlier outputs so the full processor writes every class from
            // scratch.
            outputProvider.deleteAll(); //全量
        }
        printVariantInfo(outputProvider, context, isIncremental, needIncremental);
        try {
            doTransform(inputs, referencedInputs, outputProvider);
        } catch (Throwable e) {
            // Any failure, checked or not, is wrapped so the build fails with the original cause
            // attached.
            throw new TransformException(e);
        }

        long totalTime = System.currentTimeMillis() - startTime;
        Log.i(">>> VideoReport, totalTime = " + totalTime);

        // Reached only when the transform finishes without an exception.
        recycle(); // 所有transform 操作结束之后，调用回收
    }

    public static void recycle() {
        //对临时对象的持有进行释放，便于gc回收
        ClassUtils.recycle();
    }

    // 打印插件标识横幅
    public static Object welcome() {
        // Builds a divider of 60 '=' characters followed by a newline.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            sb.append("=");
        }
        String line = sb.append("\n").toString();
        Log.i("\n");
        Log.i(line);
        Log.i("                    videoreport-plugin-gradle");
        Log.i(line);
        return null;
    }

    private void printVariantInfo(TransformOutputProvider output, Context context, boolean isIncremental, boolean needIncremental) {
        File rootLocation = null;
        try {
            // Reads the output root through Groovy property access. If that fails it falls back to
            // folderUtils.getRootFolder(); if both fail, the second error is thrown.
            rootLocation = (File) InvokerHelper.getProperty(output, "rootLocation");
        } catch (Throwable e) {
            try {
                rootLocation = (File) InvokerHelper.invokeMethod(InvokerHelper.getProperty(output, "folderUtils"), "getRootFolder", null);
            } catch (Throwable ee) {
                throw ee;
            }
        }

        if (rootLocation == null) {
            throw new GradleException("can't get transform root location");
        }

        Log.i(">>> rootLocation: " + rootLocation +
                "\uff0c" +
                " variantName = " + context.getVariantName() + ", isIncrement = " + isIncremental + ", needIncrement = " + needIncremental + " ");

        // Takes the path part after the transform name and a separator. For example,
        // ".../___VideoReportTransform___/debug" gives "debug". Pattern.quote keeps a Windows
        // backslash literal; a path without that part throws an index error.
        String variantDir = rootLocation.getAbsolutePath().split(getName() + Pattern.quote(File.separator))[1];

        Log.i(">>> variantDir: " + variantDir);
    }

    @Override
    public Set<QualifiedContent.ContentType> getInputTypes() {
        return TransformManager.CONTENT_CLASS;
    }

    @Override
    public Set<? super QualifiedContent.Scope> getScopes() {
        return TransformManager.SCOPE_FULL_PROJECT;
    }

    @Override
    public Set<? super QualifiedContent.Scope> getReferencedScopes() {
        // PROVIDED_ONLY is added so compile-only classes can be looked up as references without
        // being transformed or copied to output.
        return new ImmutableSet.Builder().addAll(TransformManager.SCOPE_FULL_PROJECT)
                .add(QualifiedContent.Scope.PROVIDED_ONLY)
                .build();
    }


    @Override
    public boolean isIncremental() {
        // Always true so Gradle may offer incremental input; transform then chooses the real mode.
        return true;
    }

    @Override
    public String getName() {
        // The name also appears in the output path that printVariantInfo splits on.
        return "___VideoReportTransform___";
    }
}
