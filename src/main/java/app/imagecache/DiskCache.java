/*
 * put() PNG-encodes a bitmap into the in-memory pending map, and get() prefers those pending bytes
 * before decoding the file named by the key. flush() writes each pending entry to a .tmp file and
 * renames it onto the final name, so that name appears only once the bytes are fully written; it
 * then clears pending. No method is synchronized; BitmapCache calls them under its lock.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps stored as PNG files in one directory, one file per disk key. put() keeps the encoded
 * entry pending; flush() writes the pending entries to their files.
 */
public final class DiskCache {

    private final File directory;
    private final Map<String, byte[]> pending = new HashMap<>();

    public DiskCache(File directory) {
        this.directory = directory;
    }

    public Bitmap get(String diskKey) {
        byte[] bytes = pending.get(diskKey);
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        File file = new File(directory, diskKey);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void put(String diskKey, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality of 100 is ignored for PNG, which is lossless. The whole encoded image stays
        // in memory until flush().
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        pending.put(diskKey, out.toByteArray());
    }

    public void remove(String diskKey) throws IOException {
        pending.remove(diskKey);
        File file = new File(directory, diskKey);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    public void flush() throws IOException {
        for (Map.Entry<String, byte[]> entry : pending.entrySet()) {
            File tmp = new File(directory, entry.getKey() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(entry.getValue());
            }
            // A failed rename throws before pending.clear(), so every entry, including ones
            // already written, stays pending and is written again by the next flush.
            if (!tmp.renameTo(new File(directory, entry.getKey()))) {
                throw new IOException("cannot write " + entry.getKey());
            }
        }
        pending.clear();
    }
}
