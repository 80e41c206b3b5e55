/*
 * Immutable holder for the context, push message and sound that one pending notification needs.
 * NotificationTask reads it back from a MessagingDbAdapter's listener to call
 * downloadSoundThenNotify.
 */
package com.talvolia.messaging.twilio;

import android.content.Context;

import app.fleet2.ChatService;

import app.util.SoundFileHelper;

public final class NotificationParams implements ChatService.ReadyCallback {
    public final SoundFileHelper.SoundFile sound;
    public final TwilioNotificationReceiver.PushMessage message;
    public final Context context;

    public NotificationParams(Context context, TwilioNotificationReceiver.PushMessage msg, SoundFileHelper.SoundFile sound) {
        this.context = context;
        this.message = msg;
        this.sound = sound;
    }
}
