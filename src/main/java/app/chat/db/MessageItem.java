/*
 * Adapts a stored message and its joined sender list to the chat UI models: text and date come
 * from the message, the user is the first sender, and attachments are parsed from the message's
 * files JSON on each call.
 */
package app.chat.db;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.talvolia.datamodel.BWAttachment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A message joined with the users that sent it.
 */
public final class MessageItem implements IMessage, MessageContentType.Image {
	public MessageEntity message;

	public ArrayList<UserEntity> senders;

	public void prepare() {

	}

	@Override
	public String getText() {
		return message.text;
	}

	@Override
	public Date getCreatedAt() {
		return new Date(message.date);
	}

	public final List<BWAttachment> getAttachments() {
		final FilesPayload payload = message.files;
		final String filesJson = payload.filesJson;
		try {
			// Parses on every call with a fresh Gson; any exception during parsing yields an empty
			// list instead of propagating.
			return new Gson().fromJson(filesJson, new AttachmentListType().getType());
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	public final UserEntity getSender() {
		// Null when no sender row was joined; only the first entry is ever used.
		return (senders == null || senders.isEmpty()) ? null : senders.get(0);
	}

	@Override
	public UserEntity getUser() {
		return getSender();
	}

	/**
	 * No URL: the image holders load the media file themselves.
	 */
	@Override
	public String getImageUrl() {
		return null;
	}

	public boolean hasImage() {
		return message.media != null && message.media.mimeType.startsWith("image/");
	}
}
