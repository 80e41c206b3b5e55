/*
 * Turns the token button on or off as the user types, so it can be pressed only once the token
 * field holds at least four characters.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class ButtonEnablingWatcher implements TextWatcher {
	public final WorkspaceSelectFragment owner;

	public ButtonEnablingWatcher(WorkspaceSelectFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Reads the field itself rather than the Editable argument; both give the same text here,
		// so "abc" disables the button and "abcd" enables it.
		WorkspaceSelectFragment frag = owner;
		String text = frag.tokenEditText.getText().toString();
		boolean enabled = text.length() >= 4;
		frag.tokenButton.setEnabled(enabled);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// no-op
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// no-op
	}
}
