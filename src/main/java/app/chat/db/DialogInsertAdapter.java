package app.chat.db;

import c1.m_2;

public final class DialogInsertAdapter extends c1.d {
    public DialogInsertAdapter(m_2 database) {
        // The delete and update adapters pass 0 here.
        super(database, 1);
    }

    @Override
    public final String c() {
        // The column order must match the bind indexes in e(): id=1, title=2, unread_count=3,
        // announcement=4, owner=5, last_message_date=6.
        return "INSERT OR REPLACE INTO `DialogEntity` (`id`,`title`,`unread_count`,`announcement`,`owner`,`last_message_date`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void e(h1.f_2 statement, Object obj) {
        Dialog2 dialogEntity = (Dialog2) obj;
        String id = dialogEntity.id;
        // A null id or title binds SQL NULL instead of throwing.
        if (id == null) {
            statement.b0(1);
        } else {
            statement.p(1, id);
        }
        String title = dialogEntity.title;
        if (title == null) {
            statement.b0(2);
        } else {
            statement.p(2, title);
        }
        statement.J(3, dialogEntity.unreadCount);
        // Booleans are bound as 1 or 0, and readers take any non-zero value as true.
        statement.J(4, dialogEntity.announcement ? 1L : 0L);
        statement.J(5, dialogEntity.owner ? 1L : 0L);
        statement.J(6, dialogEntity.lastMessageDate);
    }
}
