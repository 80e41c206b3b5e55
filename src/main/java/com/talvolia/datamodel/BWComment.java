/*
 * Wraps a comment about a vehicle, built either from a creator name, time and text, or from a
 * Comment record together with its creator and vehicle identities. Converted comments name the
 * creator with the localized "Me" string when the creator is the signed-in consumer, and leave the
 * name empty otherwise. Every instance is typed TEXT, and the comparator orders lists by
 * timestamp.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.Comment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import app.util.AccountSettings;
import app.util.DateRangeFormatter;

public class BWComment {

    /**
     * Despite its name, this sorts ascending, with earlier timestamps first. The sign of the long
     * difference is reduced to -1, 0 or 1 rather than cast, because narrowing a large difference
     * to int could flip its sign.
     */
    public static final Comparator<BWComment> COMPARATOR_REVERSED = new Comparator<BWComment>() {
        @Override
        public int compare(BWComment lhs, BWComment rhs) {
            long delta = lhs.timestamp - rhs.timestamp;
            return (delta == 0) ? 0 : (delta > 0) ? 1 : -1;

        }
    };
    private int creatorIdentityId;
    private BWHumanIdentity creatorIdentity;
    private int subjectIdentityId;
    private BWVehicleIdentity subjectIdentity;
    private long timestamp;
    private String body;
    private String creatorName;
    private Type type;
    private boolean isResolved;
    private String url;

    public BWComment(String creatorName, long timestamp, String body) {
        this.creatorName = creatorName;
        this.timestamp = timestamp;
        this.body = body;
        type = Type.TEXT;
    }

    public String getBody() {
        return body;
    }

    /**
     * Formats the creation time in the device's default time zone and passes false as the
     * formatter's flag, whereas fuel events pass true and their own zone.
     */
    public String getCreatedDateString(Context context) {
        String text = DateRangeFormatter.formatDateRangeWithFlags(
            context,
            timestamp,
            TimeZone.getDefault(),
            false);
        return text;
    }

    public BWHumanIdentity getCreatorIdentity() {
        return creatorIdentity;
    }


    public int getCreatorIdentityId() {
        return creatorIdentityId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    /**
     * Returns the private keys of the creator's identity
     *
     * @return a list of private key strings
     */
    public List<String> getCreatorPrivateKeys() {
        // Returns a fresh empty list when no creator identity is attached, as for comments built
        // from the name-only constructor, so callers need not check for null.
        return creatorIdentity != null ? creatorIdentity.getPrivateKeys() : new ArrayList<String>();
    }


    public BWVehicleIdentity getSubjectIdentity() {
        return subjectIdentity;
    }

    public int getSubjectIdentityId() {
        return subjectIdentityId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResolved() {
        return isResolved;
    }

    public enum Type {
    TEXT, IMAGE, FILE
}

    public BWComment(Context context, Comment comment, int vehicleOwnerId) {
        creatorIdentityId = comment.CreatorIdentityId();
        creatorIdentity = new BWHumanIdentity(comment.CreatorIdentity());
        subjectIdentityId = comment.SubjectIdentityId();
        subjectIdentity = new BWVehicleIdentity(comment.SubjectIdentity(), vehicleOwnerId);
        timestamp = comment.Time();
        body = comment.Body();
        // The consumer id is narrowed to int before it is compared with the comment's creator id.
        creatorName = creatorIdentityId == (int)AccountSettings.getInstance(context).getConsumerId()
            ? context.getString(R.string.Me)
            : "";
        type = Type.TEXT;

    }
}
