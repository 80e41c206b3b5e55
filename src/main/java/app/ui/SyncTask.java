package app.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.DispatchCallback;
import app.util.DialogUtils;
import app.util.SpannableUtils;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.hach.fleet.R;

import j$.util.Objects;

import events.EventFactory;
import events.PersistedEvent;
import persistence.EventStorage;
import sync.SyncGuard;
import upload.EventUploader;
import upload.RescheduleSection;

import java.util.regex.Matcher;

/**
 * One runnable with two jobs, chosen by kind. Kind 0 reports a workspace loading error. Kind 1
 * uploads or reschedules a stored event. Any kind other than 0 takes the upload branch.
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

    public SyncTask(EventUploader target, PersistedEvent request, int attempt, Runnable callback) {
        this.kind = 1;
        this.target = target;
        this.request = request;
        this.attempt = attempt;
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
                // For kind 0, an attempt value of 401 gives a dialog over the current screen. Any
                // other value replaces the workspace screen with the error text.
                if (attempt == 401) {
                    fragment.setLoading(false, false);
                    // A link inside the message is moved out of the text and opened from the dialog
                    Matcher matcher = Patterns.WEB_URL.matcher(error);
                    String url = null;
                    // Only the first link is taken. The replace call then removes every occurrence
                    // of that link from the message.
                    if (matcher.find()) {
                        url = matcher.group();
                        error = error.replace(url, "");
                    }
                    String posText;
                    // Both branches use the same positive label.
                    if (SpannableUtils.isNullOrEmpty(url)) {
                        posText = fragment.getResources().getString(R.string.ok);
                    } else {
                        posText = fragment.getResources().getString(R.string.ok);
                    }
                    // A cancel button appears only when a link was found.
                    String negText = SpannableUtils.isNullOrEmpty(url) ? null : fragment.getResources().getString(R.string.cancel);
                    // The dialog has an empty title, and the link goes to the positive button's
                    // listener.
                    DialogUtils.showTwoButtonDialog(activity, "", error, posText, new DialogClickListener(activity, url, 1), negText, null);
                } else {
                    fragment.titleTextView.setText(R.string.error);
                    fragment.workspaceLayout.setVisibility(View.GONE);
                    fragment.loadingLayout.setVisibility(View.GONE);
                    fragment.errorTextView.setVisibility(View.VISIBLE);
                    fragment.errorTextView.setText(error);
                }
                return;
            default:
                EventUploader syncer = (EventUploader) target;
                EventFactory event = (EventFactory) request;
                Runnable task = (Runnable) callback;
                SyncGuard scheduler = syncer.guard;
                try {
                    EventStorage store = syncer.eventStorage;
                    // A missing event storage throws here, before any guarded step, connectivity
                    // check or upload.
                    Objects.requireNonNull(store);
                    // This guarded storage step always runs before the connectivity check.
                    scheduler.runGuarded(new DispatchCallback(9, store));
                    ConnectivityManager cm = (ConnectivityManager) syncer.context.getSystemService("connectivity");
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // No active network counts as offline, and the event is rescheduled with the
                    // same attempt count.
                    boolean connected = (info != null && info.isConnected());
                    if (!connected) {
                        scheduler.runGuarded(new RescheduleSection(syncer, event, attempt));
                    } else {
                        syncer.uploadEvents(event, attempt);
                    }
                } catch (SynchronizationException ex) {
                    // Only a SynchronizationException leads to a retry, scheduled with the attempt
                    // count raised by one, for example from 2 to 3. Other exceptions propagate.
                    syncer.workScheduler.schedule(event, attempt + 1);
                } finally {
                    // The completion callback runs on every path, including exceptions.
                    task.run();
                }
        }
    }
}
