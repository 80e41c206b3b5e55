/*
 * A Runnable that delivers a loaded typeface to the font callback held by a
 * TypefaceLoader.CallbackAdapter. It does nothing when that callback is null.
 */
package app.font;

import android.graphics.Typeface;

import fontrequest.TypefaceRequestCallback;
import fontresources.FontResources;
import typefaces.TypefaceLoader;

/** Hands a loaded typeface to the adapter's font callback, if one is set. */
public final class FontApplyRunnable implements Runnable {

    public final TypefaceRequestCallback callback;
    public final Typeface typeface;

    public FontApplyRunnable(TypefaceRequestCallback callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public final void run() {
        // The stored callback must be a TypefaceLoader.CallbackAdapter, because any other
        // implementation makes this cast throw.
        FontResources.FontResultCallback fontCallback = ((TypefaceLoader.CallbackAdapter) callback).fontCallback;
        if (fontCallback != null) {
            fontCallback.onFontLoaded(typeface);
        }
    }
}
