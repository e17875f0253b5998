package com.tencent.qqlive.videoreport.plugin.inject;

import com.tencent.qqlive.videoreport.plugin.data.LambdaMethodRecord;

import groovy.lang.Closure;
import groovy.lang.Reference;

public final class InjectRecordLogClosure extends Closure {

    private Reference<LambdaMethodRecord> recordRef;

    public InjectRecordLogClosure(Object _outerInstance, Object _thisObject, Reference<LambdaMethodRecord> record) {
        super(_outerInstance, _thisObject); this.recordRef = record;
    }

    public Object doCall() { return this.doCall(null); }

    /**
     * The record is read at call time, so the line shows whatever the Reference holds then,
     * including interface fields filled after construction.
     */
    public Object doCall(Object param) { return "threadId = " + Thread.currentThread().getId() + ", " + recordRef.get(); }

    public LambdaMethodRecord getRecord() { return recordRef.get(); }
}
