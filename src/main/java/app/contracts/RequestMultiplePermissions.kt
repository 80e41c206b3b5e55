/*
 * Requests several runtime permissions at once. getSynchronousResult can answer without launching,
 * createIntent puts the names into a request intent, and parseResult maps the returned names to
 * granted flags.
 */
package app.contracts

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class RequestMultiplePermissions :
    ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, input)
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>,
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request needs no dialog, so it resolves at once to an empty map.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        // A result is returned here only when every permission is already granted; null tells the
        // caller to launch the request intent.
        return if (input.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }) {
            SynchronousResult(input.associateWith { true })
        } else {
            null
        }
    }

    override fun parseResult(
        intent: Intent?,
        resultCode: Int,
    ): Map<String, Boolean> {
        // A non-OK result code or a missing intent reports an empty map rather than failing.
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)

        if (grantResults == null || permissions == null) return emptyMap()

        val resultValues = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter array, and toMap keeps the last entry for a repeated name;
        // names [A, B] with results [GRANTED, DENIED] give {A=true, B=false}.
        return permissions.filterNotNull().zip(resultValues).toMap()
    }

    companion object {
        const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }
}
