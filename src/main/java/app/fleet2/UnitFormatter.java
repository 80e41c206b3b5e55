/*
 * Formats weights, distances and speeds for display in metric or imperial units, choosing the
 * system once from the default locale's country in the static initializer. Each formatter reads
 * the shared static unitSystem, converts the raw value and appends a unit label from string
 * resources. Distance and speed share one NumberFormat whose maximum fraction digits are reset on
 * every getNumberFormat call.
 */
package app.fleet2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import app.util.UnitSystem;
import com.hach.fleet.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class UnitFormatter implements LaunchAware {

	public static enum RoundingScale {
		Unit, Decade, Hundred
	}

	public static UnitSystem unitSystem;

	public static final DecimalFormat thousandsFormat = new DecimalFormat("#,###,###");

	public static NumberFormat numberFormat;

	/**
	 * Returns the same shared instance every time, created lazily, with its maximum fraction
	 * digits set to precision. Each caller formats straight after its own call so that it uses its
	 * own precision.
	 */
	public static NumberFormat getNumberFormat(int precision) {
		if (numberFormat == null) {
			numberFormat = NumberFormat.getInstance();
		}
		numberFormat.setMaximumFractionDigits(precision);
		return numberFormat;
	}

	/**
	 * The input weight is in pounds and is divided by 2.20462 for kilograms. The value is
	 * truncated to a multiple of the scale, not rounded. Example: 1234 with Decade gives 123.4,
	 * truncated to 123, times 10, so "1,230 lb". 1000 with Hundred in metric gives 453.59 kg, then
	 * 4.53 hundreds, truncated to 4, so "400 kg".
	 */
	public static String formatWeight(Context context, double weight, RoundingScale scale) {
		int exponent;
		switch (scale) {
			case Decade:
				exponent = 10;
				break;
			case Hundred:
				exponent = 100;
				break;
			case Unit:
			default:
				exponent = 1;
		}
		if (unitSystem == UnitSystem.IMPERIAL)
			return String.format("%s %s", thousandsFormat.format((int)(weight / exponent) * exponent), context.getResources().getString(R.string.lb));
		else
			return String.format("%s %s", thousandsFormat.format((int) ((weight / 2.20462) / exponent) * exponent), context.getResources().getString(R.string.kg));
	}

	// 1km or 1mi
	public static String formatDistance(Context context, double meters) {
		// meters are turned into kilometres, times 0.621371192 for miles, shown with at most one
		// decimal. Example: 2500 gives "2.5 km" or "1.6 mi", with the separators following the
		// default locale.
		if (unitSystem == UnitSystem.IMPERIAL)
			return String.format("%s %s", getNumberFormat(1).format((meters / 1000.0) * 0.621371192), context.getResources().getString(R.string.mi));
		else
			return String.format("%s %s", getNumberFormat(1).format(meters / 1000.0), context.getResources().getString(R.string.km));
	}

	// 1 (km|mi)
	public static String formatDistanceWhole(Context context, double meters) {
		// Same conversion as formatDistance but with no decimals, so 2500 meters gives "2 km" in
		// metric.
		if (unitSystem == UnitSystem.IMPERIAL)
			return String.format("%s %s", getNumberFormat(0).format((meters / 1000.0) * 0.621371192), context.getResources().getString(R.string.mi));
		else
			return String.format("%s %s", getNumberFormat(0).format(meters / 1000.0), context.getResources().getString(R.string.km));
	}

	// 1km/h or 1mph
	public static String formatSpeed(FragmentActivity context, double speed) {
		// speed is in metres per second and is multiplied by 3.6 for km/h. Example: 10 gives "36
		// km/h", and in imperial 22.37 rounds to "22 mph".
		if (unitSystem == UnitSystem.IMPERIAL)
			return String.format("%s %s", getNumberFormat(0).format((speed * 3.6) * 0.621371192), context.getResources().getString(R.string.mph));
		else
			return String.format("%s %s", getNumberFormat(0).format((speed * 3.6)), context.getResources().getString(R.string.kph));
	}


	static {
		// detect country using locale
		Locale locale = Locale.getDefault();
		// The listed countries get IMPERIAL and every other value, including an empty country,
		// falls to METRIC. The choice is made once when the class loads and does not follow later
		// locale changes.
		String country = locale.getCountry().toUpperCase();

		switch(country) {
		default:
			unitSystem =  UnitSystem.METRIC;
			break;
		case "GB":
		case "LR":
		case "MM":
		case "US":
		case "104":
		case "430":
		case "826":
		case "840":
			unitSystem = UnitSystem.IMPERIAL;
			break;
		}
	}
}
