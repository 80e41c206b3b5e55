/*
 * Turns telematics alarm events into local notifications and logs registration results. For each
 * event, it builds a localized message from the rule name, the event label and the formatted event
 * time. It packs that message into an announcement PushMessage and hands it to
 * TwilioNotificationReceiver together with the rule's optional alarm sound.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;
import com.talvolia.messaging.twilio.TwilioNotificationReceiver;
import com.hach.fleet.R;
import com.mivaren.context.Diag;
import com.mivaren.context.TelematicsAlarmListener;
import com.mivaren.context.TelematicsAlarmRule;
import com.mivaren.context.TelematicsEvent;

import java.util.TimeZone;

import app.util.DateRangeFormatter;
import app.util.SoundFileHelper;
import app.util.SpannableUtils;

public final class TelematicsAlarmHandler implements TelematicsAlarmListener {
    public final BWApplication application;

    public TelematicsAlarmHandler(BWApplication application) {
        this.application = application;
    }

    @Override
    public final void OnEvent(TelematicsEvent event, TelematicsAlarmRule rule) {
        Diag.d("BWApplication", "Got telematics alarm: " + event.TripId() + ", " + event.Time() + ", " + event.Duration() + ", rule:" +  rule.Name() + "/" + rule.Id());
        // The event time is formatted in the device's default time zone.
        String notificationMsg = application.getResources().getString(R.string.Alarm_was_triggered, rule.Name(), event.Label(),
                DateRangeFormatter.formatDate(application.getApplicationContext(), event.Time(), TimeZone.getDefault()));
        // Every alarm message uses this same conversation sid.
        final String alarmSid = "AlarmChannelSid";
        String alarmTitle = application.getString(R.string.Telematics_alarm);
        // Stays null when the rule has no usable sound, and is then passed to
        // downloadSoundThenNotify as null.
        SoundFileHelper.SoundFile audioFile = null;
        String audioURL = rule.AudioFile().Url();
        String audioTitle = rule.AudioFile().Title();
        // An alarm sound is only attached when both its URL and title are set
        if (!SpannableUtils.isNullOrEmpty(audioURL) && !SpannableUtils.isNullOrEmpty(audioTitle)) {
            audioFile = new SoundFileHelper.SoundFile(audioURL, audioTitle);
        }
        TwilioNotificationReceiver.PushMessage msg = new TwilioNotificationReceiver.PushMessage();
        msg.announcement = true;
        msg.conversationSid = alarmSid;
        msg.text = notificationMsg;
        msg.ttl = Long.MAX_VALUE;
        TwilioNotificationReceiver.downloadSoundThenNotify(application.getApplicationContext(), audioFile, msg, alarmTitle);
    }

    @Override
    public final void RegisterSucceeded() {
        Diag.d("BWApplication", "startTelematicsListener OK");
    }

    @Override
    public final void RegisterFailed(int errorCode) {
        // Only the error code is logged; no retry happens here.
        Diag.d("BWApplication", "startTelematicsListener KO: " + errorCode);
    }
}
