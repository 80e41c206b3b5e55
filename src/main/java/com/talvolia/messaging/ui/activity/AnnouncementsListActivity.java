/*
 * Shows announcements as a message list inside the map-based activity, with optional bottom tabs
 * chosen by the SHOW_TABS extra. The header, divider and tabs are built at once, while the message
 * list waits for the first conversation id from ConversationIdViewModel and is then added once.
 * Header back and system back take the same path, hiding the keyboard and playing a slide-out
 * animation, and each fragment resume reconnects the chat service read in onServicesReady.
 */
package com.talvolia.messaging.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.MapActivity;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.TabButtonsFragment;
import app.util.NavSection;
import app.viewmodel.ConversationIdViewModel;
import conversations.MessageListFragment;

import com.hach.fleet.R;

/**
 * Announcements list screen
 */

public class AnnouncementsListActivity extends MapActivity {

    /**
     * Set in onServicesReady and null before then, which onResumeFragments checks.
     */
    public ChatService chatManager;

    @Override
    public final void onServicesReady(ServiceFactory factory) {
        chatManager = getSessionManager();

        Intent intent = getIntent();
        // A missing extra counts as true, so callers must pass false to hide the tabs and skip
        // setting the section state.
        boolean showTabs = intent.getBooleanExtra("SHOW_TABS", true);
        if (showTabs) {
            activityState = NavSection.MESSAGES;
        }

        clearTopPanel();
        // The third argument is the inverse of showTabs, so it is true only on the variant without
        // tabs.
        addTopFragment(HeaderFragment.newInstance(
                0,
                getResources().getString(R.string.NewsAndAlerts),
                !showTabs
        ));

        clearBottomPanel();
        if (showTabs) {
            addBottomFragment(new DividerFragment());
            addBottomFragment(new TabButtonsFragment());
        }

        ConversationIdViewModel viewModel = new ViewModelProvider(this).get(ConversationIdViewModel.class);
        // The observer removes itself after its first value, so only the first conversation id
        // builds the list and later ids are ignored; LiveData delivers only while this activity is
        // at least started.
        viewModel.conversationId.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                clearMiddlePanel();
                MessageListFragment messageListFragment = new MessageListFragment();
                Bundle args = new Bundle();
                args.putString("DIALOG_ID", s);
                args.putBoolean("IS_ANNOUNCEMENT", true);
                messageListFragment.setArguments(args);
                addMiddleFragment(messageListFragment);

                viewModel.conversationId.removeObserver(this);
            }
        });
    }

    @Override
    public final void onLoadData() {
        // NO-OP
    }

    @Override
    public final void onHeaderBack() {
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        if (chatManager != null) {
            chatManager.connect(getApplicationContext(), null);
        }
    }
}
