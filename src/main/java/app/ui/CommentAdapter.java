package app.ui;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWPersonalInfo;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The adapter that manages the comment data.
 */
public final class CommentAdapter extends ArrayAdapter<BWComment> {

    public class CommentViewHolder {
        public TextView header;
        public BWComment comment;
    }
    public final class TextViewHolder extends CommentViewHolder {
        public TextView body;
    }
    public final class ImageViewHolder extends CommentViewHolder {
        public ImageView image;
    }
    public final class FileViewHolder extends CommentViewHolder {}

    /**
     * If comment header info (creator's name) is not already loaded,
     * start a background task to load and embed it into the comment item,
     * in the corresponding list view position.
     */
    public void bindHeader(@NonNull View itemView, @NonNull BWComment comment) {
        // Every holder type extends CommentViewHolder, so the header is reachable for any comment
        // type.
        CommentViewHolder commentViewHolder = (CommentViewHolder)itemView.getTag();
        String nameString = comment.getCreatorName();
        // The header is written at once. With an empty name it reads ", <date>" until the lookup
        // finishes.
        commentViewHolder.header.setText(nameString + ", " + comment.getCreatedDateString(getContext().getApplicationContext()));
        if (!nameString.isEmpty()) {
            // Already loaded the name.
            return;
        }
        // Load creator's info via the organization service.
        // The background task will optionally trigger an update to the name string.
        OrganizationService service = (OrganizationService) ServiceFactory.getInstance(getContext()).getService(2);
        // The listener keeps the view, the comment and the holder, so the later update can check
        // that the view still shows this comment.
        CommentInfoListener listener = new CommentInfoListener(this, itemView, comment, commentViewHolder);
        service.loadPersonalInfo(comment.getCreatorIdentityId(), comment.getCreatorPrivateKeys(), listener);
    }

    public CommentAdapter(@NonNull FragmentActivity activity, @NonNull ArrayList<BWComment> comments) {
        // Backed by the given list. Resource 0 is never used, since getView inflates a layout per
        // type.
        super(activity.getApplicationContext(), 0, comments);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per comment type, so a recycled view is only handed back to the same
        // layout.
        return BWComment.Type.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable; only the click listeners inside the items react.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is always below getViewTypeCount. A null item throws here.
        return getItem(position).getType().ordinal();
    }

    private static final String REGULAR_FONT = "fonts/Lato-Regular.ttf";

    /**
     * Each comment type has its own layout and its own view holder;
     * only the header is present in all types of items.
     */
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // get data item
        BWComment comment = getItem(position);
        BWComment.Type type = comment.getType();
        // inflate view based on entry type
        switch (type) {
            case FILE: {
                // Create view holder
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.fragment_comment_file_item, parent, false);
                    // get views to remember in holder
                    FileViewHolder holder = new FileViewHolder();
                    // The tag is set right after inflation, and bindHeader and later rebinds read
                    // the holder from it.
                    convertView.setTag(holder);
                    Typeface regularTypeface = TypefaceCache.getTypeface(getContext(), REGULAR_FONT);
                    holder.header = convertView.findViewById(R.id.header_text_view);
                    holder.header.setTypeface(regularTypeface);
                    ImageView view = convertView.findViewById(R.id.file_image_view);
                    // Attached only on inflation. It keeps the view, not the comment, so it
                    // follows the view through recycling.
                    view.setOnClickListener(new CommentClickListener(this, convertView));
                }
                // Recycled views stay within one view type, so this tag is a FileViewHolder.
                FileViewHolder holder = (FileViewHolder) convertView.getTag();
                // Must be set before bindHeader, because a pending name update compares against
                // the holder's comment.
                holder.comment = comment;
                bindHeader(convertView, comment);
                break;
            }
            case TEXT: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.fragment_comment_text_item, parent, false);
                    TextViewHolder holder = new TextViewHolder();
                    convertView.setTag(holder);
                    Typeface regularTypeface = TypefaceCache.getTypeface(getContext(), REGULAR_FONT);
                    holder.header = convertView.findViewById(R.id.header_text_view);
                    holder.body = convertView.findViewById(R.id.comment_text_view);
                    holder.header.setTypeface(regularTypeface);
                    holder.body.setTypeface(regularTypeface);
                }
                TextViewHolder holder = (TextViewHolder) convertView.getTag();
                // Set before bindHeader for the same comparison in NameUpdateTask.
                holder.comment = comment;
                bindHeader(convertView, comment);
                holder.body.setText(comment.getBody());
                break;
            }
            case IMAGE: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.fragment_comment_image_item, parent, false);
                    ImageViewHolder holder = new ImageViewHolder();
                    convertView.setTag(holder);
                    Typeface regularTypeface = TypefaceCache.getTypeface(getContext(), REGULAR_FONT);
                    holder.header = convertView.findViewById(R.id.header_text_view);
                    holder.header.setTypeface(regularTypeface);
                    holder.image = convertView.findViewById(R.id.image_image_view);
                    holder.image.setOnClickListener(new UrlClickListener(this, convertView));
                }
                ImageViewHolder holder = (ImageViewHolder)convertView.getTag();
                // Set before bindHeader for the same comparison in NameUpdateTask.
                holder.comment = comment;
                bindHeader(convertView, comment);
                // load and show image
                Resources resources = getContext().getResources();
                DisplayMetrics info = resources.getDisplayMetrics();
                float density = info.density;
                String url = comment.getUrl();
                // A null or empty URL skips loading, and the view keeps its current drawable.
                if (url != null && !url.isEmpty()) {
                    // A 70 dp square in pixels: at density 2.0 it is 140 by 140.
                    int size = Math.round(70f * density);
                    Picasso.get().load(url).
                            resize(size, size).
                            centerCrop().
                            placeholder(R.drawable.ic_file_image).
                            into(holder.image);
                }
            }
        }
        return convertView;
    }

    /**
     * A background task will load contact info in the data model.
     * Listener to then post name update event back on the UI thread based on the loaded data.
     */
    private final class CommentInfoListener implements OrganizationService.PersonalInfoListener {
        /**
         * Posted through View.post, so it runs on the UI thread and may touch the header.
         */
        private final class NameUpdateTask implements Runnable {
            private final CommentInfoListener listener;
            private final BWPersonalInfo info;

            NameUpdateTask(@NonNull CommentInfoListener listener, @NonNull BWPersonalInfo info) {
                this.listener = listener;
                this.info = info;
            }

            @Override
            public void run() {
                CommentViewHolder recycled = (CommentViewHolder)listener.view.getTag();
                // Reference comparison: if the view was recycled for another comment, a late
                // result leaves its header unchanged.
                if (recycled.comment == listener.comment) {
                    // The view still shows this comment. Update the header right away.
                    TextView header = listener.holder.header;
                    header.setText(info.getNameString(adapter.getContext()) + ", " + listener.comment.getCreatedDateString(adapter.getContext().getApplicationContext()));
                }
            }
        }

        private final CommentAdapter adapter;
        private final View view;
        private final BWComment comment;
        private final CommentViewHolder holder;

        CommentInfoListener(CommentAdapter adapter, View view, BWComment comment, @NonNull CommentViewHolder holder) {
            this.adapter = adapter;
            this.view = view;
            this.comment = comment;
            this.holder = holder;
        }

        /**
         * Only posts the update, so the header is changed on the view's UI thread and never from
         * the loading thread.
         */
        @Override
        public void onLoaded(BWPersonalInfo info) {
            // The view of comment referenced here - it is recycled.
            // The only invariant is it was the view for the comment
            // passed to the info loading.
            view.post(new NameUpdateTask(this, info));
        }

        @Override
        public void onEmpty() {
            // Nothing to do: comment details won't get the name, fine
        }
    }
}
