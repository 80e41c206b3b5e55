/*
 * Shows one conversation, chosen by the DIALOG_ID extra, as a message list whose header carries a
 * delete icon and a participant summary title. The title comes from ParticipantCountViewModel: the
 * view model gets the dialog id as its search query, and each summary it emits replaces the
 * header. onLoadData asks for confirmation and, on OK, looks up the conversation through the view
 * model's chat service client and hands it to ConversationLeaveCallback, sending a missing client
 * straight to the error handler.
 */
package com.talvolia.messaging.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.MapActivity;
import app.fleet2.ChatService;
import app.fleet2.ConversationLeaveCallback;
import app.fleet2.ServiceFactory;
import app.ui.HeaderFragment;
import app.viewmodel.ConversationDeleteErrorHandler;
import app.viewmodel.ParticipantCountViewModel;
import conversations.MessageListFragment;

import com.hach.fleet.R;
import com.twilio.conversations.ConversationsClient;

import app.messaging.DeleteConversationAction;

public class MessagesListActivity extends MapActivity {

    public static final int NO_REQUEST = 0;
    public String dialogId;
    public ParticipantCountViewModel viewModel;
    public ChatService chatManager;

    @Override
    public final void onServicesReady(ServiceFactory factory) {
        chatManager = getSessionManager();

        Intent intent = getIntent();
        // May be null if the extra is absent; it is passed unchanged to the fragment and to the
        // view model.
        dialogId = intent.getStringExtra("DIALOG_ID");

        // Header with an empty title until the first participant summary arrives.
        addTopFragment(HeaderFragment.newInstance(R.drawable.ic_delete_black, "", true));
        MessageListFragment messageListFragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("DIALOG_ID", dialogId);
        args.putBoolean("IS_ANNOUNCEMENT", false);
        messageListFragment.setArguments(args);
        addMiddleFragment(messageListFragment);

        viewModel = new ViewModelProvider(this).get(ParticipantCountViewModel.class);
        // Each summary clears the top panel and rebuilds the header with the summary as its title.
        viewModel.participantSummary.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                clearTopPanel();
                addTopFragment(HeaderFragment.newInstance(R.drawable.ic_delete_black, s, true));
            }
        });
        viewModel.searchQuery.setValue(dialogId);
    }

    @Override
    public final void onLoadData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.please_confirm);
        builder.setMessage(getString(R.string.conv_delete_confirmation));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog();
                // The chat service used here is the view model's, not the chatManager field.
                ParticipantCountViewModel model = viewModel;
                String conversationId = dialogId;
                DeleteConversationAction action = new DeleteConversationAction(MessagesListActivity.this);
                ConversationDeleteErrorHandler errorHandler = new ConversationDeleteErrorHandler(action);
                ChatService service = model.chatService;
                ConversationsClient client = service.client;
                // With no client the lookup cannot start, so the error handler runs at once.
                if (client == null) {
                    errorHandler.handleError();
                } else {
                    client.getConversation(conversationId, new ConversationLeaveCallback(service, errorHandler));
                }
            }
        });
        // A null listener makes Cancel just dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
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
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reconnects on every resume rather than on fragment resume as the other message screens
        // do; chatManager is null until onServicesReady runs.
        if (chatManager != null) {
            chatManager.connect(getApplicationContext(), null);
        }
    }
}
