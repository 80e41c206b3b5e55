/*
 * Holds a colour palette and the workspace's logo, legal URLs and support address in public
 * fields, all filled by applyTheme, and builds ColorStateLists from them for buttons, image
 * buttons, toggles and check boxes. applyTheme must run before any style method, because until
 * then every colour field is 0, which is fully transparent. Pressed states use withHalfAlpha of
 * the normal colour.
 */
package app.fleet2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.storage.KeyValueStore;

import com.hach.fleet.R;
import com.talvolia.datamodel.Theme;

/**
 * Styles the app's views with the workspace's theme: the colours come from the app's resources,
 * the logo and legal URLs from the workspace theme stored under keyTheme.
 */
public final class ThemeStyler implements LaunchAware {
    public Context context;
    public KeyValueStore store;

    /**
     * applyTheme also copies this value into accentColor, selectedColor and routeColor.
     */
    public int primaryColor;
    public int secondaryColor;
    public int accentColor;
    public int selectedColor;
    /**
     * applyTheme copies this value into grayColor; toggles and check boxes use it for the
     * unselected state.
     */
    public int normalColor;
    public int whiteColor;
    public int grayColor;
    /**
     * applyTheme copies this value into landingColor.
     */
    public int clearColor;
    public int landingColor;
    public int routeColor;

    /** Null when no workspace theme is stored; the callers then show their bundled logo. */
    public String logoUrl;
    /**
     * With no theme these come from the app's string resources; with a theme they are taken as the
     * theme returns them, null included.
     */
    public String termsUrl;
    public String privacyUrl;
    /**
     * Null when no theme is given.
     */
    public String supportEmail;

    /** The same colour with half its alpha, used for the pressed state. */
    public static int withHalfAlpha(int color) {
        // Integer division halves the alpha: opaque 255 becomes 127, and an alpha of 1 becomes 0,
        // which is fully transparent.
        return Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Applies the theme; null (no workspace theme) gives the app's own legal URLs. */
    public final void applyTheme(Theme theme) {
        // The colours come from resources whether or not a theme is given, so only the logo, URLs
        // and support email depend on it.
        primaryColor = ContextCompat.getColor(context, R.color.blue);
        secondaryColor = ContextCompat.getColor(context, R.color.light_gray);
        accentColor = primaryColor;
        selectedColor = primaryColor;
        routeColor = primaryColor;
        normalColor = ContextCompat.getColor(context, R.color.gray);
        grayColor = normalColor;
        whiteColor = ContextCompat.getColor(context, R.color.white);
        clearColor = ContextCompat.getColor(context, R.color.clear);
        landingColor = clearColor;
        logoUrl = theme == null ? null : theme.getLogoURL();
        termsUrl = theme == null ? context.getString(R.string.terms_url) : theme.getTermsOfServiceURL();
        privacyUrl = theme == null ? context.getString(R.string.privacy_url) : theme.getPrivacyPolicyURL();
        supportEmail = theme == null ? null : theme.getSupportEmail();
    }

    /** A filled button gets the primary background and white text; otherwise primary text. */
    public final void styleButton(Button button, boolean filled) {
        if (filled) {
            ViewCompat.setBackgroundTintList(button, pressable(primaryColor));
            button.setTextColor(pressable(whiteColor));
        } else {
            // An unfilled button keeps its current background; only its text colour changes.
            button.setTextColor(pressable(primaryColor));
        }
    }

    /** A toggle shows the primary colour when selected and gray otherwise. */
    public final void styleToggleButton(ImageButton button) {
        // ColorStateList takes the first state set that matches, so the selected entry must come
        // before the empty set, which matches every state.
        button.setImageTintList(new ColorStateList(new int[][] { { android.R.attr.state_selected }, new int[0] },
                new int[] { primaryColor, normalColor }));
    }

    public final void styleImageButton(ImageButton button) {
        button.setImageTintList(pressable(primaryColor));
    }

    public final void styleCheckBox(CheckBox checkBox) {
        checkBox.setButtonTintList(new ColorStateList(new int[][] { { android.R.attr.state_checked }, new int[0] },
                new int[] { primaryColor, normalColor }));
    }

    private static ColorStateList pressable(int color) {
        // Example: for opaque primary the pressed entry has alpha 127 and the default entry alpha
        // 255; the pressed state is listed first so it wins over the catch-all empty set.
        return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, new int[0] },
                new int[] { withHalfAlpha(color), color });
    }
}
