/*
 * Fetches a page with Jsoup inside a PreviewTask, picks its preview fields through meta, and
 * reports them to the shared callback field. The entry is reported from the worker thread and the
 * outcome on the main thread once the task ends.
 */
package linkpreview;

import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Loads a web page off the main thread and reads its title, description and image from the page's
 * Open Graph tags (falling back to the title element and the description meta tag).
 */
public final class LinkPreviewLoader {
    public LinkPreviewCallback callback;
    public AsyncTask task;

    public final class PreviewTask extends AsyncTask<String, Void, Boolean> {
        public final LinkPreview preview;

        public PreviewTask(LinkPreview preview) {
            this.preview = preview;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            String url = urls[0];
            // The preview takes the url passed to execute, replacing any url it was built with.
            preview.url = url;
            try {
                Document document = Jsoup.connect(url).get();
                String title = meta(document, "og:title");
                if (title == null) title = document.title();
                String description = meta(document, "og:description");
                if (description == null) description = meta(document, "description");
                String imageUrl = meta(document, "og:image");
                // Runs on the worker thread, so the callback must not touch views here; a
                // cancelled task skips the entry.
                if (callback != null && !isCancelled()) {
                    callback.onLinkCacheEntry(url, title, description, imageUrl);
                }
                return true;
            } catch (Exception e) {
                // Any failure, network or parsing, ends the task with false instead of throwing.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (callback != null) {
                callback.onLinkTaskFinished(success);
            }
        }
    }

    static String meta(Document document, String name) {
        // Matches a meta tag by either its property or its name attribute and takes the first in
        // document order; a tag without content gives an empty string, no tag gives null.
        Element element = document.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return element != null ? element.attr("content") : null;
    }
}
