package com.tencent.qqlive.videoreport.plugin.extension;

import com.tencent.qqlive.videoreport.plugin.inject.CodeInsertRule;

import groovy.lang.Closure;

import org.gradle.api.NamedDomainObjectContainer;

/**
 * The "videoReport" settings: the user's code-insert rules and the extra jar paths.
 * <pre>
 * videoReport {
 *     insertRules {
 *         myRule {
 *             methodInfo { className "com.example.Foo"; methodName "bar"; methodParams(["int"]) }
 *             insertPosition "before"
 *             statement "{com.example.Log.call($$);}"
 *         }
 *     }
 * }
 * </pre>
 */
public class VideoReportExtension {
    private final NamedDomainObjectContainer<CodeInsertRule> insertRules;
    private ExtendJarPathExtension extendJarPathExtension;

    public VideoReportExtension(NamedDomainObjectContainer<CodeInsertRule> insertRules) {
        this.insertRules = insertRules;
    }

    /**
     * A closure configures the rules; a collection of rules (as dtAOPConfig's) is added to them.
     */
    public void insertRules(Object rules) {
        if (rules instanceof Closure) {
            insertRules.configure((Closure) rules);
        } else if (rules instanceof Iterable && rules != insertRules) {
            for (Object rule : (Iterable<?>) rules) {
                insertRules.add((CodeInsertRule) rule);
            }
        }
    }

    public NamedDomainObjectContainer<CodeInsertRule> getInsertRules() {
        return insertRules;
    }

    public ExtendJarPathExtension getExtendJarPathExtension() {
        return extendJarPathExtension;
    }

    public void setExtendJarPathExtension(ExtendJarPathExtension extendJarPathExtension) {
        this.extendJarPathExtension = extendJarPathExtension;
    }
}
