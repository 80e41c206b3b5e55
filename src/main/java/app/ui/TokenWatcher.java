/*
 * Enables a button only while an EditText holds non-blank text, checking after every edit.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public final class TokenWatcher implements TextWatcher
{
    public final EditText editText;
    public final Button button;

    public TokenWatcher(EditText editText, Button button)
    {
        this.editText = editText;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Reads the field instead of s and trims first, so "   " leaves the button disabled while
        // " a " enables it.
        boolean hasText = editText.getText().toString().trim().length() > 0;
        button.setEnabled(hasText);
    }
}
