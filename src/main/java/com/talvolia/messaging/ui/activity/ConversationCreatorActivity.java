/*
 * Screen for starting a new conversation: it fills the header with the new-conversation title,
 * places ConversationCreatorFragment in the middle and leaves the bottom panel empty. Back plays a
 * slide-out animation, and each fragment resume reconnects the chat service.
 */
package com.talvolia.messaging.ui.activity;

import app.callbacks.BaseActivity;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;
import app.ui.HeaderFragment;
import conversations.ConversationCreatorFragment;

import com.hach.fleet.R;

public class ConversationCreatorActivity extends BaseActivity {

    public ChatService chatManager;

    @Override
    public final void onServicesReady(ServiceFactory factory) {
        chatManager = getSessionManager();

        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(
                0,
                getResources().getString(R.string.new_conversation),
                true
        ));

        clearMiddlePanel();
        addMiddleFragment(new ConversationCreatorFragment());

        // Cleared with nothing added, so no tabs show on this screen.
        clearBottomPanel();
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
        // Reverse of the slide-in that ConversationsListActivity plays when it opens this screen.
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
