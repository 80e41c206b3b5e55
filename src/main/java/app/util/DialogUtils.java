package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.hach.fleet.R;

import androidx.core.content.ContextCompat;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;

/**
 * Utilities to show standard app dialogs.
 * This class includes business logic related specifically to the Fleet.
 */

public final class DialogUtils {

    /**
     * Builds the dialog without showing it, so the caller must call show(). It is not cancelable,
     * so back press and outside taps do nothing and only the two buttons close it.
     */
    public static AlertDialog createCustomDialog(Context context, View view, String title, android.content.DialogInterface.OnClickListener okListener, android.content.DialogInterface.OnClickListener cancelListener) {

        // A null listener still lets its button dismiss the dialog; it just runs no code.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(false);
        //noinspection ConstantConditions
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok),okListener);
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel),cancelListener);
        return alertDialogBuilder.create();
    }

    /**
     * Show a dialog with the given string as the message, a yes button and no button.
     * @param context Context to use for dialog.
     * @param title Title for dialog.
     * @param message Message to display.
     * @param yesPressed Listener for yes pressed.  May be null.
     * @param noPressed Listener for no pressed. May be null.
     */
    public static void showYesNoDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener yesPressed,
                                       DialogInterface.OnClickListener noPressed) {
        //noinspection ConstantConditions
        showTwoButtonDialog(context, title, message,
                context.getResources().getString(R.string.yes), yesPressed,
                context.getResources().getString(R.string.no), noPressed);
    }

    /**
     * Show a dialog with the given string as the message and the two strings p and n as
     * button labels.
     * @param context Context to use for dialog.
     * @param title Title for dialog.
     * @param message Message to display.
     * @param p Text of positive button.
     * @param pPressed Listener for pos button pressed. May be null.
     * @param n Text of negative button.
     * @param nPressed Listener for neg button pressed. May be null.
     */
    public static void showTwoButtonDialog(Context context, String title, String message,
                                           String p,
                                           DialogInterface.OnClickListener pPressed,
                                           String n,
                                           DialogInterface.OnClickListener nPressed) {
        // Shows at once and returns nothing, so the caller gets no handle to dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(p, pPressed);
        builder.setNegativeButton(n, nPressed);
        builder.show();
    }

    /**
     * Show dialog that says there is a network error.
     * @param activity Activity to use to display the dialog.
     */
    public static void showNetworkErrorDialog(Activity activity) {
        //noinspection ConstantConditions
        showMessageDialog(activity, activity.getResources().getString(R.string.network_error),
                activity.getResources().getString(R.string.check_nw_connectivity), null);
    }

    /**
     * Show dialog with the given string as the message and an OK button.
     * @param context Context to use for the dialog.
     * @param title Title for dialog.
     * @param message Message to display.
     * @param okPressed Listener for OK pressed. May be null.
     */
    public static void showMessageDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener okPressed) {

        //noinspection ConstantConditions
        showDialog(context, title, message, context.getResources().getString(R.string.ok), okPressed);
    }

    /**
     * Show dialog with a single button that has the given text.
     * @param context Context to use for dialog.
     * @param title Title for dialog.
     * @param message Message for dialog,
     * @param okText Text for button.
     * @param okPressed Listener for OK pressed. May be null.
     */
    public static void showDialog(Context context, String title, String message, String okText,
                                  DialogInterface.OnClickListener okPressed) {
        // Shows at once; the only way to close it is the single button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(okText, okPressed);
        builder.show();
    }

    /**
     * Create progress dialog with the given id as the message.
     * @param context Context to use for the dialog.
     * @param strId ID of string to use as the message, or 0 for the default message.
     * @return Progress dialog.
     */
    public static AlertDialog createProgressDialog(Context context, int strId) {

        //noinspection ConstantConditions
        return createProgressDialogWithMessage(context,
                context.getResources().getString(R.string.progress_dialog_title),
                context.getResources().getString(strId == 0 ? R.string.progress_dialog_message : strId));
    }

    /**
     * Create a progress dialog with the given string as the message.
     * @param context Context to use for the dialog.
     * @param title Title for dialog.
     * @param message Message to display.
     * @return Progress dialog.
     */
    public static AlertDialog createProgressDialogWithMessage(Context context, String title, String message) {
        // Service 29 is the theme styler.
        ThemeStyler styler = (ThemeStyler) ServiceFactory.getInstance(context).getService(29);

        // One 16dip margin, in pixels, pads the whole layout and also sets the gap between the
        // spinner and the text.
        Resources resources = context.getResources();
        int margin = (int) resources.getDimension(R.dimen.margin_16_dip);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(margin, margin, margin, margin);

        ProgressBar progress = new ProgressBar(context, null,
        		android.R.attr.progressBarStyle);
        progress.setIndeterminate(true);
        // Right padding only, which keeps the message from touching the spinner.
        progress.setPadding(0, 0, margin, 0);
        layout.addView(progress);

        TextView msgView = new TextView(context);
        msgView.setText(message);
        msgView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // Full parent height plus vertical centering lines the text up with the middle of the
        // spinner.
        msgView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(msgView);

        AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(context);
        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setTitle(title);
        // Not cancelable, so the caller must dismiss the returned dialog when the work ends.
        alertDialogBuilder.setCancelable(false);
        // show() both creates and displays the dialog, so the returned dialog is already visible.
        return alertDialogBuilder.show();
    }

    /**
     * Shows a view with the text of two clickable links that each take the user to a website.
     * @param activity Activity to use for the dialog.
     * @param TERMS_URL URL of terms of use.
     * @param PRIVACY_URL URL of privacy policy.
     * @param okListener Listener for OK pressed.
     * @param cancelListener Listener for Cancel pressed, also called when the dialog is canceled.
     */
    public static void showAgreementDialog(final FragmentActivity activity, final String TERMS_URL, final String PRIVACY_URL,
                                           final DialogInterface.OnClickListener okListener,
                                           final DialogInterface.OnClickListener cancelListener) {
        // Service 29 is the theme styler.
        ThemeStyler styler = (ThemeStyler) ServiceFactory.getInstance(activity).getService(29);

        // Skip the dialog only if the user has login info and both URLs match the ones held by the
        // styler.
        AccountSettings accountSettings = AccountSettings.getInstance(activity);
        boolean hasLoginInfo = accountSettings.hasLoginInfo();
        // equals is called on the arguments, so TERMS_URL and PRIVACY_URL must not be null.
        boolean samePrivacyUrl = PRIVACY_URL.equals(styler.privacyUrl);
        boolean sameTermsUrl = TERMS_URL.equals(styler.termsUrl);
        // If there is no login info or the URLs have changed since last time, the user needs to accept again.
        // Otherwise don't show anything and continue as if OK was pressed.
        if (hasLoginInfo && samePrivacyUrl && sameTermsUrl) {
            // Acts as if OK was pressed but passes a null dialog. okListener must be non-null and
            // must not use its dialog argument.
            okListener.onClick(null, AlertDialog.BUTTON_POSITIVE);
            return;
        }

        Resources res = activity.getResources();

        // Create text view of two clickable links:
        TextView text = new TextView(activity);
        int spacing = (int) res.getDimension(R.dimen.margin_20_dip);
        text.setPadding(spacing, spacing, spacing, spacing);
        text.setGravity(Gravity.START);
        // getDimension already returns pixels, so the size is given in PX. Passing it as SP would
        // scale it a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.text_size_17_sp));
        // Returns null if the font asset fails to load; the TextView then keeps its default
        // typeface.
        text.setTypeface(TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf"));
        text.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
        TermsOfUseClickListener termsOfUseClickListener = new TermsOfUseClickListener(activity, res, TERMS_URL);
        PrivacyPolicyClickListener privacyPolicyClickListener = new PrivacyPolicyClickListener(activity, res, PRIVACY_URL);
        text.setText(SpannableUtils.createLinkedSignInText(activity, termsOfUseClickListener, privacyPolicyClickListener));
        // Without LinkMovementMethod the clickable spans do not react to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint that would otherwise flash on a tapped link.
        text.setHighlightColor(Color.TRANSPARENT);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        String title = res.getString(R.string.Agreement);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(text);
        // Unlike the other dialogs here, this one is cancelable. Back press or an outside tap ends
        // up in the cancel listener below.
        alertDialogBuilder.setCancelable(true);
        //noinspection ConstantConditions
        alertDialogBuilder.setNegativeButton(res.getString(R.string.cancel), cancelListener);
        alertDialogBuilder.setPositiveButton(res.getText(R.string.ok), okListener);
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel is reported as the negative button with a null dialog, so cancelListener
                // must be non-null and must handle both paths.
                cancelListener.onClick(null, AlertDialog.BUTTON_NEGATIVE);
            }
        });
        alertDialogBuilder.show();
    }
}
