/*
 * Holds the four values of the service's foreground notification, fixed once built, and turns them
 * into a JSON string and back. serialize writes all four keys, and deserialize reads them back
 * with null for missing strings and 0 for a missing icon id. An instance therefore survives a
 * round trip, and equals and hashCode compare all four fields.
 */
package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * What the context service's foreground notification shows: channel, small icon, title and text.
 * Stored in the service's preferences as the JSON string from serialize().
 */
public class NotificationInfo {
    private static final String TAG = "NotificationInfo";

    private final String channelId;
    private final int smallIconResId;
    private final String title;
    private final String text;

    public NotificationInfo(String channelId, int smallIconResId, String title, String text) {
        this.channelId = channelId;
        this.smallIconResId = smallIconResId;
        this.title = title;
        this.text = text;
    }

    public String getChannelId() { return channelId; }
    public int getSmallIconResId() { return smallIconResId; }
    public String getTitle() { return title; }
    public String getText() { return text; }

    public String serialize() {
        JSONObject o = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null field leaves no key and
            // reads back as null.
            o.put("channelId", channelId);
            o.put("smallIconResId", smallIconResId);
            o.put("title", title);
            o.put("text", text);
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to serialize", e);
        }
        return o.toString();
    }

    /** Null when the text does not parse. */
    public static NotificationInfo deserialize(String s) {
        try {
            JSONObject o = new JSONObject(s);
            // optString with a null fallback keeps absent strings null instead of empty, matching
            // how put dropped them.
            return new NotificationInfo(o.optString("channelId", null), o.optInt("smallIconResId"),
                    o.optString("title", null), o.optString("text", null));
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to deserialize", e);
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationInfo n = (NotificationInfo) o;
        return smallIconResId == n.smallIconResId && Objects.equals(channelId, n.channelId)
                && Objects.equals(title, n.title) && Objects.equals(text, n.text);
    }

    @Override
    public int hashCode() { return Objects.hash(channelId, smallIconResId, title, text); }
}
