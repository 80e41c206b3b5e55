package app.chat.db;

import com.talvolia.datamodel.BWAttachment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Specifies the {@link com.google.gson.reflect.TypeToken} of {@link BWAttachment} list.
 */
class AttachmentListType extends TypeToken<List<BWAttachment>> {
	/**
	 * Subclassing keeps List<BWAttachment> as the generic supertype, which getType() returns.
	 */
	public AttachmentListType() {
	}
}
