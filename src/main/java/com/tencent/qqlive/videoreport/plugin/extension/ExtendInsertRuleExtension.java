/*
 * Exposes the shared rule container under a second settings block. insertRules(closure) hands the
 * closure to Gradle's container, which creates or configures one named rule per block inside it,
 * so rules declared here land where the videoReport rules are read.
 */
package com.tencent.qqlive.videoreport.plugin.extension;

import com.tencent.qqlive.videoreport.plugin.inject.CodeInsertRule;

import groovy.lang.Closure;

import org.gradle.api.NamedDomainObjectContainer;

/**
 * The "dtAOPConfig" settings: user code-insert rules, in the same container as videoReport's.
 */
public class ExtendInsertRuleExtension {
    private final NamedDomainObjectContainer<CodeInsertRule> insertRules;

    public ExtendInsertRuleExtension(NamedDomainObjectContainer<CodeInsertRule> insertRules) {
        this.insertRules = insertRules;
    }

    public void insertRules(Closure closure) {
        insertRules.configure(closure);
    }

    public NamedDomainObjectContainer<CodeInsertRule> getInsertRules() {
        return insertRules;
    }
}
