/*
 * Wraps a score JSON object that the constructor hands to CkBase and reads back through jsonObj.
 * Score builds a key from a scope, an indicator and a "last" flag, then reads that key as a
 * number. Missing keys read as 0.0 from Score and as the stated defaults from the string
 * accessors.
 */
package com.mivaren.context;

import androidx.annotation.Keep;

import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
@Keep
public class DriveScore extends CkBase {
	private static final String TAG = "ScoreReport";

	@SuppressWarnings("EnumEnumValueNaming")
	@Keep
	public enum Indicator {SAFETY, COOL, ALERT, ECO, ECOGHG, ACCELERATION, DECELERATION, CORNERING, JERK, SWERVE, PHONEHANDLING, SPEEDING}
	@SuppressWarnings("EnumEnumValueNaming")
	@Keep
	public enum Scope {COMMON, CITY, HIGHWAY}

	//region public

	/** Return the indicator's score
	 *
	 * @param scope The scope
	 * @param indicator The indicator
	 * @param last Last flag
	 */
	public double Score(Scope scope, Indicator indicator, boolean last) {
		String pfx = scopeToPrefix(scope);

		// Ensure the correct capitalisation: e.g. "safety" vs "citySafety"
		if (last && pfx.length() > 0) {
			pfx = pfx.substring(0,1).toUpperCase(java.util.Locale.US) + pfx.substring(1);
		}

		// Ensure the correct capitalisation: e.g. "safety" vs "citySafety"
		String ind = indicatorToPrefix(indicator);
		if (pfx.length() > 0 || last) {
			ind = ind.substring(0,1).toUpperCase(java.util.Locale.US) + ind.substring(1);
		}

		// Examples of the key this builds: (COMMON, SAFETY, false) gives "safety"; (CITY, SAFETY,
		// false) gives "citySafety"; (COMMON, SAFETY, true) gives "lastSafety"; (HIGHWAY, ECO,
		// true) gives "lastHighwayEco".
		return jsonObj.optDouble((last ? "last" : "") + pfx + ind, 0.0);
	}

	public String TripCategoryId() {
		// Returns "0" rather than an empty string when the key is absent.
		return jsonObj.optString("tripCategoryId", "0");
	}
	public double TripDistanceMetersWeeklySum() {
		return jsonObj.optDouble("tripDistanceMetersWeeklySum", 0.0);
	}
	public String Week() {
		return jsonObj.optString("week", "");
	}

	//endregion

	//region Construction

	public DriveScore(JSONObject obj){
		super(obj);
	}

	private DriveScore(String json) {
		super(json);
	}

	//endregion

	//region private

	// Calculate the prefix for the indicator
	private String indicatorToPrefix(Indicator ind) {
		switch (ind) {
		case COOL:
			return "cool";
		case ALERT:
			return "alert";
		case ECO:
			return "eco";
		case ECOGHG:
			// The internal capitals are kept, so with a scope this becomes for example
			// "cityEcoGHG".
			return "ecoGHG";
		case ACCELERATION:
			return "acceleration";
		case DECELERATION:
			return "deceleration";
		case CORNERING:
			return "cornering";
		case JERK:
			return "jerk";
		case SWERVE:
			return "swerve";
		case PHONEHANDLING:
			return "phoneHandling";
		case SPEEDING:
			return "speeding";
		case SAFETY:
			return "safety";
		default:
			return "";
		}
	}

	private String scopeToPrefix(Scope scope) {
        switch (scope) {
            case CITY:
                return "city";
            case HIGHWAY:
                return "highway";
            // COMMON adds no prefix, so common-scope keys are the bare indicator name, or "last"
            // plus the capitalised indicator.
            case COMMON:
            default:
                return "";
        }
	}

	//endregion
}
