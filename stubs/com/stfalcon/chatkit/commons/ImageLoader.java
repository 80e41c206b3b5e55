// A working replacement for the unserved ChatKit library's commons.ImageLoader, written from its
// callers (conversations/PicassoImageLoader, the dialogs and messages adapters): loads a URL into a view.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url);
}
