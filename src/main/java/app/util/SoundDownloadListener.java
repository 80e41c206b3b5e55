package app.util;

import android.content.Context;

import com.talvolia.messaging.twilio.NotificationSoundCallback;
import com.mivaren.context.Diag;

import download.FileDownloader;

/**
 * Forwards download events to the sound callback. Completion counts as success only if the file
 * resolves to a uri.
 */
public final class SoundDownloadListener implements FileDownloader.DownloadListener {
    public final SoundFileHelper.DownloadCallback callback;
    public final Context context;
    public final SoundFileHelper.SoundFile soundFile;

    public SoundDownloadListener(NotificationSoundCallback callback, SoundFileHelper.SoundFile soundFile, Context context) {
        this.callback = callback;
        this.soundFile = soundFile;
        this.context = context;
    }

    @Override
    public void onComplete() {
        Diag.d("SoundNotificationHelper", "Download onComplete");
        SoundFileHelper.DownloadCallback callback = this.callback;

        // Without a callback, events are only logged.
        if (callback == null) {
            return;
        }

        // A download that left no file at the expected path is reported as an error.
        if (this.soundFile.getUri(this.context) != null) {
            ((NotificationSoundCallback) callback).onSoundReady(this.soundFile);
        } else {
            ((NotificationSoundCallback) callback).onSoundError("Can't get the file uri on the device");
        }
    }

    @Override
    public void onUpdate(int progress) {
        Diag.d("SoundNotificationHelper", "Download onUpdate: " + progress + "%");
    }

    @Override
    public void onError(String str) {
        // Logged before the callback check, so errors are logged even without a callback.
        androidx.concurrent.futures.a_2.g("Download onError: ", str, "SoundNotificationHelper");

        SoundFileHelper.DownloadCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        ((NotificationSoundCallback) callback).onSoundError(androidx.concurrent.futures.a_2.b("Download onError: ", str));
    }
}
