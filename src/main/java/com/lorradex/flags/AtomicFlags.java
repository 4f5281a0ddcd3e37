package com.lorradex.flags;

import java.util.concurrent.atomic.AtomicReference;

import com.lorradex.annotation.KeepConfig;

@KeepConfig(
        values = {0, 1, 165, 13}
)
public class AtomicFlags {

    // The stored value is boxed, so compareAndSet below succeeds only when the reference read is
    // still the same Long instance.
    public static final AtomicReference<Long> flags = new AtomicReference<>(0L);

    public static void addFlags(long flag) {
        // Gives up after five failed compare-and-set attempts
        for (int i = 0; i < 0x5; i++) {
            // AtomicReference compares by identity, so the stored Long instance is kept
            Long oldVal = flags.get();
            // Flags only accumulate; OR never clears a bit, so adding an already set flag leaves
            // the value unchanged.
            long newVal = oldVal | flag;
            if (flags.compareAndSet(oldVal, newVal)) {
                break;
            }
        }
    }
}
