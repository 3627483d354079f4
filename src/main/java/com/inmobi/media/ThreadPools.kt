/*
 * Holds process-wide executors, each created only when its Lazy value is first read, so every
 * caller shares one instance per kind.
 */
package com.inmobi.media

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ThreadPools {
    // Twice the processor count plus one
    @JvmField
    val poolSize: Int = Runtime.getRuntime().availableProcessors() * 2 + 1

    @JvmField
    val cachedPool: Lazy<ExecutorService> = lazy { Executors.newCachedThreadPool() }

    @JvmField
    val singlePool: Lazy<ExecutorService> = lazy { Executors.newSingleThreadExecutor() }

    /**
     * poolSize sets the core thread count, so 4 processors give 9 threads.
     */
    @JvmField
    val scheduledPool: Lazy<ScheduledExecutorService> = lazy { Executors.newScheduledThreadPool(poolSize) }
}
