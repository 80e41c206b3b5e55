/*
 * Keeps a message's files array as raw JSON text: fromJson accepts only an object whose type is
 * "file" and stores data.files re-serialised as a string, throwing JSONException for any other
 * type.
 */
package app.chat.db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FilesPayload {
	public String filesJson;

	public FilesPayload() {

	}

	public static FilesPayload fromJson(JSONObject json) throws JSONException {
		if ("file".equals(json.getString("type"))) {
			final JSONObject data = json.getJSONObject("data");
			final JSONArray payloads = data.getJSONArray("files");
			return new FilesPayload(payloads.toString());
		}
		else throw new JSONException("Not found");
	}

	public FilesPayload(String files) {
		filesJson = files;
	}
}
