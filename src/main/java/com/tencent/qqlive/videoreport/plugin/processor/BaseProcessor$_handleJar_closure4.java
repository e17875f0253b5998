/*
 * A Groovy closure that, when called, returns one log line with the current thread's id and the
 * exception held in the Reference. e.get() is read at call time, so the text is only built if the
 * closure is called.
 */
package com.tencent.qqlive.videoreport.plugin.processor;

import groovy.lang.Closure;
import groovy.lang.Reference;

/**
 * Builds the log message for the caught exception lazily, through the Reference.
 */
public final class BaseProcessor$_handleJar_closure4 extends Closure {
    private Reference e;

    public BaseProcessor$_handleJar_closure4(Object _outerInstance, Object _thisObject, Reference e) {
        super(_outerInstance, _thisObject);
        this.e = e;
    }

    public Object doCall() {
        return doCall(null);
    }

    /**
     * The argument is ignored; the no-argument doCall passes null here, so both calling forms give
     * the same text.
     */
    public Object doCall(Object it) {
        return ">>> threadId = " + Thread.currentThread().getId() + ", handleJar interrupted, e = " + e.get();
    }
}
