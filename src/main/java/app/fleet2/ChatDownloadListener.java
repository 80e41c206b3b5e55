/*
 * Tracks a chat media download and hands the finished file to the media cache. Progress is written
 * into the owner's shared mediaStore and posted through its scope. Completion queues a
 * CacheStoreTask on the cache's executor, and an error resets the conversation's state. The task
 * field reaches the conversation through task.owner and the service holding the file cache through
 * task.owner.owner.
 */
package app.fleet2;

import com.mivaren.context.Diag;

import app.util.SpannableUtils;
import cache.CacheStoreTask;
import cache.DownloadProgress;
import cache.MediaCache;
import download.DownloadManager;

import java.io.File;

public final class ChatDownloadListener implements DownloadManager.DownloadListener {
    public final MediaDownloadListener task;

    /** Handed to CacheStoreTask: leads back to this download (owner.task) to report the stored file. */
    public static final class ChatServiceListener implements MediaCache.CacheListener {
        public final ChatDownloadListener owner;

        public ChatServiceListener(ChatDownloadListener owner) {
            this.owner = owner;
        }
    }

    public ChatDownloadListener(MediaDownloadListener task) {
        super();
        this.task = task;
    }

    @Override
    public final void onComplete() {
        Diag.d("ChatService", "Download onComplete");
        // A missing or empty file name falls back to the message index, so the cache entry still
        // gets a name; for example, index 12 gives "12".
        String name = this.task.fileName;
        if (SpannableUtils.isNullOrEmpty(name)) {
            name = String.valueOf(this.task.owner.messageIndex);
        }

        File file = new File(this.task.conversationSid);
        MediaCache cacheManager = this.task.owner.owner.fileCache;
        String sid = this.task.owner.conversationSid;
        ChatServiceListener mediaListener = new ChatServiceListener(this);
        // The file is stored on the cache's own executor; the listener reports the outcome.
        cacheManager.executor.execute(new CacheStoreTask(cacheManager, file, sid, name, mediaListener));
    }

    @Override
    public final void onProgress(int progress) {
        Diag.d(
                "ChatService",
                "Download onUpdate: "
                        + progress
                        + "%");
        // The same mediaStore object is changed and posted again on each update. max is fixed at
        // 100 because progress is a percentage.
        this.task.owner.mediaStore.progress = progress;
        this.task.owner.mediaStore.max = 100L;
        this.task.owner.mediaStore.status = DownloadProgress.DownloadStatus._progress_;
        this.task.owner.scope.postValue(this.task.owner.mediaStore);
    }

    @Override
    public final void onError(String message) {
        Diag.e("ChatService", "Download onError: " + message);
        // On error this only logs and resets the conversation; no status is posted to the scope.
        this.task.owner.owner.resetConversationState(this.task.owner.conversationSid);
    }
}
