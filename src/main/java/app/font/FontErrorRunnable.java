/*
 * A Runnable that delivers a font-load failure code to the font callback held by a
 * TypefaceLoader.CallbackAdapter. It does nothing when that callback is null.
 */
package app.font;

import fontrequest.TypefaceRequestCallback;
import fontresources.FontResources;
import typefaces.TypefaceLoader;

/** Hands a font-load failure code to the adapter's font callback, if one is set. */
public final class FontErrorRunnable implements Runnable {

    public final TypefaceRequestCallback callback;
    public final int errorCode;

    public FontErrorRunnable(TypefaceRequestCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // The callback must be a TypefaceLoader.CallbackAdapter, or this cast throws.
        FontResources.FontResultCallback fontCallback = ((TypefaceLoader.CallbackAdapter) callback).fontCallback;
        if (fontCallback != null) {
            fontCallback.onFontFailed(errorCode);
        }
    }
}
