/*
 * Creates a coroutine dispatcher backed by a single named scheduled-executor thread. The thread
 * raises its own priority before running work, and all coroutines dispatched there run one at a
 * time.
 */
package com.twilio.twilsock.util

import android.os.Process
import java.util.concurrent.Executors
import kotlinx.coroutines.a0_2
import kotlinx.coroutines.asCoroutineDispatcher

private fun runWithRaisedPriority(runnable: Runnable) {
    // One step more favorable than the default thread priority
    Process.setThreadPriority(-1)
    runnable.run()
}

private fun createThread(name: String, runnable: Runnable): Thread =
    Thread({ runWithRaisedPriority(runnable) }, name).apply {
        // As a daemon thread it does not keep the JVM alive on its own.
        isDaemon = true
    }

internal fun newTwilsockCoroutineContext(name: String): a0_2 =
    Executors.newSingleThreadScheduledExecutor { createThread(name, it) }.asCoroutineDispatcher()
