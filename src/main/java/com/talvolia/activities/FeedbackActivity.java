/*
 * Builds a settings list of up to three rows (send feedback, share the app, rate the app) and acts
 * on taps by launching an email chooser, a share chooser or the store page. Each row is added only
 * when the client config from the route service allows it, and a null config shows the row.
 * `onServicesReady` fills `optionsFragment` from service 29, and `onItemClick` later reads its
 * `supportEmail`, so rows must not be tapped before services are ready.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.net.Uri;

import app.callbacks.BaseActivity;
import app.callbacks.IntentNavigator;
import app.callbacks.DialogNoOpListener;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.SubHeaderFragment;
import app.ui.TextRowFragment;
import app.util.DialogUtils;
import app.util.ScreenCallbacks;

import com.talvolia.datamodel.BWClientConfig;
import com.hach.fleet.R;

/**
 * Settings screen listing feedback, share and rate rows; each row's id is a FeedbackOption
 * ordinal, which onItemClick maps back to the option.
 */
public class FeedbackActivity extends BaseActivity implements ScreenCallbacks
{
    // Composition
    public ThemeStyler optionsFragment;

    // Lifecycle
    @Override
    public final void onServicesReady(ServiceFactory services)
    {
        // Init data
        optionsFragment = (ThemeStyler) getServices().getService(29);
        SigninService signinService = getRouteService();

        // Display panels
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.feedback), true));

        clearScrollablePanel();
        addScrollableFragment(SubHeaderFragment.createEmpty());
        // Config is loaded again for each row, and each row is tested on its own, so any subset of
        // the three rows can appear.
        BWClientConfig contactConfig = signinService.loadClientConfig();
        if

            ( (contactConfig == null)
                    || (contactConfig.showContact()) )
        {
            // The row id is the enum ordinal, for example `feedback` = 0. Reordering
            // `FeedbackOption` shifts ids on both sides alike, because `onItemClick` indexes
            // `values()` the same way.
            addScrollableFragment(
                    TextRowFragment.createSimple(
                            FeedbackOption.feedback.ordinal(),
                            getResources().getString(R.string.send_feedback),
                            true) );
            // A divider follows only a row that was actually added, so a hidden row leaves no
            // stray separator.
            addScrollableFragment(new DividerFragment());
        }

        BWClientConfig shareConfig = signinService.loadClientConfig();
        if

            ( (shareConfig == null)
                    || (shareConfig.showShareApp()) )
        {
            // The label is the share text joined to the app name by one space.
            addScrollableFragment(
                    TextRowFragment.createSimple(
                            FeedbackOption.share.ordinal(),
                            getResources().getString(R.string.share) + " " + getString(R.string.app_name),
                            true));
            addScrollableFragment(new DividerFragment());
        }

        BWClientConfig rateConfig = signinService.loadClientConfig();
        if

            ( (rateConfig == null)
                    || (rateConfig.showRateApp()) )
        {
            // Rate is the last row, so it gets no trailing divider.
            addScrollableFragment(
                    TextRowFragment.createSimple(
                            FeedbackOption.rate.ordinal(),
                            getResources().getString(R.string.rate) + " " + getString(R.string.app_name),
                            true));
        }
    }

    @Override
    public final void onHeaderBack()
    {
        // Pops this screen, then applies a left-slide transition in place of the default one.
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData()
    {
    }

    // Handlers
    @Override
    public final void onItemClick(int selectedIndex)
    {
        // An index outside 0..3 throws `ArrayIndexOutOfBoundsException`. For example, index 1 maps
        // to `share`.
        FeedbackOption selectedOption = FeedbackOption.values()[selectedIndex];

        switch (selectedOption)
        {
            case feedback:

                // With no usable support address, a message dialog is shown in place of the email
                // chooser. The `break` leaves the switch so no intent is built.
                if (optionsFragment.supportEmail == null || optionsFragment.supportEmail.isEmpty())
                {
                    DialogUtils.showMessageDialog(this, getResources().getString(R.string.send_feedback), getResources().getString(R.string.contact_manager), new DialogNoOpListener(0));
                    break;
                }

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {optionsFragment.supportEmail});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback));
                // `message/rfc822` is the email message MIME type, so the chooser lists apps that
                // handle email.
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_application)));
                break;

            case rate:

                // A `market:` URI opens a store app. If no app handles it, `startActivity` throws,
                // and the catch falls back to the web store page for the same package.
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                try
                {
                    startActivity(intent);
                    // The slide-up transition is applied only when the store app actually started.
                    overridePendingTransition(R.anim.bottom_slide_in, R.anim.stay);
                }
                catch (Exception ex)
                {
                    IntentNavigator.openUri(this, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                }
                break;

            case share:

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The body is the download text, a blank line, then the web store link built from
                // this app's package name.
                String shareBody = getResources().getString(R.string.download_from_here) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.choose_application)));
                break;

            // `diag` has no row on this screen, so it and any other value do nothing.
            default:
                break;
        }
    }

    // Types
    public enum FeedbackOption { feedback, share, rate, diag }
}
