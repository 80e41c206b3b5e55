/*
 * Describes a downloadable sound by URL and file name, and maps it to a file in a sounds folder
 * under the app's private files directory and to a FileProvider content Uri that the system UI
 * package is allowed to read.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class SoundFileHelper {
    public static SoundFileHelper instance;

    public static final class SoundFile {
        public final String url;
        public final String fileName;

        public SoundFile(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        public boolean isBlank() {
            return this.url.isEmpty() && this.fileName.isEmpty();
        }

        public Uri getUri(Context context) {
            String filePath = getFilePath(context);
            File file = new File(filePath);
            if (file.exists()) {
                // The authority is the package name plus .file_provider, which has to match the
                // FileProvider declared for the app.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so the system UI process can
                // read the file through this Uri.
                context.grantUriPermission("com.android.systemui", uri, 1);
                return uri;
            }
            return null;
        }

        public String getFilePath(Context context) {
            // No file name gives no path; the sounds folder is created on demand, and null is
            // returned if it cannot be made.
            if (this.fileName == null || this.fileName.isEmpty()) {
                return null;
            }
            File file = new File(context.getFilesDir(), "sounds/");
            if (file.exists() || file.mkdirs()) {
                return file.getPath() + "/" + this.fileName;
            }
            return null;
        }
    }

    public interface DownloadCallback {
    }
}
