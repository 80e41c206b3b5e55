/*
 * Checks that BitmapCache writes entries to disk in its directory so that a second cache on the
 * same directory can read them, that a removed disk entry is not found, and that a missing key
 * gives null. Each test gets its own temporary folder, so no entries carry over between tests.
 */
package app.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFlushedEntryIsReadBackFromDiskByANewCache() throws Exception {
        File dir = folder.newFolder("bitmaps");
        BitmapCache cache = new BitmapCache(dir);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        cache.put("trip-1KEY_SMALL_MAP", new BitmapDrawable(null, bitmap));
        // The flush is made under the cache's lock and must come before the second cache opens the
        // directory, so that the entry is written out by then.
        synchronized (cache.lock) {
            cache.diskCache.flush();
        }

        Bitmap fromDisk = new BitmapCache(dir).get("trip-1KEY_SMALL_MAP");
        assertNotNull(fromDisk);
        assertEquals(4, fromDisk.getWidth());
    }

    @Test
    public void aRemovedEntryIsGoneFromDisk() throws Exception {
        File dir = folder.newFolder("bitmaps");
        BitmapCache cache = new BitmapCache(dir);
        cache.put("k", new BitmapDrawable(null, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        cache.diskCache.flush();
        // The disk cache is keyed by toDiskKey of the caller's key, not by the key itself.
        cache.diskCache.remove(BitmapCache.toDiskKey("k"));

        assertNull(new BitmapCache(dir).get("k"));
    }

    @Test
    public void aMissIsNull() throws Exception {
        assertNull(new BitmapCache(folder.newFolder("bitmaps")).get("nothing"));
    }
}
