/*
 * Text helpers: one builds the sign-in message with its terms-of-use and privacy-policy phrases
 * turned into underlined blue links that call the given listeners, and the others treat null and
 * empty strings alike.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hach.fleet.R;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpannableUtils {
    public static SpannableStringBuilder createLinkedSignInText(final Context context, final View.OnClickListener termsOfUseListener, final View.OnClickListener privacyPolicyListener) {
        Resources resources = context.getResources();
        String text = resources.getString(R.string.sign_in_msg);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        String termsOfUse = resources.getString(R.string.terms_of_use);
        // The localized phrase is compiled as a pattern and matched case-insensitively within the
        // message, so the link still applies if the message capitalizes the phrase differently.
        Pattern termsOfUsePattern = Pattern.compile(termsOfUse, Pattern.CASE_INSENSITIVE);
        Matcher termsOfUseMatcher = termsOfUsePattern.matcher(text);

        ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // A null listener leaves the span in place, still drawn as a link, but a click
                // then does nothing.
                View.OnClickListener listener = termsOfUseListener;
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link styling so the phrase is underlined and drawn in the
                // app's blue color resource.
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the link.
        while (termsOfUseMatcher.find()) {
            ssb.setSpan(termsOfUseClickableSpan, termsOfUseMatcher.start(), termsOfUseMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacyPolicy = resources.getString(R.string.privacy_policy);
        Pattern privacyPolicyPattern = Pattern.compile(privacyPolicy, Pattern.CASE_INSENSITIVE);
        Matcher privacyPolicyMatcher = privacyPolicyPattern.matcher(text);

        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                View.OnClickListener listener = privacyPolicyListener;
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
            }
        };

        while (privacyPolicyMatcher.find()) {
            ssb.setSpan(privacyPolicyClickableSpan, privacyPolicyMatcher.start(), privacyPolicyMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    public static boolean isNullOrEmpty(String s){
        return s == null || s.isEmpty();
    }

    /**
     * Empty counts as missing: firstNonEmpty("", "x") returns "x", and firstNonEmpty(null, null)
     * returns null.
     */
    public static String firstNonEmpty(String value, String defaultValue){
        if(value != null && !value.isEmpty()){
            return value;
        }

        return defaultValue;
    }
}
