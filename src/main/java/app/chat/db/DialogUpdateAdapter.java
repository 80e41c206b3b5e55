package app.chat.db;

import c1.m_2;

public final class DialogUpdateAdapter extends c1.d {
    public DialogUpdateAdapter(m_2 database) {
        super(database, 0);
    }

    @Override
    public final String c() {
        // Seven parameters: the six SET values, then the WHERE id. OR ABORT makes a conflict fail
        // the statement.
        return "UPDATE OR ABORT `DialogEntity` SET `id` = ?,`title` = ?,`unread_count` = ?,`announcement` = ?,`owner` = ?,`last_message_date` = ? WHERE `id` = ?";
    }

    @Override
    public final void e(h1.f_2 statement, Object obj) {
        Dialog2 dialogEntity = (Dialog2) obj;
        String newId = dialogEntity.id;
        if (newId == null) {
            statement.b0(1);
        } else {
            statement.p(1, newId);
        }
        String title = dialogEntity.title;
        if (title == null) {
            statement.b0(2);
        } else {
            statement.p(2, title);
        }
        statement.J(3, dialogEntity.unreadCount);
        statement.J(4, dialogEntity.announcement ? 1L : 0L);
        statement.J(5, dialogEntity.owner ? 1L : 0L);
        statement.J(6, dialogEntity.lastMessageDate);
        // The WHERE id comes from the same field as the new id, so this update never moves a row
        // to a different id.
        String id = dialogEntity.id;
        if (id == null) {
            statement.b0(7);
        } else {
            statement.p(7, id);
        }
    }
}
