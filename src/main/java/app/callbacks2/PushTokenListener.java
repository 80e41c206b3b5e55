/*
 * Handles the completion of a Play Services task that yields a push token string. A successful,
 * non-null token is sent to Engine.SetPushToken with a callback that ignores the result. Any other
 * outcome is logged together with the task's exception.
 */
package app.callbacks2;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class PushTokenListener implements OnCompleteListener<String> {
        @Override
        public final void onComplete(Task<String> task) {
            // The token is set only when the task succeeded and its result is non-null. Otherwise the
            // failure is only logged.
            if (task.isSuccessful() && task.getResult() != null) {
                CompletionListener callback = new NoopPushTokenCallback();
                Engine.SetPushToken(task.getResult(), callback);
                return;
            }

            // Also reached when the task succeeded with a null result; getException then returns
            // null, and the log carries no exception.
            Diag.d("BWApplication", "getInstanceId failed", task.getException());
        }

        public static final class NoopPushTokenCallback implements CompletionListener {
            @Override
            public final void OnFail(int errorCode, String errorMessage) {
            }

            @Override
            public final void OnSuccess() {
            }
        }
}
