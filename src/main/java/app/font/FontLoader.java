/*
 * Fetches fonts from a provider, turns the fetch status and the per-font codes into one result
 * code, and builds a typeface only when that code is 0. Built typefaces are cached by key, so a
 * later call with the same key returns without fetching.
 */
package app.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import cache.CompactMap;
import cache.LruStore;
import functions.ResultSink;
import typefaces.TypefaceLoader;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Loads typefaces from a font provider and caches them by key. */
public final class FontLoader {

    /**
     * A resultCode of 0 comes with a typeface. Every non-zero code comes with a null typeface.
     */
    public static final class FontLoadResult {
        public final Typeface typeface;
        public final int resultCode;

        @SuppressLint("WrongConstant")
        public FontLoadResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public FontLoadResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }
    }

    /**
     * The pool has zero core threads and at most one thread, and its idle thread exits after 10
     * seconds. Together with the unbounded deque, this means queued tasks run one at a time.
     */
    public static final ThreadPoolExecutor executor;
    /**
     * Built with a capacity argument of 16. Only successfully created typefaces are put here.
     */
    public static final LruStore<String, Typeface> typefaceCache;
    public static final Object lock;
    public static final CompactMap<String, ArrayList<ResultSink<FontLoadResult>>> pendingCallbacks;

    static {
        FontThreadFactory threadFactory = new FontThreadFactory();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        typefaceCache = new LruStore<>(16);
        lock = new Object();
        pendingCallbacks = new CompactMap<>();
    }

    public static FontLoadResult loadFont(String cacheKey, Context context, FontQuery request, int style) {
        Typeface cached = typefaceCache.get(cacheKey);
        if (cached != null) {
            return new FontLoadResult(cached);
        }
        FontFetchResult fontInfo;
        try {
            fontInfo = FontProviderClient.fetchFonts(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            // If the provider package cannot be found, the result is -1.
            return new FontLoadResult(-1);
        }

        int retCode = fontInfo.statusCode;
        FontEntry[] fonts = fontInfo.fonts;
        int resultCode;
        if (retCode == 0) {
            // 1 when no fonts came back, otherwise the first non-zero per-font code (negatives become -3)
            resultCode = 1;
            if (fonts != null && fonts.length != 0) {
                resultCode = 0;
                for (FontEntry f : fonts) {
                    int code = f.resultCode;
                    if (code != 0) {
                        resultCode = code < 0 ? -3 : code;
                        break;
                    }
                }
            }
        } else {
            // A non-zero fetch status ignores the fonts: status 1 gives -2 and any other status
            // gives -3. Where the status is 0, per-font codes [0, 3] give 3, [0, -5] give -3, and
            // no fonts gives 1.
            resultCode = retCode == 1 ? -2 : -3;
        }

        if (resultCode != 0) {
            return new FontLoadResult(resultCode);
        } else {
            // This is reached only when every font's code is 0. A null typeface gives -3 and
            // nothing is cached.
            Typeface typeface = TypefaceLoader.impl.createFromFonts(context, fonts, style);
            if (typeface != null) {
                typefaceCache.put(cacheKey, typeface);
                return new FontLoadResult(typeface);
            } else {
                return new FontLoadResult(-3);
            }
        }
    }
}
