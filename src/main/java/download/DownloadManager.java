/*
 * Fetches a URL over HttpURLConnection and streams the body to a file path on a new thread.
 * download runs the whole request and write inside a lock shared by all instances, and reports
 * progress while copying. It then calls onComplete, or onError with the IOException's message.
 * Every listener call is made on the download thread.
 */
package download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a local file on its own thread, reporting progress in percent, then
 * completion or the error's message. Downloads write one at a time, under lock.
 */
public final class DownloadManager {
    /**
     * Static, so a second download waits until the first has finished writing.
     */
    public static final Object lock = new Object();

    public interface DownloadListener {
        void onComplete();

        void onProgress(int progress);

        void onError(String message);
    }

    public final Context context;
    public final String url;
    public final String path;
    public final DownloadListener listener;

    public DownloadManager(Context context, String url, String path, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    public void start() {
        new Thread(this::download, "DownloadManager").start();
    }

    public void download() {
        try {
            synchronized (lock) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                try {
                    // Any status outside 200 to 299 fails: 404 / 100 is 4, which raises an
                    // IOException with the message "HTTP 404".
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // -1 when the server sends no length, which turns progress off.
                    long total = connection.getContentLengthLong();
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    // Both streams close before the connection is disconnected; an existing file
                    // at path is overwritten.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Example: 50000 of 200000 bytes gives 25. Multiplying before
                                // dividing keeps the percentage from rounding down to 0.
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            }
            // Called outside the lock, after the file is closed.
            listener.onComplete();
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }
}
