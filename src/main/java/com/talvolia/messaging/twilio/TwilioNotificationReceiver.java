/*
 * Builds and posts chat and announcement notifications from push data, and forgets them when they
 * are dismissed. Each push's map becomes a PushMessage. downloadSoundThenNotify makes sure a
 * custom sound has a local copy, downloading it via SoundDownloadCallback when needed, and then
 * calls showNotification. showNotification appends the push to a static per-conversation list,
 * picks or creates a channel, and posts one inbox-style notification per conversation tag. The
 * dismiss broadcast and cancelNotification drop that list, and all access to it happens inside
 * synchronized(TwilioNotificationReceiver.class).
 */
package com.talvolia.messaging.twilio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;

import com.talvolia.activities.LauncherActivity;
import com.talvolia.common.BWApplication;
import com.hach.fleet.R;
import com.mivaren.context.Diag;

import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;

import app.util.SoundDownloadListener;
import app.util.SoundFileHelper;
import app.util.SpannableUtils;

import download.DownloadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import androidx.core.app.NotificationCompat;

public class TwilioNotificationReceiver extends BroadcastReceiver {

    /**
     * Pushes keyed by conversation sid, which is also the notification tag. A list grows with
     * every posted push until a dismiss or cancel removes the key, and it feeds the inbox lines
     * and badge counts.
     */
    public static final HashMap<String, ArrayList<PushMessage>> pendingNotifications = new HashMap<>();
    /**
     * Held around every read or change of the map's keys and lists, always inside the class
     * monitor as well.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    /**
     * Source of PendingIntent request codes in showNotification.
     */
    public static final Random random = new Random();

    /**
     * One push's data. The text becomes an inbox line, the conversation sid is the map key and
     * notification tag, ttl is an absolute time in milliseconds, and the announcement flag selects
     * the channel and icon.
     */
    public static final class PushMessage {
        public String text;
        public String conversationSid;
        public long ttl;
        public boolean announcement;

        public PushMessage() {
        }

        public PushMessage(Map<String, String> msg) {
            // A missing or non-numeric "announcement" value leaves type 0, so the push is treated
            // as chat; only exactly 1 marks an announcement.
            int type = 0;
            try {
                type = Integer.parseInt(msg.get("announcement"));
            } catch (Exception ignored) {
            }

            String sound = msg.get("twi_sound");
            this.announcement = type == 1;
            // Announcements take their text from "title" and chat pushes from "twi_body". A null
            // text is skipped when inbox lines are added.
            this.text = msg.get(this.announcement ? "title" : "twi_body");

            String sid = msg.get("conversation_sid");
            // Falls back to "channelSid" when "conversation_sid" is absent.
            if (sid == null)
                sid = msg.get("channelSid");
            this.conversationSid = sid;

            // A missing or unparsable ttl stays 0, which isExpired treats as never expiring.
            long ttl = 0;
            try {
                ttl = Long.parseLong(msg.get("ttl"));
            } catch (Exception ignored) {
            }

            this.ttl = ttl;
        }

        public static boolean isExpired(PushMessage msg) {
            // Returns true only for a positive ttl already earlier than the current wall-clock
            // time. For example, ttl 1000 is long past, so true; ttl 0 is always false.
            return msg.ttl > 0 && msg.ttl < Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Does nothing before Android O, where channels do not exist. With isGroup, the announcement
     * group is created, and an existing announcement channel outside that group is deleted and
     * recreated inside it instead of being regrouped.
     */
    public static void ensureAnnouncementChannels(Context context, boolean isGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mgr = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = mgr.getNotificationChannel("announcement-channel-id");

            if (isGroup) {
                if (channel != null && !"announcement-group-id".equals(channel.getGroup())) {
                    mgr.deleteNotificationChannel("announcement-channel-id");
                    channel = null;
                }
                NotificationChannelGroup group = new NotificationChannelGroup("announcement-group-id", context.getText(R.string.announcement_notification_group_title));
                // Creating a group with an existing id updates it, so this can run on every call.
                mgr.createNotificationChannelGroup(group);
            }

            if (channel == null) {
                // The grouped channel gets the channel title string; the ungrouped one gets the
                // group title string.
                int titleRes = isGroup
                        ? R.string.announcement_notification_channel_title
                        : R.string.announcement_notification_group_title;
                channel = new NotificationChannel("announcement-channel-id", context.getText(titleRes), NotificationManager.IMPORTANCE_HIGH);
                channel.setShowBadge(true);
                if (isGroup)
                    channel.setGroup("announcement-group-id");
                mgr.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Returns the channel id for an announcement; before Android O it is always the plain
     * announcement id. Expired or soundless announcements go to a silent channel, and a blank
     * sound keeps the plain channel. Otherwise, a per-sound channel is created once with that
     * sound at alarm usage. When the file has no local uri, the plain id is returned instead.
     */
    public static String getAnnouncementChannelId(Context context, SoundFileHelper.SoundFile announcement, boolean isTtlExpired) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Makes sure the announcement group exists before the channels below are placed in it.
            ensureAnnouncementChannels(context, true);

            NotificationManager mgr;
            if (isTtlExpired || announcement == null) {
                mgr = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel channel = mgr.getNotificationChannel("announcement-channel-id-silent");
                if (channel == null) {
                    channel = new NotificationChannel("announcement-channel-id-silent", context.getText(R.string.announcement_silent_notification_channel_title), NotificationManager.IMPORTANCE_HIGH);
                    channel.setShowBadge(true);
                    // Channel sound settings cannot be changed by the app after creation, so
                    // silence needs its own channel id.
                    channel.setSound(null, null);
                    channel.setGroup("announcement-group-id");
                    mgr.createNotificationChannel(channel);
                }
                return "announcement-channel-id-silent";
            }

            if (announcement.isBlank())
                return "announcement-channel-id";

            mgr = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The title is the file name without its last extension, with its first letter
            // upper-cased. For example, "chime.mp3" becomes "Chime", giving the id
            // "announcement-channel-id-Chime".
            String title = announcement.fileName;
            if (title != null && !title.isEmpty()) {
                int idx = title.lastIndexOf(".");
                if (idx >= 0 && idx < title.length())
                    title = title.substring(0, idx);
            }

            if (title != null && !title.isEmpty()) {
                String pre = title.substring(0, 1).toUpperCase();
                String post = title.length() > 1 ? title.substring(1) : "";
                title = pre + post;
            }

            // One channel per title, because a channel's sound is fixed once created. Two files
            // with the same title share the channel that the first one created.
            String chanId = "announcement-channel-id-" + title;
            Uri uri = announcement.getUri(context);
            // A null uri means no local copy exists yet; the method then falls through to the
            // plain id below.
            if (uri != null) {
                NotificationChannel channel = mgr.getNotificationChannel(chanId);
                if (channel == null) {
                    channel = new NotificationChannel(chanId, title, NotificationManager.IMPORTANCE_HIGH);
                    channel.setShowBadge(true);
                    channel.setSound(uri, new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build());
                    channel.setGroup("announcement-group-id");
                    mgr.createNotificationChannel(channel);
                }
                return chanId;
            }
        }

        return "announcement-channel-id";
    }

    /**
     * Null or blank sounds go straight to showNotification. If a local uri already exists,
     * onSuccess runs at once on this thread. Otherwise, a DownloadManager fetches announcement.url
     * to getFilePath, and SoundDownloadListener reports to SoundDownloadCallback, which posts the
     * notification with the sound or with an empty one.
     */
    public static void downloadSoundThenNotify(Context context, SoundFileHelper.SoundFile announcement, PushMessage msg, String titleText) {
        if (announcement == null || announcement.isBlank()) {
            showNotification(context, announcement, msg, titleText);
            return;
        }

        // Creates the shared SoundFileHelper lazily under its class monitor, so concurrent callers
        // create only one.
        synchronized (SoundFileHelper.class) {
            if (SoundFileHelper.instance == null)
                SoundFileHelper.instance = new SoundFileHelper();
        }
        SoundDownloadCallback cb = new SoundDownloadCallback(context, announcement, msg, titleText);
        Uri uri = announcement.getUri(context);
        if (uri != null) {
            Diag.d("SoundNotificationHelper", "File already downloaded: " + uri);
            cb.onSuccess(announcement);
        } else {
            String path = announcement.getFilePath(context);
            SoundDownloadListener listener = new SoundDownloadListener(cb, announcement, context);
            new DownloadManager(context, announcement.url, path, listener).start();
        }
    }

    /**
     * Expects a non-null msg and an application context that is a BWApplication.
     */
    public static void showNotification(Context context, SoundFileHelper.SoundFile announcement, PushMessage msg, String titleText) {
        BWApplication app = (BWApplication) context.getApplicationContext();
        // In the foreground, chat pushes are not posted: only their sound plays, and only for an
        // unexpired push with a non-blank sound. Announcements are always posted.
        if (app.isInForeground() && !msg.announcement) {
            if (!PushMessage.isExpired(msg) && announcement != null && !announcement.isBlank()) {
                MediaPlayer player = MediaPlayer.create(context, announcement.getUri(context));
                player.start();
            }
            return;
        }

        // The class monitor serializes building and posting, so a concurrent dismiss cannot remove
        // the list while it is being read below.
        synchronized (TwilioNotificationReceiver.class) {
            // The conversation sid is used as the map key, the notification tag and the
            // conversation extra in both intents.
            String userName = msg.conversationSid;
            // A null or empty title falls back to the generic news or new-conversation string.
            if (SpannableUtils.isNullOrEmpty(titleText)) {
                int titleRes = msg.announcement
                        ? R.string.News
                        : R.string.New_Conv;
                titleText = context.getString(titleRes);
            }

            int iconRes;
            String channelId;
            if (msg.announcement) {
                // On a new install, the channel created here without a group is then deleted and
                // recreated inside the group by getAnnouncementChannelId.
                ensureAnnouncementChannels(context, false);
                channelId = getAnnouncementChannelId(context, announcement, PushMessage.isExpired(msg));
                iconRes = R.drawable.ic_notification_white_24dp;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager mgr = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // If getSystemService returns null, no channel is created, but this id is
                    // still used.
                    NotificationChannel chatChannel = mgr != null
                            ? mgr.getNotificationChannel("chat-channel-id")
                            : null;

                    if (mgr != null && chatChannel == null) {
                        chatChannel = new NotificationChannel("chat-channel-id", context.getText(R.string.chat_notification_channel_title), NotificationManager.IMPORTANCE_HIGH);
                        chatChannel.setShowBadge(true);
                        mgr.createNotificationChannel(chatChannel);
                    }
                }

                channelId = "chat-channel-id";
                iconRes = R.drawable.ic_message_white_24dp;
            }

            // Appends the push to its conversation's list, creating the list on the first push,
            // and tallies the counts while the lock is held.
            lock.lock();

            if (!pendingNotifications.containsKey(userName))
                pendingNotifications.put(userName, new ArrayList<PushMessage>());
            ArrayList<PushMessage> newMsgs = pendingNotifications.get(userName);
            newMsgs.add(msg);

            int numChatPendingNotifications = 0, numAnnouncePendingNotifications = 0;
            for (String key : pendingNotifications.keySet()) {
                // Only the list under the key "chat-channel-id" counts as chat; lists under every
                // other key add to the announcement total.
                if (key.equals("chat-channel-id"))
                    numChatPendingNotifications = pendingNotifications.get(key).size();
                else
                    numAnnouncePendingNotifications += pendingNotifications.get(key).size();
            }

            lock.unlock();

            // Get style that lists missed messages when expanded
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(titleText);
            int maxLines = 5, i = 0;
            if (newMsgs.size() > maxLines) {
                i = newMsgs.size() - maxLines;
                inboxStyle.setSummaryText(context.getString(R.string.notifications_num_more, i));
            } else {
                inboxStyle.setSummaryText(null);
            }
            for (; i < newMsgs.size(); i++) {
                String text = newMsgs.get(i).text;
                if (text != null)
                    inboxStyle.addLine(text);
            }

            // A single pending push shows its own text; more than one show a count instead, such
            // as 8 new messages.
            String smryTxt = newMsgs.size() == 1
                    ? newMsgs.get(0).text
                    : context.getString(R.string.notifications_new_messages, newMsgs.size());

            ThemeStyler theme = (ThemeStyler) ServiceFactory.getInstance(context).getService(29);
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, channelId);
            mNotifyBuilder.setSmallIcon(iconRes);
            mNotifyBuilder.setContentTitle(titleText);
            mNotifyBuilder.setContentText(smryTxt);
            mNotifyBuilder.setAutoCancel(true);
            // The light blinks in the theme's primary colour, on for 100 ms and off for 1900 ms.
            mNotifyBuilder.setLights(theme.primaryColor, 100, 1900);
            mNotifyBuilder.setPriority(Notification.PRIORITY_HIGH);
            mNotifyBuilder.setOnlyAlertOnce(false);
            mNotifyBuilder.setStyle(inboxStyle);
            mNotifyBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // The badge number is the chat or announcement total tallied above.
            mNotifyBuilder.setNumber(msg.announcement
                    ? numAnnouncePendingNotifications
                    : numChatPendingNotifications);

            // Expired pushes get no sound or vibration defaults from the builder. A custom sound
            // replaces the default sound but keeps the default vibration.
            if (!PushMessage.isExpired(msg)) {
                if (announcement != null && !announcement.isBlank()) {
                    mNotifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                    mNotifyBuilder.setSound(announcement.getUri(context));
                } else {
                    mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }
            }

            Intent intent = new Intent(context, LauncherActivity.class);
            intent.putExtra("notif-conversation-id", userName);
            if (msg.announcement)
                intent.putExtra("notif-announcement-id", true);
            // Android S and later require an explicit mutability flag, so FLAG_MUTABLE is added
            // there.
            int fl = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_UPDATE_CURRENT
                    : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // A random request code keeps this PendingIntent distinct from the ones made for other
            // conversations, so FLAG_UPDATE_CURRENT does not rewrite their extras.
            PendingIntent pi = PendingIntent.getActivity(context, random.nextInt(), intent, fl);
            mNotifyBuilder.setContentIntent(pi);

            // On dismissal, the cancel action is broadcast to this app's own package with the
            // conversation sid, and onReceive uses it to drop the list.
            Intent deleteIntent = (new Intent("com.hach.fleet.CANCEL_NOTIFICATION"))
                    .setPackage(context.getApplicationContext().getPackageName())
                    .putExtra("notif-conversation-id", userName);
            int flags = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_UPDATE_CURRENT
                    : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, random.nextInt(), deleteIntent, flags);
            mNotifyBuilder.setDeleteIntent(deletePendingIntent);

            Notification ng = mNotifyBuilder.build();
            NotificationManager notificationmanager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag plus a fixed id of 0 makes each new push replace the conversation's existing
            // notification.
            notificationmanager.notify(userName, 0, ng);
        }
    }

    /**
     * Forgets the conversation's pending pushes and removes its notification, using the same tag
     * and id 0 as showNotification.
     */
    public static void cancelNotification(Context context, String conversationSid) {
        synchronized (TwilioNotificationReceiver.class) {
            lock.lock();
            pendingNotifications.remove(conversationSid);
            lock.unlock();
        }

        NotificationManager notificationmanager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancel(conversationSid, 0);
    }

    /**
     * Handles only the cancel action sent by the delete intent; intents without extras or with any
     * other action are ignored. Removing the list means the next push for that conversation starts
     * its inbox again from one line.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        BaseBundle extras = intent.getExtras();
        if (extras == null)
            return;

        String action = intent.getAction();
        if ("com.hach.fleet.CANCEL_NOTIFICATION".equals(action)) {
            String userName = extras.getString("notif-conversation-id");
            synchronized (TwilioNotificationReceiver.class) {
                lock.lock();
                pendingNotifications.remove(userName);
                lock.unlock();
            }
        }
    }
}
