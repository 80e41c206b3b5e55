/*
 * Opens a document URL in a new WebViewFragment from any FragmentActivity.
 */
package app.document;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ui.WebViewFragment;

/**
 * Shows a document (terms of use, privacy policy ...) from its URL in a WebViewFragment over the
 * activity's content; Back closes it.
 */
public final class DocumentViewer {
    public static void open(FragmentActivity activity, String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("webViewUrl", url);
        fragment.setArguments(arguments);
        // add keeps the current screen underneath, and the back stack entry, named by title, lets
        // Back remove the fragment again.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(title)
                .commit();
    }
}
