/*
 * Receives the result of a notification sound download and shows the notification in either case.
 * On success it uses the downloaded sound; on error it logs, then uses a SoundFile with empty
 * fields.
 */
package com.talvolia.messaging.twilio;

import android.content.Context;

import com.mivaren.context.Diag;

import app.util.SoundFileHelper;

public final class SoundDownloadCallback implements SoundFileHelper.DownloadCallback {
    public final SoundFileHelper.SoundFile sound;
    public final Context context;
    public final String conversationSid;
    public final TwilioNotificationReceiver.PushMessage message;

    public SoundDownloadCallback(Context context, SoundFileHelper.SoundFile sound,
                                 TwilioNotificationReceiver.PushMessage msg, String titleText) {
        this.sound = sound;
        this.context = context;
        // Despite its name, this field holds the title text, which is passed on as the title
        // argument of showNotification.
        this.conversationSid = titleText;
        this.message = msg;
    }

    public final void onError(String msg) {
        Diag.v("TwilioNotification", "Sound notification download error: "+sound.fileName+" / "+msg);
        // Show blank/default sound on error
        SoundFileHelper.SoundFile blankSound = new SoundFileHelper.SoundFile("", "");
        // If this empty SoundFile counts as blank, showNotification uses the default sound and
        // vibration instead of a custom sound.
        TwilioNotificationReceiver.showNotification(context, blankSound, message, conversationSid);
    }

    public final void onSuccess(SoundFileHelper.SoundFile sound){
        // Logs the requested file's name, while the sound passed in is the one shown.
        Diag.v("TwilioNotification", "Sound notification downloaded: "+this.sound.fileName);
        TwilioNotificationReceiver.showNotification(context, sound, message, conversationSid);
    }
}
