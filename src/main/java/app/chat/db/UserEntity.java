/*
 * Chat user row that also serves as the UI's user model, with display helpers derived from the
 * name, or from the id whenever isNullOrEmpty rejects the name.
 */
package app.chat.db;

import com.stfalcon.chatkit.commons.models.IUser;

import app.util.SpannableUtils;

import java.util.Locale;

/**
 * A row of the {@code UserEntity} table.
 */
public final class UserEntity implements IUser {
	public UserEntity(String id, String name, boolean isOnline, boolean isMe, boolean isBot) {
		this.id = id;
		this.name = name;
		this.isOnline = isOnline;
		this.isMe = isMe;
		this.isBot = isBot;
		// Initials: first letter, plus the letter after the first space when there is one.
		final String src = (SpannableUtils.isNullOrEmpty(name) ? id : name).trim();
		// For the name "ada lovelace", src keeps that value and the space is at index 3, so the
		// initials become "AL"; a single word such as "ada" gives "A".
		String initials = src.substring(0, 1);
		final int separator = src.indexOf(' ');
		if (separator > 0 && separator < src.length() - 1) {
			initials += src.substring(separator + 1, separator + 2);
		}
		this.initials = initials.toUpperCase(Locale.getDefault());

		// Short name: the text before the first space.
		final String shortSource = (SpannableUtils.isNullOrEmpty(name) ? id : name).trim();
		if (!SpannableUtils.isNullOrEmpty(shortSource)) {
			final int firstSpace = shortSource.indexOf(' ');
			// After trim a space can be neither first nor last, so this holds whenever a space
			// exists: "ada lovelace" gives "ada", while "ada" stays "ada".
			if (firstSpace > 0 && firstSpace < shortSource.length()) {
				this.shortName = shortSource.substring(0, firstSpace);
			}
			else shortName = shortSource;
		}
		else shortName = shortSource;
	}

	public final String id;

	public final String name;
	public String avatarUrl;
	public String initials;
	public String shortName;

	public final boolean isOnline, isMe, isBot;

	public final String getDisplayName() {
		return SpannableUtils.isNullOrEmpty(name) ? id : name;
	}

	@Override
	public String getAvatar() {
		return avatarUrl;
	}
}
