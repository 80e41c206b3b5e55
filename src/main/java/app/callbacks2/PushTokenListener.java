package app.callbacks2;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;

import g5.e_2;
import g5.j_2;

public final class PushTokenListener implements e_2<String> {
        @Override
        public final void onComplete(j_2<String> task) {
            // The token is set only when task.p() is true and task.l() is non-null. Otherwise the
            // failure is only logged.
            if (task.p() && task.l() != null) {
                // The result of setting the push token is ignored.
                CompletionListener callback = new NoopPushTokenCallback();
                Engine.SetPushToken(task.l(), callback);
                return;
            }

            Diag.d("BWApplication", "getInstanceId failed", task.k());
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
