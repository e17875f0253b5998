/*
 * Opens each given jar once and keeps it open, so javassist can read classes from all of them
 * through one class path entry until close. A lookup maps the class name to its entry path and
 * walks the jars in list order, so the first jar holding the entry wins. openClassfile and find
 * both return null when no jar has it.
 */
package com.tencent.qqlive.videoreport.plugin.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javassist.ClassPath;
import javassist.NotFoundException;

/**
 * One class path entry for all jar inputs of a transform input, searched in the given order.
 */
public class MultiJarClassPath implements ClassPath, Closeable {
    private final List<JarFile> mJars = new ArrayList<>();

    /**
     * A jar that fails to open is logged and left out; the others still serve lookups.
     */
    public MultiJarClassPath(List<File> jarFiles) {
        for (File file : jarFiles) {
            try {
                mJars.add(new JarFile(file));
            } catch (IOException e) {
                Log.e("can't open jar " + file + ": " + e);
            }
        }
    }

    @Override
    public void close() {
        for (JarFile jar : mJars) {
            try {
                jar.close();
            } catch (IOException e) {
                Log.e("can't close jar " + jar.getName() + ": " + e);
            }
        }
        // Clearing the list makes later lookups find nothing instead of touching closed jars.
        mJars.clear();
    }

    /**
     * Dotted name to entry path, e.g. a.b.C$D becomes a/b/C$D.class; a nested class must already
     * use $.
     */
    private static String entryName(String className) {
        return className.replace('.', '/') + ".class";
    }

    @Override
    public InputStream openClassfile(String className) throws NotFoundException {
        String name = entryName(className);
        for (JarFile jar : mJars) {
            JarEntry entry = jar.getJarEntry(name);
            if (entry != null) {
                try {
                    return jar.getInputStream(entry);
                } catch (IOException e) {
                    // A read error on a jar that has the entry is reported as not found, naming
                    // that jar, without trying later jars.
                    throw new NotFoundException("broken jar file?: " + jar.getName());
                }
            }
        }
        return null;
    }

    @Override
    public URL find(String className) {
        String name = entryName(className);
        for (JarFile jar : mJars) {
            if (jar.getJarEntry(name) != null) {
                try {
                    // Builds a URL such as jar:file:/libs/x.jar!/a/b/C.class from the jar's own
                    // path.
                    return new URL("jar:" + new File(jar.getName()).toURI().toURL() + "!/" + name);
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
