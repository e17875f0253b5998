/*
 * Groovy closure that formats a debug log line naming the current thread and the long name of the
 * lambda target method that just received a statement, read from its Reference when called.
 */
package com.tencent.qqlive.videoreport.plugin.inject;

import groovy.lang.Closure;
import groovy.lang.Reference;

import javassist.CtMethod;

public final class InsertSuccessLogClosure extends Closure {

    private Reference<CtMethod> method;

    public InsertSuccessLogClosure(Object _outerInstance, Object _thisObject, Reference<CtMethod> method) {
        super(_outerInstance, _thisObject); this.method = method;
    }

    public Object doCall() { return this.doCall(null); }

    /**
     * getLongName includes the declaring class and parameter types, so overloaded targets stay
     * distinguishable in the log.
     */
    public Object doCall(Object param) { return "threadId = " + Thread.currentThread().getId() + ", insert success! lambda method:" + method.get().getLongName(); }

    public CtMethod getMethod() { return method.get(); }
}
