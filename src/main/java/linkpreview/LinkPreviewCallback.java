/*
 * Receives a loaded page's preview fields, then the outcome of the load.
 */
package linkpreview;

/**
 * Results of one page preview load.
 */
public interface LinkPreviewCallback {
    void onLinkCacheEntry(String key, String title, String description, String imageUrl);

    void onLinkTaskFinished(boolean success);
}
