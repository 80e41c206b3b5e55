/*
 * Uses the caller's intent unchanged as the launch intent, and wraps whatever intent and result
 * code come back into an a_2 without inspecting them.
 */
package app.contracts

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.a_2

class StartActivityForResult : ActivityResultContract<Intent, a_2>() {
    override fun createIntent(context: ComponentActivity, input: Intent): Intent {
        return input
    }

    override fun parseResult(intent: Intent?, resultCode: Int): a_2 {
        return a_2(intent, resultCode)
    }
}
