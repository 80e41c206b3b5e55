/*
 * Robolectric tests drive the messaging screens and the push service as a driver would. The
 * backend they run against is seeded through ConversationsClient.addBackendConversation and
 * addBackendMessage and through ShadowContextEngine identities. start() resets the chat store,
 * signs in, joins a fleet and seeds two identities before it fetches the ChatService, and stop()
 * undoes this in a fixed order. Results arrive asynchronously, so checks are wrapped in until, and
 * fragment may find nothing at first. Screens started by a click are read back with
 * SignedIn.nextScreen and, where their content matters, opened with SignedIn.open.
 */
package com.talvolia.messaging;

import static app.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hach.fleet.R;
import com.mivaren.engine.ShadowContextEngine;
import com.talvolia.common.BWApplication;
import com.talvolia.messaging.db.MessagingDB;
import com.talvolia.messaging.ui.activity.ConversationCreatorActivity;
import com.talvolia.messaging.ui.activity.ConversationsListActivity;
import com.talvolia.messaging.ui.activity.MessagesListActivity;
import com.talvolia.view.LinkView;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.messaging.twilio.TwilioNotificationReceiver;
import com.talvolia.push.FCMMessageService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsClient;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.SignedIn;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;
import conversations.ConversationsListFragment;
import messaging.list.DiffListAdapter;
import conversations.MessageListFragment;
import conversations.NewsAlertsFragment;

/** The chat jobs as a driver does them; "8" is a colleague of the same fleet. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The driver's identity as a string, the form in which participants and message authors are
     * handed to the backend.
     */
    static final String ME = String.valueOf(SignedIn.ME);
    BWApplication app;
    ChatService chat;

    @Before
    public void start() throws Exception {
        // Clears the static MessagingDB instance so that this test does not reuse the store the
        // previous test left behind.
        MessagingDB.instance = null;
        app = SignedIn.start();
        SignedIn.join("FLEET1");
        JSONArray orgs = new JSONArray().put(new JSONObject().put("orgId", 1));
        // Identity 8, Ann, is in organization 1. Identity 9 below differs only in its orgId, which
        // is what keeps it out of the creator's list.
        ShadowContextEngine.addBackendItem("identities", new JSONObject().put("id", 8).put("firstName", "Ann").put("orgProfiles", orgs));
        // Not a contact: a driver of another organization.
        ShadowContextEngine.addBackendItem("identities", new JSONObject().put("id", 9).put("firstName", "Bo")
                .put("orgProfiles", new JSONArray().put(new JSONObject().put("orgId", 2))));
        // The factory returns a general service for 26, and the cast fails at once if that is not
        // the ChatService these tests drive.
        chat = (ChatService) ServiceFactory.getInstance(app).getService(26);
    }

    @After
    public void stop() throws Exception {
        // client is null when a test never connected. Conversations are destroyed while the client
        // still exists, before the disconnect below.
        if (chat.client != null) {
            for (Conversation c : chat.client.getMyConversations()) c.destroy(null);
        }
        chat.disconnect(false);
        // Waits for the disconnect to complete, so SignedIn.stop never runs while the client is
        // still set.
        until(() -> chat.client == null);
        SignedIn.stop();
    }

    /**
     * Returns the first attached fragment of the given type, or null while the activity has not
     * added one. Callers poll it inside until and test for null before reading its fields.
     */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Lays the list out on a phone-sized screen, so that its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates its row views only during layout. Measuring exactly 480 by 1600
        // and laying out makes getChildAt return rows that can be clicked or read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    static List<String> participants(Conversation conversation) {
        List<String> ids = new ArrayList<>();
        for (com.twilio.conversations.Participant p : conversation.getParticipantsList()) ids.add(p.getIdentity());
        // Sorted, so the result does not depend on the order participants joined. An expected list
        // must be in string order too, so [ME, "8"] holds only while ME sorts before "8".
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void conversationsListShowsEachConversationWithItsUnreadCount() throws Exception {
        String sid = ConversationsClient.addBackendConversation(null, "Shift", "8", "8", ME);
        ConversationsClient.addBackendMessage(sid, "8", "Hi Dana", null);
        ConversationsClient.addBackendMessage(sid, "8", "Truck 4 is ready", null);
        // Named ME + ":announcementChannel", this conversation shows as the News row rather than a
        // list row. Its one message is the 1 on the news badge below.
        String news = ConversationsClient.addBackendConversation(ME + ":announcementChannel", "News", "system", ME);
        ConversationsClient.addBackendMessage(news, "system", "Depot closed on Friday", null);
        ConversationsListActivity screen = Robolectric.buildActivity(ConversationsListActivity.class).setup().get();
        until(() -> fragment(screen, NewsAlertsFragment.class) != null && "1".contentEquals(fragment(screen, NewsAlertsFragment.class).unreadBadgeView.getText()));
        // The announcements are the News row, not one of the conversations.
        DiffListAdapter rows = fragment(screen, ConversationsListFragment.class).conversationsAdapter;
        // Only Shift is listed, and both of 8's messages count as unread for the driver.
        until(() -> rows.items.size() == 1 && rows.items.get(0).unreadCount == 2);
        assertEquals("Shift", rows.items.get(0).title);
        // With a contact to write to, the header's add button opens the conversation creator.
        screen.findViewById(R.id.header_right_image_button).performClick();
        // nextScreen gives the intent of the screen just started, so only its target class is
        // checked.
        assertEquals("com.talvolia.messaging.ui.activity.ConversationCreatorActivity", SignedIn.nextScreen().getComponent().getClassName());
    }

    @Test
    public void aDriverStartsAConversationWithAContact() throws Exception {
        ConversationCreatorActivity screen = Robolectric.buildActivity(ConversationCreatorActivity.class).setup().get();
        RecyclerView users = screen.findViewById(R.id.recycler_view);
        Button start = screen.findViewById(R.id.button_start);
        // Ann is offered; Bo, of another organization, isn't.
        until(() -> users.getAdapter().getItemCount() == 1);
        // Nobody picked yet: the conversation can't be started.
        assertFalse(start.isEnabled());
        // Clicking the only row, Ann's, picks her.
        laidOut(users).getChildAt(0).performClick();
        start.performClick();
        Intent next = SignedIn.nextScreen();
        assertEquals("com.talvolia.messaging.ui.activity.MessagesListActivity", next.getComponent().getClassName());
        // The DIALOG_ID extra carries the new conversation's sid, which holds exactly the driver
        // and 8.
        assertEquals(java.util.Arrays.asList(ME, "8"), participants(chat.findConversation(next.getStringExtra("DIALOG_ID"))));
        // It has no name: its row in the list is named by the other participant, as the messages screen names it.
        ConversationsListActivity list = Robolectric.buildActivity(ConversationsListActivity.class).setup().get();
        until(() -> fragment(list, ConversationsListFragment.class) != null && fragment(list, ConversationsListFragment.class).conversationsAdapter.items.size() == 1);
        // The row shows the participant's identity, "8", not Ann's first name.
        assertEquals("8", ((android.widget.TextView) laidOut(fragment(list, ConversationsListFragment.class).conversationsList).getChildAt(0).findViewById(R.id.dialogName)).getText().toString());
    }

    @Test
    public void aDriverReadsAndSendsMessagesThenLeavesTheConversation() throws Exception {
        // The local server listens on a port the system picks (port 0) and serves a page whose
        // og:title the link preview must show.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/news", x -> {
            byte[] page = "<html><head><meta property=\"og:title\" content=\"Road works\"></head></html>".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        site.start();
        String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/news";
        // This conversation has an empty name. Its three messages (text, link, file) fix the row
        // indices 1 and 2 read below.
        String sid = ConversationsClient.addBackendConversation(null, "", "8", "8", ME);
        ConversationsClient.addBackendMessage(sid, "8", "Hi Dana", null);
        ConversationsClient.addBackendMessage(sid, "8", url, new JSONObject().put("type", "link").put("data", new JSONObject().put("url", url)));
        JSONObject manifest = new JSONObject().put("url", "https://fleet.example/manifest.pdf").put("contentType", "application/pdf").put("title", "manifest.pdf");
        ConversationsClient.addBackendMessage(sid, "8", "Today's manifest", new JSONObject().put("type", "file")
                .put("data", new JSONObject().put("files", new JSONArray().put(manifest))));
        MessagesListActivity screen = Robolectric.buildActivity(MessagesListActivity.class,
                new Intent(app, MessagesListActivity.class).putExtra("DIALOG_ID", sid)).setup().get();
        MessageListFragment messages = fragment(screen, MessageListFragment.class);
        until(() -> messages.adapter.items.size() == 3);
        // Rows follow the messages in the order they were added.
        RecyclerView rows = laidOut((RecyclerView) messages.contentView);
        LinkView link = rows.getChildAt(1).findViewById(R.id.linkview);
        // The title appears only after the page has been fetched, so the server is stopped only
        // after this wait.
        until(() -> "Road works".contentEquals(link.titleView.getText()));
        site.stop(0);
        assertEquals(1, ((RecyclerView) rows.getChildAt(2).findViewById(R.id.files_recycler_view)).getAdapter().getItemCount());

        messages.inputView.getInputEditText().setText("On my way");
        messages.inputView.getButton().performClick();
        // Send adds the typed text as the fourth item.
        until(() -> messages.adapter.items.size() == 4);
        assertEquals("On my way", messages.adapter.items.get(3).getText());
        // An empty message isn't sent: the next one follows the first.
        messages.inputView.getButton().performClick();
        messages.inputView.getInputEditText().setText("Parked at gate 2");
        messages.inputView.getButton().performClick();
        until(() -> messages.adapter.items.size() == 5);
        assertEquals("Parked at gate 2", messages.adapter.items.get(4).getText());

        // Gathers exceptions thrown on any thread, which would not fail the test by themselves. A
        // CopyOnWriteArrayList is used because the handler runs on those threads.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Kept so the finally block can restore it, leaving later tests with the usual handling
        // even when an assertion here fails.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            // The header's right button asks to leave. Confirming leaves the conversation and
            // closes the screen.
            screen.findViewById(R.id.header_right_image_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until(screen::isFinishing);
            assertEquals(null, chat.findConversation(sid));
            // Both removals of the left conversation ran on the chat store's thread, and neither crashed.
            MessagingDB.instance.executor.submit(() -> { }).get();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Compared with an empty list, so a failure prints every gathered crash.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void theMessagesTabOpensTheReadOnlyAnnouncements() throws Exception {
        String news = ConversationsClient.addBackendConversation(ME + ":announcementChannel", "News", "system", ME);
        ConversationsClient.addBackendMessage(news, "system", "Depot closed on Friday", null);
        ConversationsClient.addBackendMessage(news, "system", "New fuel cards", null);
        // This workspace has announcements but no chat: the Messages tab opens the announcements.
        SignedIn.open(new Intent(app, TripsActivity.class)).findViewById(R.id.layout_messages).performClick();
        // The tab click only starts a screen. Opening it from the recorded intent gives a live
        // activity whose fragment can be inspected.
        FragmentActivity screen = (FragmentActivity) SignedIn.open(SignedIn.nextScreen());
        assertEquals("com.talvolia.messaging.ui.activity.AnnouncementsListActivity", screen.getClass().getName());
        until(() -> fragment(screen, MessageListFragment.class) != null && fragment(screen, MessageListFragment.class).adapter.items.size() == 2);
        // Index 1 holds the later announcement, so they are listed oldest first.
        assertEquals("New fuel cards", fragment(screen, MessageListFragment.class).adapter.items.get(1).getText());
        // Drivers can't answer an announcement.
        assertEquals(View.GONE, fragment(screen, MessageListFragment.class).inputView.getVisibility());
        // A tapped announcement notification opens the launcher, which opens them as well.
        SignedIn.open(new Intent(app, LauncherActivity.class).putExtra("notif-announcement-id", true));
        assertEquals("com.talvolia.messaging.ui.activity.AnnouncementsListActivity", SignedIn.nextScreen().getComponent().getClassName());
    }

    @Test
    public void theChatStoreCountsNewMessagesAsUnreadUntilTheConversationIsRead() throws Exception {
        String sid = ConversationsClient.addBackendConversation(null, "Shift", "8", "8", ME);
        ConversationsClient.addBackendMessage(sid, "8", "Hi Dana", null);
        ConversationsListActivity list = Robolectric.buildActivity(ConversationsListActivity.class).setup().get();
        until(() -> fragment(list, ConversationsListFragment.class) != null
                && fragment(list, ConversationsListFragment.class).conversationsAdapter.items.size() == 1);
        DiffListAdapter rows = fragment(list, ConversationsListFragment.class).conversationsAdapter;
        until(() -> rows.items.get(0).unreadCount == 1);
        // A message from no participant of the conversation is neither stored nor counted.
        ConversationsClient.addBackendMessage(sid, "9", "Who am I?", null);
        // Added after 9's message, so the count reaches 2 only through this one.
        ConversationsClient.addBackendMessage(sid, "8", "Truck 4 is ready", null);
        until(() -> rows.items.get(0).unreadCount == 2);

        MessagesListActivity screen = Robolectric.buildActivity(MessagesListActivity.class,
                new Intent(app, MessagesListActivity.class).putExtra("DIALOG_ID", sid)).setup().get();
        MessageListFragment messages = fragment(screen, MessageListFragment.class);
        // Only two messages are shown, with 8's latest last, because 9's message was never stored.
        until(() -> messages.adapter.items.size() == 2);
        assertEquals("Truck 4 is ready", messages.adapter.items.get(1).getText());
        // Opening the conversation marks it read, and the still-open list drops its count to 0.
        until(() -> rows.items.get(0).unreadCount == 0);
    }

    @Test
    public void pushesBecomeNotificationsThatOpenTheApp() throws Exception {
        String sid = ConversationsClient.addBackendConversation(null, "", "8", "8", ME);
        // Connecting syncs the conversation into the chat store. The wait below reads its
        // participants on the store's executor until they are stored.
        chat.connect(app, null);
        until(() -> !chat.database.executor.submit(() -> chat.database.getDialogUserDao().getUsersForDialog(sid)).get().isEmpty());
        FCMMessageService service = Robolectric.setupService(FCMMessageService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The new device token must reach the engine's data file for this account, which is
        // re-read until it holds the token.
        service.onNewToken("device-token-1");
        File engineData = new File(app.getFilesDir(), "engine/driver_example.com.json");
        until(() -> new String(Files.readAllBytes(engineData.toPath()), StandardCharsets.UTF_8).contains("device-token-1"));

        // The first message's sound can't be downloaded: it is shown with the default sound.
        service.onMessageReceived(new RemoteMessage.Builder("fleet@fcm.googleapis.com").addData("conversation_sid", sid)
                .addData("twi_body", "Hi Dana").addData("audioFile", "{\"android\":{\"url\":\"http://127.0.0.1:1/chime.mp3\",\"fileName\":\"chime.mp3\"}}").build());
        // A second push for the same conversation, without a sound.
        service.onMessageReceived(new RemoteMessage.Builder("fleet@fcm.googleapis.com").addData("conversation_sid", sid)
                .addData("twi_body", "Truck 4 is ready").build());
        // Both pushes share one notification, tagged with the conversation sid and id 0, whose
        // text counts the two messages.
        until(() -> shadowOf(notifications).getNotification(sid, 0) != null && "2 new messages".equals(
                String.valueOf(shadowOf(notifications).getNotification(sid, 0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        Notification shown = shadowOf(notifications).getNotification(sid, 0);
        assertEquals("Dana Driver, 8", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Tapping opens LauncherActivity, carrying the conversation sid in notif-conversation-id.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.talvolia.activities.LauncherActivity", tap.getComponent().getClassName());
        assertEquals(sid, tap.getStringExtra("notif-conversation-id"));
        // Sending the delete intent acts as a dismissal, after which the conversation has no
        // pending notifications.
        shown.deleteIntent.send();
        until(() -> !TwilioNotificationReceiver.pendingNotifications.containsKey(sid));

        service.onMessageReceived(new RemoteMessage.Builder("fleet@fcm.googleapis.com")
                .addData("tlkit", "{\"type\":\"ONDUTY_EVENT\"}").addData("alert", "You are on duty").build());
        // The duty status is refreshed: the engine restarts (for the app's own account manager).
        assertTrue(app.engineStarting);
        // The wait also covers the engine restart finishing, so stop() does not run during it.
        until(() -> shadowOf(notifications).getNotification("DefaultChannelSid", 0) != null && !app.engineStarting);
    }
}
