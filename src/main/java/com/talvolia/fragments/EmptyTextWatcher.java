/*
 * A TextWatcher whose three callbacks do nothing, for code that needs a watcher object but no
 * reaction to edits; the job search field attaches one.
 */
package com.talvolia.fragments;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmptyTextWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(
            final CharSequence s,
            final int start,
            final int before,
            final int count
    ) {
    }
}
