package app.journey2;

import android.database.Cursor;

import c1.p_2;

import kotlinx.coroutines.g0_2;

/**
 * Maps Journey to JourneyEntity rows. The cache column holds CacheType.ordinal(), so reordering or
 * inserting enum constants changes what stored rows mean.
 */
public final class JourneyDaoImpl extends JourneyDao {
    public final c1.m_2 database;
    public final c1.d insertAdapter;
    public final c1.d updateAdapter;
    public final g0_2 converter = new g0_2();

    public JourneyDaoImpl(c1.m_2 roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new c1.d(roomDatabase, 1) {
            @Override
            public String c() {
                // OR REPLACE: inserting an id that already exists replaces that row instead of
                // failing.
                return "INSERT OR REPLACE INTO `JourneyEntity` (`id`,`name`,`extId`,`distance`,`duration`,`idx`,`cache`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void e(h1.f_2 statement, Object obj) {
                Journey journey = (Journey) obj;
                String id = journey.id;
                if (id == null) {
                    // Placeholder indices 1 to 7 follow the column list in c(); keep them in step
                    // if columns change.
                    statement.b0(1);
                } else {
                    statement.p(1, id);
                }
                String name = journey.name;
                if (name == null) {
                    statement.b0(2);
                } else {
                    statement.p(2, name);
                }
                String extId = journey.extId;
                if (extId == null) {
                    statement.b0(3);
                } else {
                    statement.p(3, extId);
                }
                statement.y(4, journey.distance);
                statement.J(5, journey.duration);
                statement.J(6, journey.idx);
                g0_2 converter = JourneyDaoImpl.this.converter;
                converter.getClass();
                // The cache type is stored as the enum's ordinal
                Integer cacheOrdinal = journey.cache.ordinal();
                if (cacheOrdinal == null) {
                    statement.b0(7);
                } else {
                    statement.J(7, cacheOrdinal.intValue());
                }
            }
        };
        new DeleteJourneyStatement(roomDatabase);
        this.updateAdapter = new c1.d(roomDatabase, 0) {
            @Override
            public String c() {
                // OR ABORT: a constraint failure stops the statement. An id matching no row
                // changes nothing.
                return "UPDATE OR ABORT `JourneyEntity` SET `id` = ?,`name` = ?,`extId` = ?,`distance` = ?,`duration` = ?,`idx` = ?,`cache` = ? WHERE `id` = ?";
            }

            @Override
            public void e(h1.f_2 statement, Object obj) {
                Journey journey = (Journey) obj;
                String id = journey.id;
                if (id == null) {
                    statement.b0(1);
                } else {
                    statement.p(1, id);
                }
                String name = journey.name;
                if (name == null) {
                    statement.b0(2);
                } else {
                    statement.p(2, name);
                }
                String extId = journey.extId;
                if (extId == null) {
                    statement.b0(3);
                } else {
                    statement.p(3, extId);
                }
                statement.y(4, journey.distance);
                statement.J(5, journey.duration);
                statement.J(6, journey.idx);
                g0_2 converter = JourneyDaoImpl.this.converter;
                converter.getClass();
                Integer cacheOrdinal = journey.cache.ordinal();
                if (cacheOrdinal == null) {
                    statement.b0(7);
                } else {
                    statement.J(7, cacheOrdinal.intValue());
                }
                String whereId = journey.id;
                if (whereId == null) {
                    // Placeholder 8 is the WHERE id. It is bound from the same field as
                    // placeholder 1, so the key itself never changes.
                    statement.b0(8);
                } else {
                    statement.p(8, whereId);
                }
            }
        };
        new DeleteJourneysByCacheStatement(roomDatabase);
    }

    @Override
    public Journey findById(String id) {
        c1.o query = c1.o.e(1, "SELECT * FROM JourneyEntity WHERE id=?");
        if (id == null) {
            query.b0(1);
        } else {
            query.p(1, id);
        }
        this.database.b();
        Journey journeyFromCursor = null;
        // Only the first matching row is read; with no match the result stays null.
        Cursor cursor = o4.a_2.v0(this.database, query, false);
        try {
            int columnIndex = a8.a_2.E(cursor, "id");
            int columnIndex2 = a8.a_2.E(cursor, "name");
            int columnIndex3 = a8.a_2.E(cursor, "extId");
            int columnIndex4 = a8.a_2.E(cursor, "distance");
            int columnIndex5 = a8.a_2.E(cursor, "duration");
            int columnIndex6 = a8.a_2.E(cursor, "idx");
            int columnIndex7 = a8.a_2.E(cursor, "cache");
            if (cursor.moveToFirst()) {
                String journeyId = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                String name = cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
                String extId = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                double distance = cursor.getDouble(columnIndex4);
                long duration = cursor.getLong(columnIndex5);
                long idx = cursor.getLong(columnIndex6);
                Integer cacheOrdinal = cursor.isNull(columnIndex7) ? null : Integer.valueOf(cursor.getInt(columnIndex7));
                g0_2 converter = this.converter;
                converter.getClass();
                // values()[ordinal] throws ArrayIndexOutOfBoundsException if the stored number is
                // outside the current enum.
                journeyFromCursor = new Journey(journeyId, name, extId, distance, duration, idx, CacheType.values()[cacheOrdinal.intValue()]);
            }
            return journeyFromCursor;
        } finally {
            // Runs even if reading throws, so the cursor is always closed and f() is always called
            // on the query.
            cursor.close();
            query.f();
        }
    }

    @Override
    public p_2 observeById(String id) {
        c1.o query = c1.o.e(1, "SELECT * FROM JourneyEntity WHERE id=?");
        if (id == null) {
            query.b0(1);
        } else {
            query.p(1, id);
        }
        // The query is handed to the callable, which keeps it for later runs, so it is not
        // released here.
        return this.database.e.b(new String[]{"JourneyEntity"}, false, new JourneyByIdCallable(this, query));
    }

    @Override
    public p_2 observeByCache(CacheType cacheType) {
        // Newest first by idx: rows with idx 1, 3, 2 come back as 3, 2, 1.
        c1.o query = c1.o.e(1, "SELECT * FROM JourneyEntity WHERE cache=? ORDER BY idx DESC");
        g0_2 converter = this.converter;
        converter.getClass();
        Integer cacheOrdinal = cacheType.ordinal();
        if (cacheOrdinal == null) {
            query.b0(1);
        } else {
            query.J(1, cacheOrdinal.intValue());
        }
        return this.database.e.b(new String[]{"JourneyEntity"}, false, new JourneyListCallable(this, query));
    }

    @Override
    public void insert(Journey journey) {
        // k() sits in finally so it runs even if binding or executing throws; p() is reached only
        // on success.
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.h(journey);
            this.database.p();
        } finally {
            this.database.k();
        }
    }

    @Override
    public void update(Journey journey) {
        // Same pattern as insert, but it goes through the UPDATE adapter.
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.f(journey);
            this.database.p();
        } finally {
            this.database.k();
        }
    }
}
