/*
 * Shows one chat conversation and sends new texts. onCreateView builds the views in code and
 * setupView finds them by child index, so the two must keep the same order. The
 * TypingIndicatorViewModel's LiveData of MessageItems feeds ViewStateHolder, which swaps the
 * adapter's list, reveals the content and marks the dialog read. Scrolling up at the top asks the
 * view model for older messages, and a submit disables the send button and hands the text to it.
 * MessagesAdapter maps each message to one of twelve ChatKit holders, all built on the same
 * generated row.
 */
package conversations;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.utils.RoundedImageView;
import com.talvolia.messaging.ui.view.AvatarView;
import com.talvolia.view.LinkView;
import com.talvolia.messaging.ui.viewHolder.MessageFilesIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageFilesOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLinkIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLinkOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLocationIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLocationOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaImageIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaImageOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageTextIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageTextOutcomingViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.chat.db.MessageEntity;
import app.chat.db.MessageItem;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.viewmodel.TypingIndicatorViewModel;

/**
 * The messages of one conversation (args DIALOG_ID, IS_ANNOUNCEMENT), oldest first, with the input
 * to send a text; announcements are read only. Scrolling to the top loads the page before.
 */
public class MessageListFragment extends BaseFragment {
    /**
     * Read from the DIALOG_ID argument in setupView and used for every view model call.
     */
    public String dialogId;
    public MessageInput inputView;
    public View contentView;
    public View progressView;
    /**
     * True while an older-page request started by the scroll listener is pending; it stops the
     * listener from starting another.
     */
    public boolean loading;
    public TypingIndicatorViewModel viewModel;
    /**
     * Created with the fragment, so ViewStateHolder can replace its items at any time.
     */
    public final MessagesAdapter adapter = new MessagesAdapter();

    /**
     * No layout file: the screen is built in onCreateView.
     */
    @Override
    public final int getLayoutId() {
        return 0;
    }

    /**
     * A list with a progress indicator over it, and the input below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(context);
        // Zero height with weight 1 makes the list area take all the space the input leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Child order matters: setupView takes the list as child 0 and the progress bar as child 1
        // of this frame, and the input as child 1 of the root.
        content.addView(new RecyclerView(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(new MessageInput(context, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setupView runs only while the fragment is attached to an activity, using the
        // ServiceFactory from its application context.
        if (getActivity() != null) {
            setupView(ServiceFactory.getInstance(getActivity().getApplicationContext()), root);
        }
        return root;
    }

    @Override
    public final void setupView(ServiceFactory services, View rootView) {
        // getArguments() must be set and hold DIALOG_ID; a missing IS_ANNOUNCEMENT reads as false.
        dialogId = getArguments().getString("DIALOG_ID");
        boolean announcement = getArguments().getBoolean("IS_ANNOUNCEMENT");
        ViewGroup content = (ViewGroup) ((ViewGroup) rootView).getChildAt(0);
        contentView = content.getChildAt(0);
        progressView = content.getChildAt(1);
        inputView = (MessageInput) ((ViewGroup) rootView).getChildAt(1);
        // Content stays hidden until the first list arrives.
        contentView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        RecyclerView list = (RecyclerView) contentView;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the newest messages at the bottom and starts the view there.
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // At the top: one load of older messages at a time.
                if (dy < 0 && !loading && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loading = true;
                    viewModel.loadMore(dialogId, new ConversationEventListener(MessageListFragment.this));
                }
            }
        });

        // Scoped to this fragment as ViewModelStoreOwner. It is assigned after the scroll listener
        // is added but before any scroll can call it.
        viewModel = new ViewModelProvider(this).get(TypingIndicatorViewModel.class);
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is
        // started.
        viewModel.getMessages(dialogId).observe(this, new ViewStateHolder(this));

        if (announcement) {
            // Announcements are read only, so the input is hidden; its listener is still set
            // below.
            inputView.setVisibility(View.GONE);
        }
        inputView.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                // The button stays disabled until the send is answered (CreateConversationCallback).
                inputView.getButton().setEnabled(false);
                viewModel.sendMessage(dialogId, input.toString(), new CreateConversationCallback(MessageListFragment.this, input));
                // Returning true tells MessageInput the text was accepted.
                return true;
            }
        });
    }

    /**
     * Each new list is shown and the conversation marked read.
     */
    public static final class ViewStateHolder implements Observer<List<MessageItem>> {
        public final MessageListFragment fragment;

        public ViewStateHolder(MessageListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(List<MessageItem> items) {
            // A null list changes nothing, which leaves the progress bar up if nothing has arrived
            // yet.
            if (items == null) {
                return;
            }
            // The list is copied so the adapter never shares the LiveData's list;
            // notifyDataSetChanged then rebinds every row.
            fragment.adapter.items = new ArrayList<>(items);
            fragment.adapter.notifyDataSetChanged();
            fragment.runOnUiThread(new ShowContentRunnable(this));
            // Marked read on every update, including updates caused by loading older pages.
            fragment.viewModel.markRead(fragment.dialogId);
        }
    }

    /**
     * Picks the row holder by content (location, files, link, picture, other media, text) and by
     * sender (own messages are outgoing).
     */
    public static final class MessagesAdapter extends RecyclerView.Adapter<ViewHolder<MessageItem>> {
        public List<MessageItem> items = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // Example: an outgoing picture with mimeType image/jpeg and no location, files or link
            // is kind 3, so its view type is 3 * 2 + 1 = 7, the outgoing image holder. The checks
            // run in this order, so a message with both a location and media counts as a location.
            MessageItem item = items.get(position);
            MessageEntity message = item.message;
            int kind;
            if (message.location != null) {
                kind = 0;
            } else if (message.files != null) {
                kind = 1;
            } else if (message.linkPreview != null) {
                kind = 2;
            } else if (message.media != null && message.media.mimeType != null && message.media.mimeType.startsWith("image/")) {
                kind = 3;
            } else if (message.media != null) {
                kind = 4;
            } else {
                kind = 5;
            }
            // A null sender counts as incoming.
            boolean outgoing = item.getSender() != null && item.getSender().isMe;
            return kind * 2 + (outgoing ? 1 : 0);
        }

        @NonNull
        @Override
        public ViewHolder<MessageItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type gets the same generated row; only the holder differs. Even types are
            // incoming and odd ones outgoing, in the kind order of getItemViewType; 11, the
            // outgoing text, falls to the default.
            View view = buildRow(parent.getContext());
            switch (viewType) {
                case 0: return new MessageLocationIncomingViewHolder(view, null);
                case 1: return new MessageLocationOutcomingViewHolder(view, null);
                case 2: return new MessageFilesIncomingViewHolder(view, null);
                case 3: return new MessageFilesOutcomingViewHolder(view, null);
                case 4: return new MessageLinkIncomingViewHolder(view, null);
                case 5: return new MessageLinkOutcomingViewHolder(view, null);
                case 6: return new MessageMediaImageIncomingViewHolder(view, null);
                case 7: return new MessageMediaImageOutcomingViewHolder(view, null);
                case 8: return new MessageMediaIncomingViewHolder(view, null);
                case 9: return new MessageMediaOutcomingViewHolder(view, null);
                case 10: return new MessageTextIncomingViewHolder(view, null);
                default: return new MessageTextOutcomingViewHolder(view, null);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder<MessageItem> holder, int position) {
            // The holder fills the row from the MessageItem at this position of the current list.
            holder.onBind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * One row for every holder: the sender's avatar beside a bubble holding every view the
         * holders look up by id; each holder fills the ones it shows.
         */
        static View buildRow(Context context) {
            // 40 density-independent pixels converted to pixels: at density 2.0 the avatar is 80
            // by 80.
            int avatarSize = Math.round(40 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AvatarView avatar = new AvatarView(context, null);
            avatar.setId(R.id.messageUserAvatar);
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            LinearLayout bubble = new LinearLayout(context);
            bubble.setId(R.id.bubble);
            bubble.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the bubble fill the row beside the avatar.
            row.addView(bubble, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // The text views are added in this order, each with an id a holder looks for.
            int[] textIds = {R.id.message_title, R.id.message_description, R.id.tv_main_title, R.id.tv_main_description, R.id.messageText};
            for (int id : textIds) {
                TextView text = new TextView(context);
                text.setId(id);
                bubble.addView(text);
            }
            LinearLayout extra = new LinearLayout(context);
            extra.setId(R.id.extra_layout);
            bubble.addView(extra);
            ImageView image = new RoundedImageView(context, null);
            image.setId(R.id.image);
            image.setAdjustViewBounds(true);
            bubble.addView(image);
            View overlay = new View(context);
            overlay.setId(R.id.imageOverlay);
            overlay.setVisibility(View.GONE);
            bubble.addView(overlay);
            RoundedImageView map = new RoundedImageView(context, null);
            map.setId(R.id.image_view);
            bubble.addView(map);
            RecyclerView files = new RecyclerView(context);
            files.setId(R.id.files_recycler_view);
            bubble.addView(files);
            LinkView link = new LinkView(context, null);
            link.setId(R.id.linkview);
            // The link view spans the bubble's width; the other bubble children use default layout
            // params.
            bubble.addView(link, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView time = new TextView(context);
            time.setId(R.id.messageTime);
            bubble.addView(time);
            return row;
        }
    }
}
