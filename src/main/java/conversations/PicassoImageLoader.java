/*
 * Adapts the chat list's ImageLoader interface to Picasso, loading each URL straight into the
 * given image view.
 */
package conversations;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;

public final class PicassoImageLoader implements ImageLoader
{
    @Override
    public void loadImage(ImageView imageView, String url)
    {
        Picasso.get().load(url).into(imageView);
    }
}
