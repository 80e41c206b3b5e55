/*
 * Holds one link of a chat message with its report flag, built from a message attribute object by
 * fromJson or from a url directly, and read back through getLink.
 */
package linkpreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link carried by a chat message. A report link is shown collapsed, without its page preview.
 */
public final class LinkPreview {
    public String url;
    public boolean report;

    public LinkPreview() {
    }

    public LinkPreview(String url) {
        this.url = url;
    }

    public String getLink() {
        return url;
    }

    /**
     * Reads a message's attributes of type "link" ({"type":"link","data":{"url":...,"report":...}});
     * any other type throws, like the other payloads.
     */
    public static LinkPreview fromJson(JSONObject json) throws JSONException {
        if ("link".equals(json.getString("type"))) {
            final JSONObject data = json.getJSONObject("data");
            LinkPreview preview = new LinkPreview(data.getString("url"));
            // A missing report key reads as false, while a missing url or data object makes
            // getString or getJSONObject throw.
            preview.report = data.optBoolean("report", false);
            return preview;
        }
        else throw new JSONException("Not found");
    }
}
