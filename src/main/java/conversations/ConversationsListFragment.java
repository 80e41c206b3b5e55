/*
 * Shows the user's conversations, or an empty-state panel with a logo, a message, and a text whose
 * activation-code phrase links to the fleets screen. A ParticipantsViewModel supplies two streams.
 * ConversationsObserver handles the Dialog2 list, and a boolean stream swaps the list and the
 * empty panel. Each list emission is debounced on a main-thread handler: any pending
 * UpdateListRunnable is cancelled and a new one is posted 200 ms later, so only the last list of a
 * burst is diffed into the DiffListAdapter. Tapping a conversation opens its messages by id.
 */
package conversations;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.chat.db.Dialog2;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.stfalcon.chatkit.commons.ImageLoader;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.util.TypefaceCache;
import app.viewmodel.ParticipantsViewModel;
import com.talvolia.activities.FleetsActivity;
import com.talvolia.messaging.ui.activity.MessagesListActivity;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.dialogs.DialogsList;
import messaging.list.DiffListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationsListFragment extends BaseFragment
        implements DialogsListAdapter.OnDialogClickListener<Dialog2>, DialogsListAdapter.OnDialogLongClickListener<Dialog2>
{
    static final String TAG = "ConvsListFragment";

    /*
    * Views
    */

    public LinearLayout noConversationsLayout;
    public DialogsList conversationsList;

    /*
    * Variables for handling updating the UI while we also process delta
    */

    public Runnable pendingRefresh = null;
    /**
     * Runs on the main looper so posted list updates touch the adapter on the UI thread;
     * pendingRefresh above holds the last posted update so a newer emission can cancel it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ConversationsListFragment() {}

    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_conversations_list;
    }

    @Override
    public final void setupView(ServiceFactory services, View rootView)
    {
        noConversationsLayout = rootView.findViewById(R.id.linear_layout_no_conversation);

        ImageView noChatImageView = rootView.findViewById(R.id.image_view_no_conversation);
        // The bundled logo drawable shows until the themed logo URL has loaded.
        Picasso
            .get()
            .load(getThemeService().logoUrl)
            .placeholder(R.drawable.logo)
            .into(noChatImageView);

        Typeface font = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        TextView noChatTextView = rootView.findViewById(R.id.text_view_no_conversation);
        noChatTextView.setTypeface(font);
        noChatTextView.setText(getResources().getString(R.string.no_conversations));

        TextView noTeamTextView = rootView.findViewById(R.id.text_view_no_team);
        noTeamTextView.setTypeface(font);
        String contactMessage = getResources().getString(R.string.fleet_contact_your_captain);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contactMessage);
        // The resource text is compiled as a regular expression, not a literal, and matched
        // case-insensitively, so every occurrence in the contact message in any letter case
        // becomes a link.
        Pattern activationCodePattern = Pattern.compile(
                getResources().getString(R.string.fleet_enter_activation_code),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = activationCodePattern.matcher(contactMessage);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Activity activity = getActivity();
                // The fragment may be detached when the span is tapped, which leaves no activity
                // to start from.
                if (activity == null) return;
                startActivity(new Intent(activity, FleetsActivity.class));
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Context context = getContext();
                // Without a context no color can be resolved, so the paint is left as it is.
                if (context == null) return;
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        // All matches share one span instance; when nothing matches, the text stays plain.
        while (matcher.find())
            spannableStringBuilder
                    .setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        noTeamTextView.setText(spannableStringBuilder);
        // The clickable spans receive taps only with a link movement method set on the view.
        noTeamTextView.setMovementMethod(LinkMovementMethod.getInstance());

        conversationsList = rootView.findViewById(R.id.dialogsList);
        // load image for convenience method inside DialogAdapter
        ImageLoader imageLoader = new PicassoImageLoader();
        DiffListAdapter diffAdapter = new DiffListAdapter(imageLoader);
        // Kept in a field so UpdateListRunnable can reach the adapter through the fragment.
        conversationsAdapter = diffAdapter;
        // observers
        diffAdapter.setOnDialogClickListener(this);
        diffAdapter.setDatesFormatter(new DateFormatter.Formatter() {
            @Override
            public String format(Date date)
            {
                // Picks a label by age: today shows the time, yesterday shows the yesterday
                // string, earlier this year shows day and month, and any older date also shows the
                // year.
                if (DateFormatter.isSameDay(date, Calendar.getInstance().getTime())) {
                    return DateFormatter.format(date, DateFormatter.Template.TIME);
                }
                Calendar c = Calendar.getInstance();
                // Moving now back by one day makes isSameDay match any moment of yesterday.
                c.add(Calendar.DAY_OF_MONTH, -1);
                if (DateFormatter.isSameDay(date, c.getTime())) {
                    return getString(R.string.yesterday);
                }
                if (DateFormatter.isCurrentYear(date)) {
                    return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH);
                }
                return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
            }
        });
        // handle actions
        conversationsList.setAdapter(diffAdapter);

        conversationsViewModel = new ViewModelProvider(this).get(ParticipantsViewModel.class);
        // handle participants list changes
        conversationsViewModel.participantList.observe(this, new ConversationsObserver(this));
        // handle NoConversation/HaveConversation
        conversationsViewModel.hasConversations.observe(this, new Observer() {
            @Override
            public void onChanged(Object value)
            {
                boolean connected = (boolean) value;
                if (connected)
                {
                    noConversationsLayout.setVisibility(View.GONE);
                    conversationsList.setVisibility(View.VISIBLE);
                }
                else
                {
                    noConversationsLayout.setVisibility(View.VISIBLE);
                    conversationsList.setVisibility(View.GONE);
                }
            }
        });
        // Both views stay hidden until the first hasConversations value decides which one appears.
        noConversationsLayout.setVisibility(View.GONE);
        conversationsList.setVisibility(View.GONE);
    }

    /**
     * Null until setupView runs, and read later by UpdateListRunnable.
     */
    public DiffListAdapter conversationsAdapter;

    /** On Destroy */

    @Override
    public final void onDestroy() { super.onDestroy(); }

    /**
     * Opens the conversation's messages.
     */
    @Override
    public void onDialogClick(Dialog2 dialog) {
        // Passes the conversation id under the same DIALOG_ID key the creator screen uses.
        Intent intent = new Intent(getActivity(), MessagesListActivity.class);
        intent.putExtra("DIALOG_ID", dialog.id);
        startActivity(intent);
    }

    /**
     * A long press does nothing on this list.
     */
    @Override
    public void onDialogLongClick(Dialog2 dialog) {
    }

    /**iResume */

    @Override
    public final void onResume() { super.onResume(); }

    /* onPause */

    @Override
    public final void onPause() { super.onPause(); }

    /**
     * Set in setupView with the fragment as the view model's owner.
     */
    public ParticipantsViewModel conversationsViewModel;

    /**
     * A static class with an explicit fragment field, so list updates reach the handler,
     * pendingRefresh and the adapter through that reference.
     */
    public static class ConversationsObserver implements Observer<List<Dialog2>> {
        public final ConversationsListFragment fragment;
        ConversationsObserver(ConversationsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(List<Dialog2> dialog2s)
        {
            // A null emission is ignored and the list shown stays as it was.
            if (dialog2s != null)
            {
                Log.d(ConversationsListFragment.TAG, "Want update");
                // Cancelling the pending update debounces bursts. Emissions at 0, 100 and 250 ms
                // post for 200, 300 and 450 ms; the first two are cancelled, so only the third
                // list is applied.
                if (fragment.pendingRefresh != null)
                    fragment.handler.removeCallbacks(fragment.pendingRefresh);
                // The assignment inside the call records the new runnable as pending in the same
                // step that posts it.
                fragment.handler.postDelayed(
                        fragment.pendingRefresh = new UpdateListRunnable(this, dialog2s),
                        200L
                );
            }
        }
    }
}
