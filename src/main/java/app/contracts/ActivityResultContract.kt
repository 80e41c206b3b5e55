/*
 * Defines a launchable request: createIntent builds the intent, parseResult turns the returned
 * intent and code into output, and getSynchronousResult returns null by default, so nothing is
 * skipped.
 */
package app.contracts

import android.content.Intent
import androidx.activity.ComponentActivity

abstract class ActivityResultContract<I, O> {
    class SynchronousResult<T>(val value: T)

    abstract fun createIntent(context: ComponentActivity, input: I): Intent
    abstract fun parseResult(intent: Intent?, resultCode: Int): O
    open fun getSynchronousResult(
        context: ComponentActivity,
        input: I,
    ): SynchronousResult<O>? = null
}
