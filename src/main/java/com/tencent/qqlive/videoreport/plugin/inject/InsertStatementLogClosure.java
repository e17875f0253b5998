package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.Reference;

/**
 * Builds the log message for a generated insert statement lazily, through the Reference.
 */
public final class InsertStatementLogClosure extends Closure {

    private Reference<String> insertStatement;

    public InsertStatementLogClosure(Object _outerInstance, Object _thisObject, Reference<String> insertStatement) {
        super(_outerInstance, _thisObject); this.insertStatement = insertStatement;
    }

    public Object doCall() { return this.doCall(null); }

    /**
     * Reads the statement when called, prefixed with the current thread id.
     */
    public Object doCall(Object param) { return "threadId = " + Thread.currentThread().getId() + ", create insert method :" + insertStatement.get(); }

    public String getInsertStatement() { return insertStatement.get(); }
}
