/*
 * Binds each step to one injector instance created when the enum loads; values() returns them in
 * declaration order, so reordering constants reorders the steps.
 */
package com.tencent.qqlive.videoreport.plugin.inject;

/**
 * Every injector, run in this order on each class.
 */
public enum Injectors {
    CODE_INSERT_INJECTOR(new CodeInsertInjector()),
    REPLACE_PARENT_INJECTOR(new ReplaceParentInjector()),
    REPLACE_STATEMENT_INJECTOR(new ReplaceStatementInjector()),
    LAMBDA_HANDLE_INJECTOR(new LambdaHandleInjector());

    private final IClassInjector injector;

    Injectors(IClassInjector injector) {
        this.injector = injector;
    }

    public IClassInjector getInjector() {
        return injector;
    }
}
