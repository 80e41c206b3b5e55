/*
 * Mirrors a media upload's lifecycle into one shared DownloadProgress object. The same object is
 * republished through the LiveData on each start, progress and completion event. On failure it
 * instead resets channel state on the owner for mediaSid and posts nothing.
 */
package app.fleet2;

import androidx.lifecycle.MutableLiveData;
import com.twilio.conversations.MediaUploadListener;
import com.twilio.util.ErrorInfo;

import cache.DownloadProgress;

public final class MediaUploadProgressListener implements MediaUploadListener {
    public final ChatService owner;
    public final DownloadProgress progress;
    public final long bytesSent;
    public final MutableLiveData liveData;
    public final String mediaSid;

    public MediaUploadProgressListener(long bytesSent, MutableLiveData liveData, DownloadProgress progress, ChatService owner, String mediaSid) {
        this.owner = owner;
        this.progress = progress;
        this.bytesSent = bytesSent;
        this.liveData = liveData;
        this.mediaSid = mediaSid;
    }

    @Override
    public final void onCompleted(String mediaSid) {
        DownloadProgress progress = this.progress;
        // On completion, max is set equal to the current progress, so a ratio of progress to max
        // reads as full; for example, progress 4096 gives max 4096.
        progress.max = progress.progress;
        progress.status = DownloadProgress.DownloadStatus._complete_;
        this.liveData.postValue(progress);
    }

    @Override
    public final void onFailed(ErrorInfo errorInfo) {
        this.owner.resetChannelState(this.mediaSid);
    }

    @Override
    public final void onProgress(long j) {
        DownloadProgress progress = this.progress;
        // The reported count j goes into max, while progress stays at the bytesSent value given at
        // construction. Example: bytesSent 0 and j 2048 posts 0 of 2048.
        progress.max = j;
        progress.progress = this.bytesSent;
        progress.status = DownloadProgress.DownloadStatus._progress_;
        this.liveData.postValue(progress);
    }

    @Override
    public final void onStarted() {
        DownloadProgress progress = this.progress;
        // max starts at 0 here and is replaced by the first onProgress value.
        progress.max = 0;
        progress.progress = this.bytesSent;
        progress.status = DownloadProgress.DownloadStatus._progress_;
        this.liveData.postValue(progress);
    }
}
