/*
 * Builds the messages tab: a header whose add icon depends on one LiveData flag, a middle panel
 * with the conversation list and, when allowed, news alerts, and a fixed divider and tab bar at
 * the bottom. Header and list are each rebuilt on every non-null value of their
 * ConversationStateViewModel flag until that flag turns true, when the observer removes itself and
 * that part of the layout stays fixed. onLoadData starts ConversationCreatorActivity.
 */
package com.talvolia.messaging.ui.activity;

import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.BaseActivity;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.TabButtonsFragment;
import app.util.NavSection;
import app.viewmodel.ConversationStateViewModel;
import conversations.ConversationsListFragment;
import conversations.NewsAlertsFragment;

import com.hach.fleet.R;

/**
 * Messages screen activity
 * Contains '+' button for creating new conversations
 * Displays list of conversations
 */

public class ConversationsListActivity extends BaseActivity {

    /**
     * Passed in the header's drawable slot when no add icon is wanted.
     */
    public static final int NO_FLAG = 0;
    public ChatService chatManager;
    public boolean showAnnouncements;

    @Override
    public final void onServicesReady(ServiceFactory factory) {
        activityState = NavSection.MESSAGES;
        chatManager = getSessionManager();
        // Read once here, before the list observer is registered, so the observer sees it already
        // set.
        showAnnouncements = getRouteService().canShowAnnouncements();

        ConversationStateViewModel viewModel = new ViewModelProvider(this).get(ConversationStateViewModel.class);
        viewModel.presenceState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                // A null value leaves the current header in place.
                if (flag == null) {
                    return;
                }

                clearTopPanel();
                String title = getResources().getString(R.string.messages);
                if (flag) {
                    addTopFragment(HeaderFragment.newInstance(R.drawable.ic_add_black_24dp, title, false));
                } else {
                    addTopFragment(HeaderFragment.newInstance(NO_FLAG, title, false));
                }

                // Only a true value ends observation; after false the observer stays, so a later
                // true can still add the icon.
                if (flag) {
                    viewModel.presenceState.removeObserver(this);
                }
            }
        });

        Observer<Boolean> listObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag == null) {
                    return;
                }
                // Clearing first keeps repeated values from stacking duplicate fragments; for
                // example false then true gives the list alone, then alerts above the list, and
                // the observer is removed.
                clearMiddlePanel();
                if (showAnnouncements && flag) {
                    NewsAlertsFragment alerts = new NewsAlertsFragment();
                    addMiddleFragment(alerts);
                }

                ConversationsListFragment fragment = new ConversationsListFragment();
                addMiddleFragment(fragment);

                if (flag) {
                    viewModel.typingState.removeObserver(this);
                }
            }
        };
        viewModel.typingState.observe(this, listObserver);

        clearBottomPanel();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());
    }

    @Override
    public final void onHeaderBack() {
        // NO-OP
    }

    @Override
    public final void onLoadData() {
        // Opens the conversation creator
        Intent intent = new Intent(this, ConversationCreatorActivity.class);
        startActivity(intent);
        // Pairs with the left-slide-in, right-slide-out animation that ConversationCreatorActivity
        // plays on back.
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        if (chatManager != null) {
            chatManager.connect(getApplicationContext(), null);
        }
    }

}
