/*
 * Shows a link as its host and path, optionally with a title, description and image preview. When
 * a preview is requested, setLink renders a hit from the process-wide EntryCache at once. On a
 * miss it clears the fields and starts a LinkPreviewLoader task; the task's callback stores the
 * result in the cache and posts rendering to the UI thread, unless the view has since moved to
 * another url. Without a preview, only the shortened url and the disclosure icon are shown.
 * finalize cancels a task that is still pending.
 */
package com.talvolia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import linkpreview.LinkPreview;
import linkpreview.LinkPreviewCallback;
import linkpreview.LinkPreviewLoader;

import java.net.URI;

import app.util.EntryCache;
import app.util.TypefaceCache;

public class LinkView extends LinearLayout {
    public EntryCache cache;
    /**
     * Holds at most one running task; starting a new load cancels the previous one.
     */
    public LinkPreviewLoader loader;
    public ImageView disclosureView;
    public TextView descriptionView;
    public ImageView imageView;
    public TextView urlView;
    public View rootView;
    public TextView titleView;
    /**
     * The link currently bound; late preview callbacks compare their key with it before rendering.
     */
    public String url;

    @Override // java.lang.Object
    public final void finalize() {
        AsyncTask asyncTask = this.loader.task;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    public LinkView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View inflate = inflate(context, R.layout.view_link, this);
        this.rootView = inflate;
        this.imageView = (ImageView) inflate.findViewById(R.id.iv_image);
        this.titleView = (TextView) this.rootView.findViewById(R.id.tv_title);
        this.urlView = (TextView) this.rootView.findViewById(R.id.tv_url);
        this.descriptionView = (TextView) this.rootView.findViewById(R.id.tv_description);
        this.disclosureView = (ImageView) this.rootView.findViewById(R.id.iv_disclosure);
        Typeface typeface = TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf");
        Typeface typeface2 = TypefaceCache.getTypeface(context, "fonts/Lato-Bold.ttf");
        this.titleView.setTypeface(typeface2);
        this.urlView.setTypeface(typeface);
        this.descriptionView.setTypeface(typeface);
        EntryCache entryCache;
        synchronized (EntryCache.lock) {
            if (EntryCache.instance == null) {
                EntryCache.instance = new EntryCache();
            }
            entryCache = EntryCache.instance;
        }
        this.cache = entryCache;
        this.loader = new LinkPreviewLoader();
    }

    public final void setContentVisible(boolean visible) {
        int i2 = 0;
        // 0 is View.VISIBLE and 8 is View.GONE; the disclosure icon takes the opposite visibility
        // to the preview fields.
        int i3 = visible ? 0 : 8;
        this.titleView.setVisibility(i3);
        this.descriptionView.setVisibility(i3);
        this.imageView.setVisibility(i3);
        ImageView imageView = this.disclosureView;
        if (visible) {
            i2 = 8;
        }
        imageView.setVisibility(i2);
    }

    /**
     * A cache entry's value fills the title and its type the description; its tag is the image url
     * that Picasso loads asynchronously.
     */
    private void setContent(EntryCache.CacheEntry entry) {
        setUrl(this.url);
        this.titleView.setText(entry.value);
        this.descriptionView.setText(entry.type);
        Picasso.get().load(entry.tag).into(this.imageView);
    }

    private void setUrl(String url) {
        try {
            // Shows host plus path, dropping the scheme, port, query and fragment.
            URI uri = new URI(url);
            this.urlView.setText(uri.getHost() + uri.getPath());
        } catch (Exception unused) {
            // Text that isn't a valid URI, such as one containing spaces, is shown as given.
            this.urlView.setText(url);
        }
    }

    public final void setLink(String link, boolean loadPreview) {
        this.url = link;
        if (loadPreview) {
            setContentVisible(true);
            EntryCache.CacheEntry entry = this.cache.entries.get(link);
            if (entry != null) {
                entry.timestamp = System.currentTimeMillis();
            }
            if (entry != null) {
                setContent(entry);
                return;
            }
            // On a miss, clear the previous link's title, description and image so they don't
            // linger while the preview loads.
            setUrl(this.url);
            this.titleView.setText((CharSequence) null);
            this.descriptionView.setText((CharSequence) null);
            this.imageView.setImageDrawable(null);
            LinkPreviewLoader previewLoader = this.loader;
            LinkPreviewCallback callback = new LinkPreviewCallback() {
                @Override
                public final void onLinkCacheEntry(final String key, final String title, final String description, final String imageUrl) {
                    // The result is cached before rendering, so later setLink calls for the same
                    // link hit the cache.
                    LinkView.this.cache.setEntry(key, title, description, imageUrl);
                    LinkView.this.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            // setLink may have been called with another link in the meantime; if
                            // so, drop this stale result.
                            if (!key.equals(LinkView.this.url)) {
                                return;
                            }
                            // Prefers the stored entry, and rebuilds one from the callback values
                            // if the cache doesn't return it.
                            EntryCache.CacheEntry cachedEntry = LinkView.this.cache.entries.get(key);
                            if (cachedEntry != null) {
                                LinkView.bindContent(LinkView.this, cachedEntry);
                            } else {
                                LinkView.bindContent(LinkView.this, new EntryCache.CacheEntry(key, title, description, imageUrl));
                            }
                        }
                    });
                }

                @Override
                public final void onLinkTaskFinished(boolean success) {
                }
            };
            String pageUrl = this.url;
            LinkPreview preview = new LinkPreview();
            // The callback is swapped and the earlier task cancelled before the new one starts, so
            // only the latest link keeps loading.
            previewLoader.callback = callback;
            AsyncTask asyncTask = previewLoader.task;
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
            previewLoader.task = previewLoader.new PreviewTask(preview).execute(pageUrl);
            return;
        }
        // No preview: hide the preview fields, show the disclosure icon and clear any earlier
        // content.
        setContentVisible(false);
        setUrl(this.url);
        this.titleView.setText((CharSequence) null);
        this.descriptionView.setText((CharSequence) null);
        this.imageView.setImageDrawable(null);
    }

    public static void bindContent(LinkView linkView, EntryCache.CacheEntry cacheEntry) {
        linkView.setContent(cacheEntry);
    }
}
