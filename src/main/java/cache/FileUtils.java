/*
 * Writes files into a ZipOutputStream and deletes file trees. zipDirectory walks depth-first and
 * hands each regular file to zipFile, which names the entry by cutting prefixLength characters
 * from the file's path.
 */
package cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers of the diagnostics export. Entry names are the paths after the first prefixLength
 * characters of each file's path.
 */
public final class FileUtils {

    /**
     * Receives the end of an export; DiagnosticsExportTask casts it back to its concrete class.
     */
    public interface ExportCallback {
    }

    public static void zipDirectory(ZipOutputStream out, File dir, int prefixLength) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null for a non-directory or unreadable one, adding nothing; directories
        // get no entries of their own, so empty ones are absent from the zip.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                zipDirectory(out, file, prefixLength);
            } else {
                zipFile(out, file, prefixLength);
            }
        }
    }

    public static void zipFile(ZipOutputStream out, File file, int prefixLength) throws IOException {
        // Example: prefixLength 3 on path /a/b/c.txt gives entry b/c.txt; a prefixLength beyond
        // the path length makes substring throw.
        out.putNextEntry(new ZipEntry(file.getPath().substring(prefixLength)));
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        out.closeEntry();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void delete(File file) {
        // Children go first because File.delete fails on a non-empty directory; its result is
        // ignored, so a failed delete passes silently.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
