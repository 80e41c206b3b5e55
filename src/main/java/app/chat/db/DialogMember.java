/*
 * An immutable pair of ids linking one user to one conversation; DialogUserDaoImpl binds it as
 * dialog_id, then user_id.
 */
package app.chat.db;

/**
 * One participant of a conversation, stored as a DialogUserEntity row.
 */
public final class DialogMember {
    public final String dialogId;
    public final String userId;

    public DialogMember(String dialogId, String userId) {
        this.dialogId = dialogId;
        this.userId = userId;
    }
}
