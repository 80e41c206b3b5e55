/*
 * Declares live queries for one dialog, looked up by its id or by a user id, and for a dialog's
 * messages relative to an index.
 */
package app.chat.db;

import androidx.lifecycle.LiveData;

/**
 * Live queries on dialogs and messages.
 */
public interface ChatQueries {
	LiveData observeDialog(String dialogId);

	LiveData observeDialogByUser(String userId);

	LiveData observeMessagesBefore(long index, String dialogId);

	LiveData observeMessages(long index, String dialogId);
}
