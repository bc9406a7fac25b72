package com.tencent.tws.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out request ids, increasing for the life of the process.
 */
public class SeqGenerator {
    private static final SeqGenerator sInstance = new SeqGenerator();
    private final AtomicLong mSeq = new AtomicLong(System.currentTimeMillis());

    public static SeqGenerator getInstance() {
        return sInstance;
    }

    public long genSeq() {
        return mSeq.incrementAndGet();
    }
}
