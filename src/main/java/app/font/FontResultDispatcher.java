/*
 * Routes a FontLoadResult to the matching runnable and posts it on the given handler, so the
 * callback runs on that handler's thread rather than the caller's.
 */
package app.font;

import android.os.Handler;

import fontrequest.TypefaceRequestCallback;
import typefaces.TypefaceLoader;

/** Posts a font load result to the callback on the supplied handler. */
public final class FontResultDispatcher {

    public final TypefaceRequestCallback callback;
    public final Handler handler;

    public FontResultDispatcher(TypefaceLoader.CallbackAdapter callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public final void dispatch(FontLoader.FontLoadResult result) {
        // Only resultCode 0 counts as success. In that case the typeface is applied, and any other
        // code is forwarded as a failure.
        boolean success = result.resultCode == 0;
        TypefaceRequestCallback callback = this.callback;
        Handler handler = this.handler;
        if (success) {
            handler.post(new FontApplyRunnable(callback, result.typeface));
        } else {
            handler.post(new FontErrorRunnable(callback, result.resultCode));
        }
    }
}
