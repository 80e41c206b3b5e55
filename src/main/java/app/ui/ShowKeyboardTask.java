/*
 * Asks the input method manager to show the soft keyboard for the given edit text, with
 * SHOW_IMPLICIT. Nothing happens when the fragment has no activity or the service is unavailable.
 */
package app.ui;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talvolia.fragments.JobTaskFragment;

public final class ShowKeyboardTask implements Runnable {
    public final JobTaskFragment fragment;
    public final EditText text;

    public ShowKeyboardTask(JobTaskFragment fragment, EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        JobTaskFragment fragment = this.fragment;
        if (fragment.getActivity() != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
