/*
 * Checks that singlePool runs tasks strictly in submission order, even when earlier tasks sleep
 * longer, and that scheduledPool's core size equals poolSize.
 */
package com.inmobi.media

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Collections
import java.util.concurrent.ScheduledThreadPoolExecutor

class ThreadPoolsTest {

    @Test
    fun singlePoolRunsInOrderAndScheduledPoolHasPoolSizeThreads() {
        val order = Collections.synchronizedList(ArrayList<Int>())
        // Sleeps cycle 1, 0, 2 ms as i rises, so a pool running tasks in parallel would likely
        // reorder the list.
        val futures = (1..20).map { i -> ThreadPools.singlePool.value.submit { Thread.sleep((20 - i) % 3L); order.add(i) } }
        futures.forEach { it.get() }
        assertEquals((1..20).toList(), order)
        assertEquals(ThreadPools.poolSize, (ThreadPools.scheduledPool.value as ScheduledThreadPoolExecutor).corePoolSize)
    }
}
