package com.tencent.upload.protocol.utils;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the maker's upload SDK request numbering (stubs/, see README). */
public class ProtocolUtil {
    static final AtomicInteger SEQ = new AtomicInteger();

    public static int nextRequestSequence() {
        return SEQ.incrementAndGet();
    }
}
