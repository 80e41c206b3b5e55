/*
 * Renders a single row, inflated from a list-item layout, that stands for the news and alerts
 * conversation. Setup styles the views, sets the avatar to the launcher icon and hides the other
 * avatar images. It then observes a ConversationInfoViewModel. The unread count drives the badge
 * and switches the texts between regular and bold, and the latest message fills the preview and
 * its date. Tapping the row opens the announcements screen with tabs turned off.
 */
package conversations;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.chat.db.MessageItem;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.util.TypefaceCache;
import app.viewmodel.ConversationInfoViewModel;
import com.talvolia.messaging.ui.activity.AnnouncementsListActivity;
import com.talvolia.messaging.ui.view.AvatarView;
import com.hach.fleet.R;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.Calendar;
import java.util.Date;

public class NewsAlertsFragment extends BaseFragment {

    public Typeface regularTypeface;
    public Typeface boldTypeface;

    /* views */
    public TextView nameView;
    public TextView lastMessageView;
    public TextView dateView;
    public TextView unreadBadgeView;

    @Override
    public final int getLayoutId()
    {
        return R.layout.item_custom_dialog;
    }

    @Override
    public final void setupView(ServiceFactory services, View rootView)
    {
        // Both typefaces are kept in fields because the unread observer switches the texts between
        // them on every count change.
        regularTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        boldTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        // prepare Avatar View and show only Fleet Logo
        AvatarView dialogAvatarView = rootView.findViewById(R.id.dialogAvatarView);
        // The avatar shows a fixed icon with no presence status.
        dialogAvatarView.status = AvatarView.Presence.UNDEFINED;
        dialogAvatarView.setImageDrawable(ContextCompat.getDrawable(dialogAvatarView.getContext(), R.drawable.ic_launcher_round));
        // hide all that we don't show: empty maybe picture, last message maybe avatar, appears after
        //  load of private conversation info
        AvatarView dialogLastMessageUserAvatarView = rootView.findViewById(R.id.dialogLastMessageUserAvatarView);
        dialogLastMessageUserAvatarView.setVisibility(View.GONE);
        ImageView dialogAvatar = rootView.findViewById(R.id.dialogAvatar);
        dialogAvatar.setVisibility(View.GONE);
        // prepare other views
        nameView = (TextView) rootView.findViewById(R.id.dialogName);
        dateView = (TextView) rootView.findViewById(R.id.dialogDate);
        lastMessageView = (TextView) rootView.findViewById(R.id.dialogLastMessage);
        unreadBadgeView = (TextView) rootView.findViewById(R.id.dialogUnreadBubble);
        // set style
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_gray));
        nameView.setTypeface(regularTypeface);
        nameView.setText(getText(R.string.NewsAndAlerts));
        lastMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        lastMessageView.setTextColor(ContextCompat.getColor(requireContext(), R.color.warm_grey));
        lastMessageView.setTypeface(regularTypeface);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dateView.setTextColor(ContextCompat.getColor(requireContext(), R.color.warm_grey_two));
        dateView.setTypeface(regularTypeface);
        // The badge background must be a GradientDrawable or this cast throws a
        // ClassCastException; its fill is then set to red.
        GradientDrawable backgroundGradientDrawableNow = (GradientDrawable) unreadBadgeView.getBackground();
        backgroundGradientDrawableNow.setColor(ContextCompat.getColor(requireContext(), R.color.red));
        unreadBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        unreadBadgeView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        unreadBadgeView.setTypeface(regularTypeface);
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does not
        // shift when the count changes.
        unreadBadgeView.setVisibility(View.INVISIBLE);
        // prepare lamda for update last date from last message
        final DateFormatter.Formatter dateCallback = new DateFormatter.Formatter()
        {
            @Override
            public String format(Date date)
            {
                // Uses the same labels as the conversations list. A message from today shows its
                // time, one from yesterday shows the yesterday string, an earlier one this year
                // shows day and month, and anything older adds the year.
                if( DateFormatter.isSameDay(date, Calendar.getInstance().getTime()) )
                    return DateFormatter.format(date, DateFormatter.Template.TIME);
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -1);
                if ( DateFormatter.isSameDay(date, c.getTime()) )
                    return NewsAlertsFragment.this.getString(R.string.yesterday);
                if ( DateFormatter.isCurrentYear(date) )
                    return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH);
                return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
            }
        };
        // prepare observers
        ConversationInfoViewModel convInfoViewModel = new ViewModelProvider(this).get(ConversationInfoViewModel.class);
        convInfoViewModel.unreadCount.observe(this, new Observer<Integer>(){
            @Override
            public void onChanged(Integer integer)
            {
                // A null count is treated as 0.
                int i = integer == null ? 0 : integer;
                unreadBadgeView.setText(String.valueOf(i));
                // A zero count sets regular text and hides the badge. A count of 3 sets the badge
                // text to "3", makes the three texts bold and shows the badge.
                if ( i == 0 )
                {
                    nameView.setTypeface(regularTypeface);
                    lastMessageView.setTypeface(regularTypeface);
                    dateView.setTypeface(regularTypeface);
                    unreadBadgeView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    nameView.setTypeface(boldTypeface);
                    lastMessageView.setTypeface(boldTypeface);
                    dateView.setTypeface(boldTypeface);
                	unreadBadgeView.setVisibility(View.VISIBLE);
                }
            }
        });
        Observer<MessageItem> c2 = new Observer<MessageItem>()
        {
            @Override
            public void onChanged(MessageItem mi)
            {
                // Without a message, the preview and date keep their current text.
                if( mi == null )
                    return;
                lastMessageView.setText(mi.message.text);
                // The date comes from the formatter defined above, so the date labels match the
                // conversations list.
                dateView.setText(dateCallback.format(mi.getCreatedAt()));
            }
        };
        convInfoViewModel.conversationInfo.observe(this, c2);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The click can arrive after the fragment has detached, when there is no activity
                // to start from.
                FragmentActivity activity = NewsAlertsFragment.this.getActivity();
                if( activity == null )
                    return;
                Intent intent = new Intent(activity, AnnouncementsListActivity.class)
                                    .putExtra("SHOW_TABS", false);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });
    }
}
