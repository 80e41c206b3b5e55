/*
 * Empties a media cache by trimming toward a zero-byte target, then sets its tracked size to zero.
 */
package cache;

public final class CacheResetTask implements Runnable
{
    public final MediaCache cache;

    public CacheResetTask(MediaCache cache) { this.cache = cache; }

    @Override
    public final void run() {
        MediaCache.trimTo(this.cache, 0);
        this.cache.totalSize = 0;
    }
}
