/*
 * Handles Firebase Cloud Messaging callbacks for token refreshes and incoming data messages. A new
 * token goes to the Engine, and the current token is fetched again and handed, with the chat
 * service, to FcmTokenListener. A data message becomes a chat notification only when the user has
 * login info, chat or announcements may be shown, and the data carries a conversation sid.
 * Conversation messages go through a task on the messaging database's executor, while
 * announcements are shown at once; both can use a sound described in the "audioFile" entry.
 * Separately, a "tlkit" entry of type ONDUTY_EVENT refreshes duty status and can show its alert as
 * an announcement.
 */
package com.talvolia.push;

import android.content.Context;

import com.talvolia.common.BWApplication;
import com.talvolia.messaging.db.MessagingDB;
import com.talvolia.messaging.db.NotificationTask;
import com.talvolia.messaging.twilio.NotificationParams;
import com.talvolia.messaging.twilio.TwilioNotificationReceiver;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;
import com.mivaren.context.OnStatusListener;
import com.mivaren.context.StatusUpdate;

import app.fleet2.ChatService;
import app.fleet2.FcmTokenListener;
import app.fleet2.MessagingDbAdapter;
import app.fleet2.ServiceFactory;

import app.util.SoundFileHelper;
import app.util.SpannableUtils;

import java.util.Map;

import org.json.JSONObject;

public class FCMMessageService extends FirebaseMessagingService {

    /**
     * Status callback given to Engine.SetPushToken; it reads the reported status and does nothing
     * more.
     */
    private static class PushTokenStatusListener implements OnStatusListener {
        @Override // com.mivaren.context.OnStatusListener
        public void onStatusUpdated(StatusUpdate status) {
            status.getStatus();
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onNewToken(String token) {
        super.onNewToken(token);
        ChatService services = (ChatService) ServiceFactory.getInstance(getApplicationContext()).getService(26);
        // Fetches the current registration token asynchronously; FcmTokenListener, built around
        // the chat service, receives the completed task.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(services));
        Engine.SetPushToken(token, new PushTokenStatusListener());
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        Diag.d("FCMMessageService", "onMessageReceived | From: " + from + " | Data: " + data.toString());
        for (String key : data.keySet()) {
            data.get(key);
        }
        ChatService chatService = (ChatService) ServiceFactory.getInstance(this).getService(26);
        Context applicationContext = getApplicationContext();
        boolean messagingAvailable = chatService.userProfile.hasLoginInfo();
        boolean conversationsEnabled = chatService.signinService.canShowChat();
        boolean announcementsEnabled = chatService.signinService.canShowAnnouncements();
        SoundFileHelper.SoundFile soundFile = null;
        // The chat notification path needs login info plus permission for chat or announcements;
        // the tlkit handling after this block runs either way.
        if (messagingAvailable && (conversationsEnabled || announcementsEnabled)) {
            message.getData().toString();
            Map<String, String> pushData = message.getData();
            TwilioNotificationReceiver.PushMessage pushMessage;
            // Without data or a conversation sid there is nothing to show, so pushMessage is set
            // to null and the rest of the block is skipped.
            if (pushData == null || (pushMessage = new TwilioNotificationReceiver.PushMessage(pushData)).conversationSid == null) {
                pushMessage = null;
            }
            if (pushMessage != null) {
                SoundFileHelper soundFileHelper;
                // Lazily creates the shared SoundFileHelper under the class lock, so concurrent
                // messages can't create two instances.
                synchronized (SoundFileHelper.class) {
                    if (SoundFileHelper.instance == null) {
                        SoundFileHelper.instance = new SoundFileHelper();
                    }
                    soundFileHelper = SoundFileHelper.instance;
                }
                Map<String, String> messageData = message.getData();
                SoundFileHelper.SoundFile audioFile;
                try {
                    // Expected shape is a JSON string such as
                    // {"android":{"url":"u","fileName":"f"}}; a custom sound is used only when
                    // both values are non-empty.
                    String audioJson = messageData.get("audioFile");
                    if (audioJson != null) {
                        JSONObject androidAudio = new JSONObject(audioJson).getJSONObject("android");
                        String url = androidAudio.getString("url");
                        String fileName = androidAudio.getString("fileName");
                        if (url != null && fileName != null && !url.isEmpty() && !fileName.isEmpty()) {
                            audioFile = new SoundFileHelper.SoundFile(url, fileName);
                        } else {
                            audioFile = null;
                        }
                    } else {
                        audioFile = null;
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // Malformed JSON or a missing android, url or fileName key throws, and the
                    // message falls back to no custom sound.
                    audioFile = null;
                }
                // Conversation messages are handed to a NotificationTask on the messaging
                // database's executor, keyed by the conversation sid; announcements notify
                // straight away.
                if (!pushMessage.announcement) {
                    ChatService service = (ChatService) ServiceFactory.getInstance(applicationContext).getService(26);
                    String conversationSid = pushMessage.conversationSid;
                    NotificationParams params = new NotificationParams(applicationContext, pushMessage, audioFile);
                    MessagingDB messagingDb = service.database;
                    MessagingDbAdapter adapter = new MessagingDbAdapter(params);
                    messagingDb.executor.execute(new NotificationTask(messagingDb, adapter, conversationSid));
                } else {
                    TwilioNotificationReceiver.downloadSoundThenNotify(applicationContext, audioFile, pushMessage, null);
                }
            }
        }
        // Null when the data has no "tlkit" entry.
        TLKitRemoteMessage tlkitMessage = TLKitRemoteMessage.newInstance(message);
        if (tlkitMessage != null) {
            if (tlkitMessage.getType() == TLKitRemoteMessage.MessageType.ONDUTY_EVENT) {
                ((BWApplication) getApplicationContext()).refreshDutyStatus(true, true, null);
                // The alert text and the sound name come from the top-level data map, not from the
                // tlkit payload.
                String alert = data.get("alert");
                boolean defaultSound = "default".equals(data.get("sound"));
                if (!SpannableUtils.isNullOrEmpty(alert)) {
                    TwilioNotificationReceiver.PushMessage pushMessage = new TwilioNotificationReceiver.PushMessage();
                    pushMessage.announcement = true;
                    // The announcement is built locally with a fixed sid and the largest possible
                    // ttl.
                    pushMessage.conversationSid = "DefaultChannelSid";
                    pushMessage.text = alert;
                    pushMessage.ttl = Long.MAX_VALUE;
                    // A sound of "default" passes a SoundFile with an empty url and name; any
                    // other sound passes soundFile, which stays null in this method.
                    TwilioNotificationReceiver.downloadSoundThenNotify(this, defaultSound ? new SoundFileHelper.SoundFile("", "") : soundFile, pushMessage, "");
                }
            }
        }
    }
}
