/*
 * Forwards DownloadManager events for one sound file to a SoundDownloadCallback. Completion counts
 * as success only if the file now resolves to a content Uri through SoundFile.getUri; otherwise,
 * and on download errors, the callback gets an error message. Progress is only logged, and with a
 * null callback every event is only logged.
 */
package app.util;

import android.content.Context;

import com.talvolia.messaging.twilio.SoundDownloadCallback;
import com.mivaren.context.Diag;

import download.DownloadManager;

public final class SoundDownloadListener implements DownloadManager.DownloadListener {
    /**
     * Declared as the marker interface but set from a SoundDownloadCallback, which the handlers
     * cast it back to.
     */
    public final SoundFileHelper.DownloadCallback callback;
    public final Context context;
    public final SoundFileHelper.SoundFile soundFile;

    public SoundDownloadListener(SoundDownloadCallback callback, SoundFileHelper.SoundFile soundFile, Context context) {
        this.callback = callback;
        this.soundFile = soundFile;
        this.context = context;
    }

    @Override
    public void onComplete() {
        Diag.d("SoundNotificationHelper", "Download onComplete");
        SoundFileHelper.DownloadCallback callback = this.callback;

        if (callback == null) {
            return;
        }

        if (this.soundFile.getUri(this.context) != null) {
            ((SoundDownloadCallback) callback).onSuccess(this.soundFile);
        } else {
            ((SoundDownloadCallback) callback).onError("Can't get the file uri on the device");
        }
    }

    @Override
    public void onProgress(int progress) {
        Diag.d("SoundNotificationHelper", "Download onUpdate: " + progress + "%");
    }

    @Override
    public void onError(String str) {
        Diag.d("SoundNotificationHelper", "Download onError: " + str);

        SoundFileHelper.DownloadCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        ((SoundDownloadCallback) callback).onError("Download onError: " + str);
    }
}
