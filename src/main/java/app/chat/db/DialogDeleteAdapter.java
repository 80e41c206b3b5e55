package app.chat.db;

import c1.m_2;

public final class DialogDeleteAdapter extends c1.d {
    public DialogDeleteAdapter(m_2 database) {
        super(database, 0);
    }

    @Override
    public final String c() {
        // Only the id is bound. A null id binds NULL, which matches no row, so nothing is deleted.
        return "DELETE FROM `DialogEntity` WHERE `id` = ?";
    }

    @Override
    public final void e(h1.f_2 statement, Object obj) {
        Dialog2 dialogEntity = (Dialog2) obj;
        String id = dialogEntity.id;
        if (id == null) {
            statement.b0(1);
        } else {
            statement.p(1, id);
        }
    }
}
