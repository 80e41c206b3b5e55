/*
 * Moves a downloaded file into the media cache under a key and records it. It may first trim the
 * cache and drop an earlier entry with the same key. It then copies the file to
 * directory/key/fileName and deletes the source. On success it writes the JSON entry to the
 * cache's preferences, adds the size to totalSize and marks the linked chat download complete. On
 * failure it removes the key folder and resets the conversation state.
 */
package cache;

import androidx.annotation.Nullable;

import com.mivaren.context.Diag;

import app.fleet2.ChatDownloadListener;
import app.fleet2.ChatDownloadListener.ChatServiceListener;
import app.fleet2.MediaDownloadListener;
import app.fleet2.MessageMediaListener;
import app.util.SpannableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CacheStoreTask implements Runnable
{
    public final MediaCache cache;
    public final File file;
    public final String key;
    @Nullable
    public final String fileName;
    /**
     * The constructor only accepts a ChatServiceListener, and run() casts this field back to that
     * type.
     */
    @Nullable
    public final MediaCache.CacheListener listener;

    public CacheStoreTask(MediaCache cache, File file, String key, @Nullable String fileName,
                   @Nullable ChatServiceListener listener)
    {
        this.cache = cache;
        this.file = file;
        this.key = key;
        this.fileName = fileName;
        this.listener = listener;
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored"})
    @Override
    public final void run()
    {
        long fileSize = file.length();
        final MediaCache cache = this.cache;
        // Example: with a 50 MiB limit, 45 MiB stored and a 6 MiB file, 51 MiB exceeds the limit,
        // so the oldest entries are removed until totalSize falls below 40 MiB.
        if ((cache.totalSize + fileSize) > cache.maxSize)
            MediaCache.trimTo(cache, (long)(cache.maxSize * 0.8)); // free some space
        // An earlier entry under the same key is removed so that its folder and size are not
        // counted twice.
        CacheEntry existingEntry = cache.readEntry(this.key);
        if (existingEntry != null)
            cache.removeEntry(existingEntry);
        fileSize = file.length();
        long timestamp = System.currentTimeMillis();
        String filename = this.fileName;
        if (SpannableUtils.isNullOrEmpty(filename))
            filename = this.key; // just in case
        // Each entry owns a folder named after its key, and removeEntry deletes that folder.
        File cacheDir = new File(cache.directory.getPath() + File.separator + this.key);
        File newDstFile = new File(cache.directory.getPath() + File.separator +
                key + File.separator + filename);
        // Both checks compare canonical paths, so a key or file name that resolves outside the
        // cache folder is rejected and the copy below is skipped.
        boolean contained = isWithin(cache.directory, cacheDir) && isWithin(cacheDir, newDstFile);
        if (contained)
            cacheDir.mkdirs();
        boolean moved;
        try { // now move the file
            // Throwing here sends a rejected path into the same failure branch as a copy error.
            if (!contained)
                throw new IOException("Cache path outside cache directory");
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(newDstFile);
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();
            out.flush();
            out.close();
            // The source is deleted only after the whole copy succeeded, and its delete result is
            // not checked.
            file.delete(); // remove original
            moved = true;
        } catch(Exception e) {
            moved = false;
        }
        MediaCache.CacheListener listener = this.listener;
        if (moved) {
            // The stored size is the one measured after trimming, and the access time was taken
            // before the copy began.
            cache.preferences.edit().putString(this.key, new CacheEntry(fileSize, timestamp, this.key, filename).toJson()).apply();
            cache.totalSize = cache.totalSize + fileSize;
            if (listener != null) {
                // The listener chain leads to the DownloadProgress that observers watch; it is set
                // to 100 of 100 and marked complete before being posted.
                MediaDownloadListener download = ((ChatServiceListener) listener).owner.task;
                MessageMediaListener media = download.owner;
                DownloadProgress progress = media.mediaStore;
                progress.max = 100;
                progress.progress = 100;
                progress.status = DownloadProgress.DownloadStatus._progress_;
                progress.max = 100;
                progress.status = DownloadProgress.DownloadStatus._complete_;
                media.scope.postValue(progress);
                MessageMediaListener finished = download.owner;
                // The finished conversation is then removed from the owner's conversationLiveData
                // by its SID.
                finished.owner.conversationLiveData.remove(finished.conversationSid);
            }
        } else {
            // The key folder is removed only when the path was accepted, because a rejected path
            // never created it.
            if (contained)
                FileUtils.delete(cacheDir); // delete cache dir
            if (listener != null) {
                ChatDownloadListener owner = ((ChatServiceListener) listener).owner;
                Diag.d("ChatService", "Download moving file error: " + owner.task.fileName);
                MessageMediaListener media = owner.task.owner;
                media.owner.resetConversationState(media.conversationSid);
            }
        }
    }

    /**
     * Returns true when child's canonical path starts with base's canonical path plus a separator.
     * The added separator stops a sibling such as /cache/media2 from matching base /cache/media.
     * Any IOException counts as not within.
     */
    private static boolean isWithin(File base, File child)
    {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return child.getCanonicalPath().startsWith(basePath);
        } catch(IOException e) {
            return false;
        }
    }
}
