/*
 * Closes the AlertDialog it was built with whenever the view it is attached to is clicked.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
	public final androidx.appcompat.app.AlertDialog dialog;

	public DismissClickListener(androidx.appcompat.app.AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
