/*
 * Checks how UnitFormatter shows weights and distances in the metric and imperial unit systems,
 * with the default locale pinned to US so the number separators are fixed. The locale and the
 * static numberFormat are set before each test and put back after it, since every caller shares
 * them.
 */
package app.fleet2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.UnitSystem;

@RunWith(RobolectricTestRunner.class)
public class UnitFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Locale locale;

    @Before
    public void useUsNumbers() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        UnitFormatter.numberFormat = null;
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        UnitFormatter.numberFormat = null;
    }

    @Test
    public void weightsAreTruncatedToTheirScaleInTheUnitSystem() {
        UnitFormatter.unitSystem = UnitSystem.IMPERIAL;
        // An input of 1234 lb at the Hundred scale is cut to 1,200 lb. In metric it is about 559.7
        // kg, shown as 559 at the Unit scale and 500 at the Hundred scale, so the value is
        // truncated and not rounded.
        assertEquals("1,200 lb", UnitFormatter.formatWeight(context, 1234, UnitFormatter.RoundingScale.Hundred));
        UnitFormatter.unitSystem = UnitSystem.METRIC;
        assertEquals("500 kg", UnitFormatter.formatWeight(context, 1234, UnitFormatter.RoundingScale.Hundred));
        assertEquals("559 kg", UnitFormatter.formatWeight(context, 1234, UnitFormatter.RoundingScale.Unit));
    }

    @Test
    public void distancesAreShownInKilometresOrMiles() {
        UnitFormatter.unitSystem = UnitSystem.METRIC;
        // 1609 m is 1.6 km and just under a mile, yet it shows as 1 mi.
        assertEquals("1.6 km", UnitFormatter.formatDistance(context, 1609));
        UnitFormatter.unitSystem = UnitSystem.IMPERIAL;
        assertEquals("1 mi", UnitFormatter.formatDistance(context, 1609));
        assertEquals("62 mi", UnitFormatter.formatDistanceWhole(context, 100000));
    }
}
