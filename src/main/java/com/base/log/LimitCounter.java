/*
 * Enforces a maximum number of increment calls, throwing an unchecked exception once the count
 * passes the limit; the count is never reset.
 */
package com.base.log;

import java.util.concurrent.atomic.AtomicInteger;

class LimitCounter {
    private AtomicInteger counter;
    private AtomicInteger limit;

    LimitCounter(int limit) {
        counter = new AtomicInteger(0);
        this.limit = new AtomicInteger(0);
        this.limit.getAndAdd(limit);
    }

    public static LimitCounter createSingle() {
        return new LimitCounter(1);
    }

    /**
     * The count rises before the check, so the call that passes the limit throws and every later
     * call throws too; with createSingle the second call throws, and a limit of 0 throws on the
     * first.
     */
    public void increment() {
        counter.getAndIncrement();
        if (counter.get() > limit.get()) {
            throw new LimitExceededException(limit.get());
        }
    }

    public static LimitCounter createWithLimit(int limit) {
        return new LimitCounter(limit);
    }

    static final class LimitExceededException extends RuntimeException {
        public LimitExceededException(int limit) {
            super(String.format("unexcpet limit %d found", limit));
        }
    }
}
