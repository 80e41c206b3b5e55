/*
 * Immutable latitude and longitude pair; fromJson reads data.lat and data.lng from objects whose
 * type is "alarm" or "location", so both kinds share this shape, and throws JSONException for any
 * other type.
 */
package app.chat.db;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationPayload {
	public final double lat, lng;

	public LocationPayload(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public static LocationPayload fromJson(JSONObject payload) throws JSONException {
		final String type = payload.getString("type");
		if ("alarm".equals(type) || "location".equals(type)) {
			final JSONObject data = payload.getJSONObject("data");
			final double lat = data.getDouble("lat");
			final double lng = data.getDouble("lng");
			return new LocationPayload(lat, lng);
		}
		else throw new JSONException("Not found");
	}
}
