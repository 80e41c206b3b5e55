/*
 * On click, opens DocumentViewer for the stored activity, passing the localized terms-of-use menu
 * string and the title given at construction.
 */
package app.util;

import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hach.fleet.R;

import app.document.DocumentViewer;

public final class TermsOfUseClickListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final Resources resources;
    public final String title;

    public TermsOfUseClickListener(FragmentActivity activity, Resources resources, String title) {
        this.activity = activity;
        this.resources = resources;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        // The label is read from the stored Resources on each click, not cached at construction.
        String termsOfUseTitle = this.resources.getString(R.string.terms_of_use_menu);
        DocumentViewer.open(this.activity, termsOfUseTitle, this.title);
    }
}
