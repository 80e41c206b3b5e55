/*
 * Builds a screen where the user picks users from a list and starts a conversation with them. The
 * view model's participants list feeds a selection adapter, and the start button is enabled only
 * while at least one user is selected. On click, the selected identities plus the local identity
 * form a set. The chat client's conversations are searched for one whose participants match that
 * set, and its sid is reused; otherwise a new conversation is created with those identities. Both
 * outcomes go through a NewConversationCallback that wraps a handler: success opens the messages
 * screen and finishes the activity, failure shows an error dialog.
 */
package conversations;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.db.UserEntity;
import app.fleet2.ChatService;
import app.fleet2.ConversationCallback;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.util.TypefaceCache;
import app.viewmodel.ConversationMembersViewModel;
import app.viewmodel.NewConversationCallback;
import com.hach.fleet.R;
import com.talvolia.messaging.ui.activity.MessagesListActivity;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.Participant;
import messaging.list.UserSelectAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConversationCreatorFragment extends BaseFragment
{
    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_conversation_creator;
    }

    @Override
    public final void setupView(ServiceFactory services, View rootView)
    {
        Typeface font = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        TextView selectUsersTextView = rootView.findViewById(R.id.text_view);
        selectUsersTextView.setTypeface(font);

        Button startConversationButton = rootView.findViewById(R.id.button_start);
        this.getThemeService().styleButton(startConversationButton, false);
        // Nothing is selected when the screen opens, so the button starts disabled until the
        // selection listener sees a choice.
        startConversationButton.setEnabled(false);

        RecyclerView usersRecyclerView = rootView.findViewById(R.id.recycler_view);
        usersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        StringBuilder hashtag = new StringBuilder();
        UserSelectAdapter adapter = new UserSelectAdapter();
        // Runs on every selection change, so the button tracks the selection: an empty selectedIds
        // set disables it and any entry enables it.
        adapter.listener = new UserSelectAdapter.SelectionListener() { public void onSelectionChanged() { startConversationButton.setEnabled(!adapter.selectedIds.isEmpty()); } };
        usersRecyclerView.setAdapter(adapter);
        usersRecyclerView.setHasFixedSize(true);

        final ConversationMembersViewModel membersViewModel = new ViewModelProvider(this).get(ConversationMembersViewModel.class);
        Observer<List<UserEntity>> observer = new Observer<List<UserEntity>>() {
            @Override
            public void onChanged(List<UserEntity> users) {
                // Each emitted users list replaces the adapter's content.
                adapter.submitList(users);
            }
        };
        membersViewModel.participants.observe(this, observer);

        startConversationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers below dismiss this dialog, so the success path and the failure
                // path each close it.
                showDialog();
                ArrayList<UserEntity> selectedItems = adapter.getSelectedItems();
                ConversationMembersViewModel.ParticipantsCallback participantsCallback = new ConversationMembersViewModel.ParticipantsCallback() {
                    @Override
                    public void onConversationReady(String sid) {
                        // Opens the conversation in place of the creator.
                        dismissDialog();
                        Intent intent = new Intent(getActivity(), MessagesListActivity.class);
                        intent.putExtra("DIALOG_ID", sid);
                        startActivity(intent);
                        // Finishing the host activity means leaving the opened conversation does
                        // not land back on this picker.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure() {
                        dismissDialog();
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.error)
                                .setMessage(R.string.something_went_wrong).setPositiveButton(R.string.ok, null).show();
                    }
                };
                NewConversationCallback conversationCallback = new NewConversationCallback(participantsCallback);
                ChatService chatService = membersViewModel.chatService;
                // Without a client neither the lookup nor the creation can run, so control falls
                // through to the error path at the end.
                if (chatService.client != null) {
                    // A set drops duplicate ids, and the local identity is added so its size
                    // matches full participant lists, which include the current user. Picking A
                    // and B as local user L gives {A, B, L}, so only conversations with 3
                    // participants are compared.
                    HashSet<String> identities = new HashSet<>();
                    for (UserEntity user : selectedItems) {
                        identities.add(user.id);
                    }
                    identities.add(chatService.localIdentity);
                    // reuse an existing conversation that has exactly these participants
                    String existingSid = null;
                    for (Conversation conversation : chatService.client.getMyConversations()) {
                        List<Participant> participants = conversation.getParticipantsList();
                        // A conversation with a different participant count cannot hold exactly
                        // this set, so it is skipped before the nested comparison.
                        if (participants.size() != identities.size()) {
                            continue;
                        }
                        // Counts the participants whose identity is in the set. The inner break
                        // ends the search after the first hit, so each participant adds at most
                        // one.
                        int matches = 0;
                        for (Participant participant : participants) {
                            for (String identity : identities) {
                                if (identity.equals(participant.getIdentity())) {
                                    matches++;
                                    break;
                                }
                            }
                        }
                        // Equal sizes and every participant matched means the same members: for
                        // {A, B, L} against participants B, L and A, matches reaches 3 and this
                        // sid is taken.
                        if (matches == participants.size()) {
                            existingSid = conversation.getSid();
                            break;
                        }
                    }
                    if (existingSid != null) {
                        // The return skips creation, so reusing an existing conversation never
                        // also creates a new one.
                        conversationCallback.onConversationCreated(existingSid);
                        return;
                    }
                    // The identities travel with the ConversationCallback rather than with the
                    // create call, which receives null as its first argument.
                    chatService.client.createConversation(null, new ConversationCallback(conversationCallback, identities));
                    return;
                }
                // Reached only when the chat client is null.
                conversationCallback.onError2(null);
            }
        });
    }
}
