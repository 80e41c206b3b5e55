/*
 * Runs on a WorkspaceSelectFragment to show an error message. The constructor fixes kind to 0, and
 * run branches on attempt. A value of 401 dismisses the fragment and shows a dialog, while any
 * other value turns the fragment's own layout into an error view. It touches views, so it has to
 * run on the main thread.
 */
package app.ui;

import android.util.Patterns;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.DialogUtils;
import app.util.SpannableUtils;

import com.hach.fleet.R;

import java.util.regex.Matcher;

/**
 * Reports a workspace loading error (kind 0). The event upload that shared this class belongs to
 * the served transport-runtime library, which keeps its own.
 */
public final class SyncTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int attempt;
    public final Object request;
    public final Object callback;

    public SyncTask(WorkspaceSelectFragment target, int attempt, String request, FragmentActivity callback) {
        this.kind = 0;
        this.target = target;
        this.attempt = attempt;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int attempt = this.attempt;
        Object callback = this.callback;
        Object request = this.request;
        Object target = this.target;
        switch (kind) {
            case 0:
                final WorkspaceSelectFragment fragment = (WorkspaceSelectFragment) target;
                String error = (String) request;
                final FragmentActivity activity = (FragmentActivity) callback;
                // attempt carries a status code here; 401 is the HTTP unauthorized status.
                if (attempt == 401) {
                    fragment.dismiss();
                    // A link inside the message is moved out of the text and opened from the dialog
                    Matcher matcher = Patterns.WEB_URL.matcher(error);
                    String url = null;
                    // Only the first match is taken as the URL. String.replace then removes every
                    // occurrence of that exact text, while other, different addresses stay in the
                    // message.
                    if (matcher.find()) {
                        url = matcher.group();
                        error = error.replace(url, "");
                    }
                    String posText;
                    if (SpannableUtils.isNullOrEmpty(url)) {
                        posText = fragment.getResources().getString(R.string.ok);
                    } else {
                        posText = fragment.getResources().getString(R.string.ok);
                    }
                    // The negative label is present only when a URL was found. DialogClickListener
                    // receives the URL, which may be null, with id 1 as the positive action.
                    String negText = SpannableUtils.isNullOrEmpty(url) ? null : fragment.getResources().getString(R.string.cancel);
                    DialogUtils.showTwoButtonDialog(activity, "", error, posText, new DialogClickListener(activity, url, 1), negText, null);
                } else {
                    // For any other code the fragment stays open: the workspace list and loading
                    // views are hidden, and the message is shown in their place under an error
                    // title.
                    fragment.titleTextView.setText(R.string.error);
                    fragment.workspaceLayout.setVisibility(View.GONE);
                    fragment.loadingLayout.setVisibility(View.GONE);
                    fragment.errorTextView.setVisibility(View.VISIBLE);
                    fragment.errorTextView.setText(error);
                }
                return;
        }
    }
}
