/*
 * Mutable download state for one key: a maximum, a current amount and a status, starting at zero
 * of zero and ready.
 */
package cache;

public final class DownloadProgress
{
    public enum DownloadStatus{ _ready_, _progress_, _complete_, _error_ };
    public final String key;
    public long max;
    public long progress;
    public DownloadStatus status;

    public DownloadProgress(String key)
    {
        this.key = key;
        this.max = 0;
        this.progress = 0;
        this.status = DownloadStatus._ready_;
    }
}
