/*
 * Defines a Room database over two SQLite tables, journeys and their points, and hands out lazily
 * created DAOs for them. createOpenHelper builds the RoomOpenHelper delegate that Room calls to
 * create, drop, open, migrate and validate the schema. onOpen turns on foreign keys, which the ON
 * DELETE CASCADE from points to journeys depends on. clearAllTables empties both tables in one
 * transaction and then compacts the file. The two DAO getters share this instance as their lock
 * and return the same instance on every later call.
 */
package com.talvolia.journeys.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.journey2.JourneyDao
import app.journey2.JourneyDaoImpl
import app.journey2.JourneyPointDao
import app.journey2.JourneyPointDaoImpl
import java.util.HashMap
import java.util.HashSet

/**
 * Schema version 3 is set in the delegate below. Table and column names must match exactly between
 * createAllTables and onValidateSchema, or every open fails validation.
 */
class JourneyDB_Impl : JourneyDB() {
  @JvmField
  @Volatile
  var journeyDao: JourneyDaoImpl? = null

  @JvmField
  @Volatile
  var journeyPointDao: JourneyPointDaoImpl? = null

  /**
   * Room's assertNotMainThread throws if this runs on the main thread, since it does blocking disk
   * work.
   */
  override fun clearAllTables() {
    assertNotMainThread()
    val database = openHelper.writableDatabase
    try {
      beginTransaction()
      // Defers foreign key checks until commit, so the delete order of parent and child rows
      // cannot fail partway through.
      database.execSQL("PRAGMA defer_foreign_keys = TRUE")
      database.execSQL("DELETE FROM `JourneyEntity`")
      database.execSQL("DELETE FROM `JourneyPointEntity`")
      setTransactionSuccessful()
    } finally {
      // endTransaction rolls back if setTransactionSuccessful was not reached; the cleanup after
      // it runs in both cases.
      endTransaction()
      database.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!database.inTransaction()) {
        database.execSQL("VACUUM")
      }
    }
  }

  /**
   * Neither map has entries because the schema has no FTS shadow tables or views; only the two
   * named tables are watched for changes.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(
      this,
      _shadowTablesMap,
      _viewTables,
      "JourneyEntity",
      "JourneyPointEntity"
    )
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(3) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Room writes rows with the same id as JourneyEntity; the same statements must produce
        // what onValidateSchema expects.
        db.execSQL("CREATE TABLE IF NOT EXISTS `JourneyEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `extId` TEXT NOT NULL, `distance` REAL NOT NULL, `duration` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `cache` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_JourneyEntity_id` ON `JourneyEntity` (`id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_JourneyEntity_idx` ON `JourneyEntity` (`idx`)")
        // The key order journey_id, type, idx gives primary-key positions 1, 2 and 3 in the
        // validation below. For example, two points of one journey may share idx 0 when their type
        // differs.
        db.execSQL("CREATE TABLE IF NOT EXISTS `JourneyPointEntity` (`journey_id` TEXT NOT NULL, `idx` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `address` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`journey_id`, `type`, `idx`), FOREIGN KEY(`journey_id`) REFERENCES `JourneyEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_JourneyPointEntity_journey_id` ON `JourneyPointEntity` (`journey_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_JourneyPointEntity_type` ON `JourneyPointEntity` (`type`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_JourneyPointEntity_idx` ON `JourneyPointEntity` (`idx`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The hash written here is the same string passed to RoomOpenHelper below; Room compares
        // the stored value with it on open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80424777773220156965aa28944052b2')")
      }

      // Room calls this during a destructive migration. Listeners hear about it only after both
      // tables are gone.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `JourneyEntity`")
        db.execSQL("DROP TABLE IF EXISTS `JourneyPointEntity`")
        if (mCallbacks != null) {
          var _i: Int = 0
          val _size: Int = mCallbacks!!.size
          while (_i<_size) {
            mCallbacks!![_i].onDestructiveMigration(db)
            _i++
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        if (mCallbacks != null) {
          var _i: Int = 0
          val _size: Int = mCallbacks!!.size
          while (_i<_size) {
            mCallbacks!![_i].onCreate(db)
            _i++
          }
        }
      }

      // mDatabase is set first so that code run by the tracker and the callbacks can use this
      // connection.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase=db
        db.execSQL("PRAGMA foreign_keys = ON")
        this@JourneyDB_Impl.internalInitInvalidationTracker(db)
        if (mCallbacks != null) {
          var _i: Int = 0
          val _size: Int = mCallbacks!!.size
          while (_i<_size) {
            mCallbacks!![_i].onOpen(db)
            _i++
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
        // Removes any FTS sync triggers left over after a migration; this schema declares no FTS
        // tables itself.
        dropFtsSyncTriggers(db)
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the file. It returns on the first mismatch, so a bad JourneyEntity hides any
      // JourneyPointEntity problem. The message lists the expected and the found layout.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsJourneyEntity: MutableMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(7)
        // The number after the nullability flag is the primary-key position, with 0 meaning not
        // part of the key; here only id has position 1.
        _columnsJourneyEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyEntity.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyEntity.put("extId", TableInfo.Column("extId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyEntity.put("distance", TableInfo.Column("distance", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyEntity.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyEntity.put("idx", TableInfo.Column("idx", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyEntity.put("cache", TableInfo.Column("cache", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysJourneyEntity: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesJourneyEntity: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesJourneyEntity.add(TableInfo.Index("index_JourneyEntity_id", false,
            listOf("id"), listOf("ASC")))
        _indicesJourneyEntity.add(TableInfo.Index("index_JourneyEntity_idx", false,
            listOf("idx"), listOf("ASC")))
        val _infoJourneyEntity: TableInfo = TableInfo("JourneyEntity", _columnsJourneyEntity,
            _foreignKeysJourneyEntity, _indicesJourneyEntity)
        val _existingJourneyEntity: TableInfo = TableInfo.read(db, "JourneyEntity")
        if (!_infoJourneyEntity.equals(_existingJourneyEntity)) {
          return RoomOpenHelper.ValidationResult(false,
              "JourneyEntity(com.talvolia.journeys.db.JourneyEntity).\n Expected:\n" + _infoJourneyEntity + "\n" + " Found:\n" + _existingJourneyEntity)
        }
        val _columnsJourneyPointEntity: MutableMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(6)
        _columnsJourneyPointEntity.put("journey_id", TableInfo.Column("journey_id", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyPointEntity.put("idx", TableInfo.Column("idx", "INTEGER", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyPointEntity.put("lat", TableInfo.Column("lat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyPointEntity.put("lng", TableInfo.Column("lng", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // address is the only nullable column, matching the missing NOT NULL in the CREATE
        // statement.
        _columnsJourneyPointEntity.put("address", TableInfo.Column("address", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJourneyPointEntity.put("type", TableInfo.Column("type", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysJourneyPointEntity: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        // The argument order is delete action then update action, so CASCADE here means ON DELETE
        // CASCADE.
        _foreignKeysJourneyPointEntity.add(TableInfo.ForeignKey("JourneyEntity", "CASCADE",
            "NO ACTION", listOf("journey_id"), listOf("id")))
        val _indicesJourneyPointEntity: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesJourneyPointEntity.add(TableInfo.Index("index_JourneyPointEntity_journey_id", false,
            listOf("journey_id"), listOf("ASC")))
        _indicesJourneyPointEntity.add(TableInfo.Index("index_JourneyPointEntity_type", false,
            listOf("type"), listOf("ASC")))
        _indicesJourneyPointEntity.add(TableInfo.Index("index_JourneyPointEntity_idx", false,
            listOf("idx"), listOf("ASC")))
        val _infoJourneyPointEntity: TableInfo = TableInfo("JourneyPointEntity",
            _columnsJourneyPointEntity, _foreignKeysJourneyPointEntity, _indicesJourneyPointEntity)
        val _existingJourneyPointEntity: TableInfo = TableInfo.read(db, "JourneyPointEntity")
        if (!_infoJourneyPointEntity.equals(_existingJourneyPointEntity)) {
          return RoomOpenHelper.ValidationResult(false,
              "JourneyPointEntity(com.talvolia.journeys.db.JourneyPointEntity).\n Expected:\n" + _infoJourneyPointEntity + "\n" + " Found:\n" + _existingJourneyPointEntity)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "80424777773220156965aa28944052b2", "7abf68f2e93898a477ccacb725acc820")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The factory from the configuration picks the SQLite implementation; the callback above
    // drives create, upgrade and open.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * There are no auto migrations, so version changes rely on the migrations or fallback set in the
   * configuration.
   */
  public override fun getAutoMigrations(specs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = listOf()

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

  public override
      /**
       * Both DAOs map to empty lists, meaning neither needs a type converter.
       */
      fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(JourneyDao::class.java, emptyList())
    _typeConvertersMap.put(JourneyPointDao::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * Double-checked locking: the fast path skips the lock once the DAO exists, and the second null
   * check under the lock keeps two threads from each building one.
   */
  override fun getJourneyDao(): JourneyDao {
    if (journeyDao != null) {
      return journeyDao!!
    }
    synchronized(this) {
      if (journeyDao == null) {
        journeyDao = JourneyDaoImpl(this)
      }
      return journeyDao!!
    }
  }

  /**
   * Same locking pattern as getJourneyDao, on the same lock, so the two getters also wait on each
   * other while a DAO is being created.
   */
  override fun getJourneyItemDao(): JourneyPointDao {
    if (journeyPointDao != null) {
      return journeyPointDao!!
    }
    synchronized(this) {
      if (journeyPointDao == null) {
        journeyPointDao = JourneyPointDaoImpl(this)
      }
      return journeyPointDao!!
    }
  }

  companion object {
    @JvmField
    val ZERO: Int = 0
  }
}
