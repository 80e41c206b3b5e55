package app.chat.db;

import room.TrackingLiveData;

/**
 * Live queries on dialogs and messages.
 */
public interface ChatQueries {
	/**
	 * Dialog ids are strings here but longs in the message queries.
	 */
	TrackingLiveData observeDialog(String dialogId);

	TrackingLiveData observeDialogByUser(String userId);

	TrackingLiveData observeMessagesBefore(long dialogId, String lastMessage);

	TrackingLiveData observeMessages(long dialog, String user);
}
