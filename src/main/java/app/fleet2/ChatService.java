/*
 * Connects a Twilio Conversations client to the local messaging database and to the LiveData
 * values the UI observes. connect posts a ChatStartTask on the main thread, and stop schedules a
 * ClearFlagRunnable one minute later, which start cancels if it is called within that minute. When
 * client synchronization completes, the Twilio user's friendly name and attributes are updated
 * from the profile, contacts are requested, this object is registered on each conversation, and
 * the current conversation sids are handed to DialogPruneTask. Conversation, participant, message
 * and user events are turned into entity records and queued as tasks on database.executor. Typing
 * names and download progress live in per-id MutableLiveData maps that are created lazily, and
 * token expiry clears chatToken before a new one is fetched through ensureToken.
 */
package app.fleet2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callbacks2.ServiceController;
import app.callbacks2.TrackingDelegate;
import app.chat.db.Dialog2;
import app.chat.db.DialogDeleteTask;
import app.chat.db.DialogMember;
import app.chat.db.DialogMemberAddTask;
import app.chat.db.DialogMemberDeleteTask;
import app.chat.db.DialogPruneTask;
import app.chat.db.DialogUpsertTask;
import app.chat.db.FilesPayload;
import app.chat.db.IncrementUnreadTask;
import app.chat.db.LocationPayload;
import app.chat.db.MarkDialogReadTask;
import app.chat.db.MediaAttachment;
import app.chat.db.MessageEntity;
import app.chat.db.UpsertDialogTask;
import app.chat.db.UpsertMessagesTask;
import app.chat.db.UserEntity;
import app.chat.db.UserInsertIfAbsentTask;
import app.util.AccountSettings;
import app.util.SpannableUtils;
import cache.CacheEntry;
import cache.DownloadProgress;
import cache.MediaCache;
import com.talvolia.messaging.db.MessagingDB;
import com.talvolia.messaging.twilio.TwilioNotificationReceiver;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivaren.context.ChatToken;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;
import com.mivaren.context.QueryHandler;
import com.twilio.conversations.Attributes;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationListener;
import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.ConversationsClientListener;
import com.twilio.conversations.Media;
import com.twilio.conversations.Message;
import com.twilio.conversations.Participant;
import com.twilio.conversations.User;
import com.twilio.util.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import linkpreview.LinkPreview;

public final class ChatService implements LaunchAware, ConversationsClientListener, ConversationListener, ServiceController {

    /**
     * Set to null by disconnect; findConversation returns null while it is unset.
     */
    public ConversationsClient client;
    /**
     * Writes from this class are queued as tasks on its executor, never run inline on the calling
     * thread.
     */
    public MessagingDB database;
    public MediaCache fileCache;
    /**
     * Per-channel progress, created on first request by getChannelLiveData and kept after
     * resetChannelState.
     */
    public HashMap<String, MutableLiveData<DownloadProgress>> channelLiveData;
    /**
     * For each conversation, the friendly names of the users who are typing; each list is changed
     * in place and then reposted.
     */
    public HashMap<String, MutableLiveData<List<String>>> typingUsers;
    /**
     * Per-conversation progress, created on first request; resetConversationState removes the
     * entry, so the next request builds a new one.
     */
    public HashMap<String, MutableLiveData<DownloadProgress>> conversationLiveData;
    /**
     * Compared with participant and user identities to flag the local user, and used to build the
     * announcement channel's unique name.
     */
    public String localIdentity;
    /**
     * Cached JWT. ensureToken reuses it while more than five minutes of validity remain, and both
     * token-expiry callbacks clear it.
     */
    public String chatToken;
    public SigninService signinService;
    /**
     * At most one delayed runnable from stop is pending, because start and stop both remove the
     * old one first.
     */
    public Runnable pendingRunnable;
    public AccountSettings userProfile;
    /**
     * Runs connect, disconnect and token results on the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ConversationsClient.Properties clientProperties = ConversationsClient.Properties.newBuilder().createProperties();
    public Context appContext;

    /**
     * Each task's cleanup runs once in disconnect, and then the list is emptied.
     */
    public final ArrayList<Cleanable> cleanupTasks = new ArrayList<>();

    @Override
    public final void start(Context context) {

        // Cancel a ClearFlagRunnable left by stop, so restarting within its minute does not let it
        // fire.
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        connect(context, null);
    }

    @Override
    public final void stop() {
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        // Delayed by 60000 ms, one minute. Storing it in pendingRunnable lets a later start or
        // stop cancel it.
        ClearFlagRunnable runnable = new ClearFlagRunnable(this);
        mainHandler.postDelayed(pendingRunnable = runnable, 60000);
    }

    /**
     * The identity comes from the participant. A message with no participant gets "system" when it
     * belongs to the local announcement channel, and otherwise gets null. Messages whose identity
     * is null or empty are skipped, so the result can be shorter than the input.
     */
    public final ArrayList<MessageEntity> toMessageRecords(List<Message> messages) {

        ArrayList<MessageEntity> records = new ArrayList<>();

        //  Convert the Twilio messages to database records

        for (Message message : messages) {
            Participant participant = message.getParticipant();
            Conversation conversation = message.getConversation();
            // An empty key when there is no conversation keeps isAnnouncementChannel from being
            // called with null.
            String conversationKey = (conversation != null) ? conversation.getUniqueName() : "";
            String identity = (participant != null) ? participant.getIdentity()
                    : isAnnouncementChannel(conversationKey) ? "system" : null;
            if (SpannableUtils.isNullOrEmpty(identity)) {
                continue;
            }
            JSONObject attributes = message.getAttributes().getJSONObject();
            MessageEntity entity = new MessageEntity(message.getSid(), message.getConversationSid(),
                    message.getDateCreatedAsDate().getTime(), identity, message.getMessageIndex());
            if (attributes != null) {
                try {
                    // Each attribute part is parsed in its own try. A missing "data" object leaves
                    // title and description null but still lets location, link preview and files
                    // parse.
                    JSONObject data = attributes.getJSONObject("data");
                    entity.title = data.optString("title", null);
                    entity.description = data.optString("description", null);
                } catch (JSONException ignored) {
                }
                try {
                    entity.location = LocationPayload.fromJson(attributes);
                } catch (JSONException ignored) {
                }
                try {
                    entity.linkPreview = LinkPreview.fromJson(attributes);
                } catch (JSONException ignored) {
                }
                try {
                    FilesPayload payload = FilesPayload.fromJson(attributes);
                    entity.files = payload;
                } catch (JSONException ignored) {
                }
            }
            // The body is set after the attribute parts and whether or not any of them parsed.
            entity.setText(message.getBody());

            if (! message.getAttachedMedia().isEmpty()) {

                //  Only the first attachment is kept

                Media attachment = message.getAttachedMedia().get(0);
                MediaAttachment media = new MediaAttachment(attachment.getSid(), attachment.getContentType(),
                        attachment.getFilename(), attachment.getSize());
                entity.media = media;
            }
            records.add(entity);
        }
        return records;
    }

    /**
     * A cached token expiring more than 300000 ms from now is handed back at once on the caller's
     * thread; one expiring in four minutes is fetched again. A fetched token reaches the callback
     * on the main thread, and this method does not assign it to chatToken.
     */
    public final void ensureToken(final TokenCallback callback) {

        String token = chatToken;
        if (token != null) {
            com.auth0.android.jwt.JWT jwt = new com.auth0.android.jwt.JWT(token);
            if (jwt.getExpiresAt().getTime() > System.currentTimeMillis() + 300000) {
                callback.onToken(chatToken, true);
                return;
            }
        }
        FleetManager.GetChatToken(new QueryHandler() {

            @Override
            public final void Result(Object object) {

                final ChatToken chatToken = (ChatToken) object;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (callback == null) {
                            return;
                        }

                        callback.onToken(chatToken.Token(), true);
                    }
                });
            }

            @Override
            public final void OnFail(final int errorCode, final String errorReason) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (callback == null) {
                            return;
                        }

                        // A failure reports a null token with the flag false; errorCode and
                        // errorReason are not passed on.
                        callback.onToken(null, false);
                    }
                });
            }
        });
    }

    /**
     * Builds the path as directory/key/fileName from the cache entry, or returns null when there
     * is no cache or no entry for the sid. It does not check that the file exists.
     */
    public final File getCachedFile(String sid) {

        if (fileCache != null) {
            CacheEntry entry = fileCache.readEntry(sid);
            if (entry != null) {
                long millis = System.currentTimeMillis();

                //  Persist the access time at most once per minute

                if (millis - entry.lastAccess > 60000) {
                    entry.lastAccess = millis;
                    SharedPreferences preferences = fileCache.preferences;
                    // The entry is rewritten only if its key is already stored, so a lookup never
                    // adds a preferences entry.
                    if (preferences.contains(entry.key)) {
                        preferences.edit().putString(entry.key, entry.toJson()).apply();
                    }
                }
                String filePath = fileCache.directory.getPath() + File.separator + entry.key +
                        File.separator + entry.fileName;
                return new File(filePath);
            }
        }
        return null;
    }

    /**
     * Searches the client's conversation list one by one, matching the sid exactly.
     */
    public final Conversation findConversation(String conversationId) {

        if (client == null) {
            return null;
        }
        for (Conversation conversation : client.getMyConversations()) {
            if (conversation.getSid().equals(conversationId)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * setValue is used for the initial value, so the first request for an id must come from the
     * main thread.
     */
    public final LiveData<DownloadProgress> getConversationLiveData(String conversationId) {

        if (! conversationLiveData.containsKey(conversationId)) {
            MutableLiveData<DownloadProgress> liveData = new MutableLiveData<>();
            liveData.setValue(new DownloadProgress(conversationId));
            conversationLiveData.put(conversationId, liveData);
        }
        return conversationLiveData.get(conversationId);
    }

    /**
     * Each new conversation starts with an empty, mutable list, which onTypingStarted adds to in
     * place.
     */
    public final LiveData<List<String>> getTypingUsers(String conversationId) {

        if (! typingUsers.containsKey(conversationId)) {
            MutableLiveData<List<String>> liveData = new MutableLiveData<>();
            liveData.setValue(new ArrayList<String>());
            typingUsers.put(conversationId, liveData);
        }
        return typingUsers.get(conversationId);
    }

    public final LiveData<DownloadProgress> getChannelLiveData(String channelId) {

        if (! channelLiveData.containsKey(channelId)) {
            MutableLiveData<DownloadProgress> liveData = new MutableLiveData<>();
            liveData.setValue(new DownloadProgress(channelId));
            channelLiveData.put(channelId, liveData);
        }
        return channelLiveData.get(channelId);
    }


    /**
     * Example: with localIdentity "u1", only the unique name "u1:announcementChannel" matches. A
     * null key throws.
     */
    public final boolean isAnnouncementChannel(String conversationKey) {

        return conversationKey.equals(localIdentity + ":announcementChannel");
    }

    /**
     * Observers of the old LiveData still receive the error state, because the value is posted
     * before the entry is removed. If no entry existed, the getter creates one just so it can be
     * removed.
     */
    public final void resetConversationState(String conversationId) {

        MutableLiveData<DownloadProgress> liveData = (MutableLiveData<DownloadProgress>)
                getConversationLiveData(conversationId);
        DownloadProgress progress = liveData.getValue();
        if (progress != null) {
            progress.max = 0;
            progress.progress = 0;
            progress.status = DownloadProgress.DownloadStatus._error_;
            liveData.postValue(progress);
        }
        conversationLiveData.remove(conversationId);
    }

    /**
     * Unlike resetConversationState, the map entry is kept, so later observers see the error
     * state.
     */
    public final void resetChannelState(String channelId) {

        MutableLiveData<DownloadProgress> liveData = (MutableLiveData<DownloadProgress>)
                getChannelLiveData(channelId);
        DownloadProgress progress = liveData.getValue();
        if (progress != null) {
            progress.max = 0;
            progress.progress = 0;
            progress.status = DownloadProgress.DownloadStatus._error_;
            liveData.postValue(progress);
        }
    }

    public final void markConversationRead(String conversationId) {

        Conversation conversation = findConversation(conversationId);
        if (conversation != null) {
            // Returning here also skips the notification cancel at the end; a conversation that is
            // not found still has its notification cancelled.
            if (conversation.getSynchronizationStatus() != Conversation.SynchronizationStatus.ALL) {
                return;
            }
            conversation.setAllMessagesRead(new AllMessagesReadCallback());
            database.executor.execute(new MarkDialogReadTask(database, conversationId));
            // Reading the announcement channel clears every pending notification except the one
            // keyed "chat-channel-id".
            if (isAnnouncementChannel(conversation.getUniqueName())) {

                //  Cancel every pending notification except the chat channel's

                synchronized (TwilioNotificationReceiver.class) {
                    TwilioNotificationReceiver.lock.lock();
                    // The keys are copied first, so the loop does not run over the live map while
                    // notifications are cancelled.
                    for (String key : new HashSet<>(TwilioNotificationReceiver.pendingNotifications.keySet())) {
                        if (! key.equals("chat-channel-id")) {
                            TwilioNotificationReceiver.cancelNotification(appContext, key);
                        }
                    }
                    TwilioNotificationReceiver.lock.unlock();
                }
            }
        }
        TwilioNotificationReceiver.cancelNotification(appContext, conversationId);
    }

    //
    // Public methods
    //

    public final void connect(Context context, TrackingDelegate delegate) {

        Diag.d("ChatService", "start");
        // start calls this with a null delegate. The real start-up work runs later on the main
        // thread.
        mainHandler.post(new ChatStartTask(this, delegate, context));
    }

    public final void disconnect(final boolean refreshFcmToken) {

        Diag.d("ChatService", "stop");
        // Runs on the main thread, after any ChatStartTask that was posted earlier.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                // Clean up all registered tasks first
                for (Cleanable task : cleanupTasks) {
                    if (task != null) {
                        task.cleanup();
                    }
                }
                cleanupTasks.clear();

                // With refreshFcmToken set, only an FCM token request is made, and the client and
                // its listeners are left in place.
                if (refreshFcmToken) {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(ChatService.this));
                } else if (client != null) {

                    List<Conversation> conversations = client.getMyConversations();
                    for (Conversation conversation : conversations) {
                        conversation.removeListener(ChatService.this);
                    }
                    // Conversation listeners are removed before shutdown, and the client reference
                    // is cleared last.
                    client.shutdown();
                    client.removeListener(ChatService.this);
                    client = null;
                }
            }
        });
    }

    //
    // ConversationsClientListener implementation
    //

    @Override
    public final void onAddedToConversationNotification(String conversationId) {
    }

    @Override
    public final void onClientSynchronization(ConversationsClient.SynchronizationStatus status) {

        status.ordinal();
        // Every other synchronization status is ignored.
        if (status == ConversationsClient.SynchronizationStatus.COMPLETED) {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener2(this));

            //  Update the Twilio user with any new name(s)

            if (client != null) {
                java.lang.String friendlyName = client.getMyUser().getFriendlyName();
                AccountSettings profile = userProfile;
                String name;
                // Name rule: "Ann" and "Lee" give "Ann Lee". "Ann" and "" give "Ann". When both
                // are empty, the username is used. The profile is locked while its names are read.
                synchronized (profile) {
                    String first = SpannableUtils.firstNonEmpty(profile.firstName, "");
                    String last = SpannableUtils.firstNonEmpty(profile.lastName, "");
                    if (! first.isEmpty() && ! last.isEmpty()) {
                        name = first + " " + last;
                    } else if (first.isEmpty() && last.isEmpty()) {
                        name = profile.username;
                    } else {
                        name = first + last;
                    }
                }
                // The name is pushed to the server only when it differs, so a repeated sync with
                // the same name makes no calls.
                if (! friendlyName.equals(name)) {
                    client.getMyUser().setFriendlyName(name, new ChatStatusListener(this));

                    String firstName = userProfile.getFirstName();
                    String lastName = userProfile.getLastName();
                    String userName = userProfile.getUsername();
                    // Only non-empty parts are written. For example, an empty last name gives
                    // attributes with just firstname and username.
                    JSONObject attributes = new JSONObject();
                    try {
                        if (! SpannableUtils.isNullOrEmpty(firstName)) {
                            attributes.put("firstname", firstName);
                        }
                        if (! SpannableUtils.isNullOrEmpty(lastName)) {
                            attributes.put("lastname", lastName);
                        }
                        if (! SpannableUtils.isNullOrEmpty(userName)) {
                            attributes.put("username", userName);
                        }
                    } catch (JSONException ignored) {
                    }
                    client.getMyUser().setAttributes(new Attributes(attributes), new ConversationStatusListener());
                }
            }

            // Contacts are requested again each time synchronization completes.
            FleetManager.GetChatContacts(new ActiveListHandler(this));

            if (client != null) {

                List<Conversation> conversations = client.getMyConversations();
                if (conversations != null) {
                    HashSet<String> conversationSet = new HashSet<>();
                    for (Conversation conversation : conversations) {
                        String conversationId = conversation.getSid();
                        conversationSet.add(conversationId);
                        // Registering here routes message, participant, typing and sync events of
                        // existing conversations to the ConversationListener methods below.
                        conversation.addListener(this);
                    }
                    // The pruning task gets the sid set only after listeners have been attached to
                    // every conversation.
                    database.executor.execute(new DialogPruneTask(database, conversationSet));
                }
            }
        }
    }

    @Override
    public final void onConnectionStateChange(ConversationsClient.ConnectionState state) {

        state.ordinal();
    }

    @Override
    public final void onConversationAdded(Conversation conversation) {

        conversation.getSid();
        // Without this, a new conversation's messages and sync changes would not reach
        // onMessageAdded or onSynchronizationChanged.
        conversation.addListener(this);
    }

    @Override
    public final void onConversationDeleted(Conversation conversation) {

        conversation.getSid();
        // The local dialog is deleted before the listener is detached.
        database.executor.execute(new DialogDeleteTask(database, conversation.getSid()));
        conversation.removeListener(this);
    }

    @Override
    public final void onConversationSynchronizationChange(Conversation conversation) {

        conversation.getSid();
    }

    @Override
    public final void onConversationUpdated(Conversation conversation, Conversation.UpdateReason reason) {

        // Every branch only reads the sid; no update reason changes local state.
        switch (reason) {
            case FRIENDLY_NAME: {
                conversation.getSid();
                break;
            }
            case ATTRIBUTES: {
                conversation.getSid();
                break;
            }
            case LAST_MESSAGE: {
                conversation.getSid();
                break;
            }
            case LAST_READ_MESSAGE_INDEX: {
                conversation.getSid();
                break;
            }
            case UNIQUE_NAME: {
                conversation.getSid();
                break;
            }
            case NOTIFICATION_LEVEL: {
                conversation.getSid();
                break;
            }
            case STATUS: {
                conversation.getSid();
                break;
            }
        }
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {

        errorInfo.toString();
    }

    //
    // ConversationListener implementation
    //

    @Override
    public final void onMessageAdded(Message message) {

        message.getConversationSid();

        //  Add a message to the database

        ArrayList<Message> list = new ArrayList<>();
        list.add(message);
        ArrayList<MessageEntity> entities = toMessageRecords(list);
        if (! entities.isEmpty()) {
            database.executor.execute(new UpsertMessagesTask(database, entities));
            // The increment is queued after the upsert, on the same executor.
            database.executor.execute(new IncrementUnreadTask(database, message.getConversationSid()));
        }
    }

    @Override
    public final void onMessageUpdated(Message message, Message.UpdateReason reason) {
    }

    @Override
    public final void onMessageDeleted(Message message) {
    }

    @Override
    public final void onParticipantAdded(Participant participant) {

        participant.getIdentity();
        final String conversationId = participant.getConversation().getSid();
        // The member row is queued before the user subscription, which later leads to
        // onUserSubscribed and updateUserRecord.
        database.executor.execute(new DialogMemberAddTask(database, new DialogMember(conversationId, participant.getIdentity())));
        client.getAndSubscribeUser(participant.getIdentity(), null);
    }

    @Override
    public final void onParticipantDeleted(Participant participant) {

        final String conversationId = participant.getConversation().getSid();
        // When the local user is the one removed, the whole dialog is deleted instead of just one
        // member row.
        if (participant.getIdentity().equals(localIdentity)) {
            database.executor.execute(new DialogDeleteTask(database, conversationId));
        }
        else {
            database.executor.execute(new DialogMemberDeleteTask(database, new DialogMember(conversationId, participant.getIdentity())));
        }
    }

    @Override
    public final void onParticipantUpdated(Participant participant, Participant.UpdateReason reason) {

        participant.getIdentity();
    }

    @Override
    public final void onTypingStarted(Conversation conversation, Participant participant) {

        final String conversationId = conversation.getSid();
        // The user is resolved asynchronously, and the typing list changes only inside the
        // callback.
        participant.getAndSubscribeUser(new CallbackListener<User>() {

            @Override
            public final void onSuccess(User user) {

                //  When typing starts, the user name is added to the users typing

                String name = user.getFriendlyName();
                if (! SpannableUtils.isNullOrEmpty(name)) {

                    //  Add the user name to the list for the specified conversation

                    MutableLiveData<List<String>> liveData = (MutableLiveData<List<String>>) getTypingUsers(conversationId);
                    if (liveData != null) {
                        List<String> users = liveData.getValue();
                        if (users != null) {
                            // Names are compared, not identities, so two users sharing a friendly
                            // name appear once. postValue lets this run off the main thread.
                            if (! users.contains(name)) {
                                users.add(name);
                                liveData.postValue(users);
                            }
                        }
                    }
                }
            }

            @Override
            public final void onError(ErrorInfo errorInfo) {

                CallbackListener.super.onError(errorInfo);
            }
        });
    }

    @Override
    public final void onTypingEnded(Conversation conversation, Participant participant) {

        //  Remove the user name from the list for the specified conversation

        final String conversationId = conversation.getSid();
        participant.getAndSubscribeUser(new CallbackListener<User>() {

            @Override
            public final void onSuccess(User user) {

                String name = user.getFriendlyName();
                if (! SpannableUtils.isNullOrEmpty(name)) {

                    // Only an existing entry is changed; a conversation that was never requested
                    // gets no entry here.
                    if (typingUsers.containsKey(conversationId)) {
                        MutableLiveData<List<String>> liveData = typingUsers.get(conversationId);
                        if (liveData != null) {
                            List<String> users = liveData.getValue();
                            if (users != null) {
                                if (users.contains(name)) {
                                    users.remove(name);
                                    liveData.postValue(users);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public final void onError(ErrorInfo errorInfo) {

                CallbackListener.super.onError(errorInfo);
            }
        });
    }

    @Override
    public final void onSynchronizationChanged(Conversation conversation) {

        conversation.getSynchronizationStatus().ordinal();
        // The rest runs only once the conversation is fully synchronized.
        if (conversation.getSynchronizationStatus() == Conversation.SynchronizationStatus.ALL) {

            //  Add the conversation members to the database

            Participant myParticipant = null;
            String conversationId = conversation.getSid();
            boolean isAnnouncement = isAnnouncementChannel(conversation.getUniqueName());
            // Marks whether the local user created this conversation.
            boolean ownConversation = conversation.getCreatedBy().equals(localIdentity);
            Dialog2 entity = new Dialog2(conversationId, conversation.getFriendlyName(),
                    isAnnouncement, 0, ownConversation);
            ArrayList<DialogMember> members = new ArrayList<>();
            for (Participant participant : conversation.getParticipantsList()) {
                if (participant.getIdentity().equals(localIdentity)) {
                    myParticipant = participant;
                }
                members.add(new DialogMember(conversationId, participant.getIdentity()));

                // Create a local user from the Twilio participant

                String userIdentity = participant.getIdentity();
                boolean isMe = userIdentity.equals(localIdentity);
                JSONObject atttributes = participant.getAttributes().getJSONObject();
                // The bot flag comes from the participant's attributes, and the identity "system"
                // is also stored as a bot.
                boolean bot = atttributes != null && atttributes.optBoolean("bot", false);
                // Inserted with an empty friendly name and offline; updateUserRecord fills in real
                // values once the subscription reports the user.
                UserEntity user = new UserEntity(userIdentity, "",
                        false, isMe, bot || userIdentity.equals("system"));
                database.executor.execute(new UserInsertIfAbsentTask(database, user));

                client.getAndSubscribeUser(participant.getIdentity(), null);
            }

            //  Set notification levels

            if (isAnnouncement) {
                conversation.setNotificationLevel(Conversation.NotificationLevel.MUTED, null);
                UserEntity user = new UserEntity("system", "",
                        false, false, true);
                database.executor.execute(new UserInsertIfAbsentTask(database, user));
            }
            else {
                conversation.setNotificationLevel(Conversation.NotificationLevel.DEFAULT, null);
            }

            //  Update the database

            database.executor.execute(new DialogUpsertTask(database, entity, members));

            //  Without a last read message index, use the total message count

            if ((myParticipant != null) && (myParticipant.getLastReadMessageIndex() == null)) {
                conversation.getMessagesCount(new ConversationCountSaveListener(this, conversationId));
            }
            else {
                conversation.getUnreadMessagesCount(new ConversationCountSaveListener(this, conversationId));
            }

            //  Retrieve the most recent messages from this conversation

            conversation.getLastMessages(20, new ConversationListSaveListener(this, conversationId));
        }
    }

    //
    // ConversationsClientListener notification callbacks
    //

    @Override
    public final void onNotificationSubscribed() {
    }

    @Override
    public final void onNotificationFailed(ErrorInfo errorInfo) {
    }

    @Override
    public final void onNewMessageNotification(String conversationId, String messageId, long messageIndex) {
    }

    @Override
    public final void onRemovedFromConversationNotification(String conversationId) {
    }

    //
    // ConversationsClientListener user callbacks
    //

    @Override
    public final void onUserSubscribed(User user) {

        user.getFriendlyName();
        user.getIdentity();
        // Each subscription, including those started in onParticipantAdded and
        // onSynchronizationChanged, writes the user's current state.
        updateUserRecord(user);
    }

    @Override
    public final void onUserUnsubscribed(User user) {

        user.getFriendlyName();
        user.getIdentity();
    }

    @Override
    public final void onUserUpdated(User user, User.UpdateReason reason) {

        //  When user attributes change, we need to update the local user record

        switch (reason) {
            case FRIENDLY_NAME: {
                user.getFriendlyName();
                user.getIdentity();
                break;
            }
            case ATTRIBUTES: {
                user.getFriendlyName();
                user.getIdentity();
                break;
            }
            case REACHABILITY_ONLINE: {
                user.getFriendlyName();
                user.getIdentity();
                break;
            }
            case REACHABILITY_NOTIFIABLE: {
                user.getFriendlyName();
                user.getIdentity();
                break;
            }
        }
        // REACHABILITY_NOTIFIABLE is the only listed reason that does not update the stored
        // record.
        if ((reason == User.UpdateReason.ATTRIBUTES) || (reason == User.UpdateReason.FRIENDLY_NAME)
                || (reason == User.UpdateReason.REACHABILITY_ONLINE)) {
            updateUserRecord(user);
        }
    }

    /**
     * Builds a full record with friendly name, online flag, local-user flag and bot flag, and
     * queues an upsert. A null identity writes nothing.
     */
    public final void updateUserRecord(User user) {

        String identity = user.getIdentity();
        if (identity == null) {
            return;
        }
        boolean isMe = identity.equals(localIdentity);
        JSONObject attributes = user.getAttributes().getJSONObject();
        boolean bot = (attributes != null) && attributes.optBoolean("bot", false);

        //  Store the user in the database

        UserEntity entity = new UserEntity(identity, user.getFriendlyName(), user.isOnline(), isMe, bot);
        database.executor.execute(new UpsertDialogTask(database, entity));
    }

    //
    // ConversationsClientListener token callbacks
    //

    @Override
    public final void onTokenAboutToExpire() {

        //  Delete the existing token so it will be updated

        chatToken = null;
        ensureToken(new ChatTokenListener(this));
    }

    @Override
    public final void onTokenExpired() {

        //  Delete the existing token so it will be updated

        chatToken = null;
        ensureToken(new ChatTokenListener(this));
    }

    //
    // Nested classes
    //

    public interface Cleanable {

        public void cleanup();
    }

    /**
     * Starts with retryCount 0 and cancelled false. Subclasses supply execute and the two result
     * callbacks.
     */
    public abstract static class RetryableTask {

        public int retryCount;
        public boolean cancelled;

        public RetryableTask() {

            retryCount = 0;
            cancelled = false;
        }

        public abstract void execute();

        public abstract void onError2(String error);

        public abstract void onConversationCreated(String sid);
    }

    public interface TaskCallback {

        void onSuccess();
        void onFailure();
    }

    /**
     * In this file, the flag is true when a token is given and false with a null token.
     */
    public interface TokenCallback {

        void onToken(String token, boolean b);
    }

    public interface ReadyCallback {

    }

    public interface StartCallback {

    }

    public interface PlaceholderCallback {

    }
}
