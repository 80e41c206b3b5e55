/*
 * Two-valued choice between metric and imperial units for display.
 */
package app.util;

/** The unit system the app shows distances, speeds and weights in (UnitFormatter.unitSystem). */
public enum UnitSystem {
    METRIC,
    IMPERIAL
}
