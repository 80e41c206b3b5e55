package app.journey2;

/**
 * Binds only the id, so the row is matched by id alone and other fields are ignored.
 */
public final class DeleteJourneyStatement extends c1.d {
    public DeleteJourneyStatement(c1.m_2 roomDatabase) {
        super(roomDatabase, 0);
    }

    @Override
    public final String c() {
        return "DELETE FROM `JourneyEntity` WHERE `id` = ?";
    }

    @Override
    public final void e(h1.f_2 statement, Object obj) {
        String id = ((Journey) obj).id;
        if (id == null) {
            statement.b0(1);
        } else {
            statement.p(1, id);
        }
    }
}
