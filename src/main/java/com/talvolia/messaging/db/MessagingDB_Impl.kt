/*
 * Builds the concrete Room database for dialogs, messages, users and dialog membership. It
 * supplies the SQL that creates, drops and empties four tables, the expected schema that is
 * checked against the file on disk, and one accessor per DAO. createOpenHelper wraps a delegate in
 * RoomOpenHelper, which runs createAllTables on first creation, migrations or dropAllTables on
 * upgrade, and onValidateSchema after either. onOpen then stores the connection, enables foreign
 * keys and starts the invalidation tracker over the tables named in createInvalidationTracker. The
 * DAO getters build their objects lazily against this instance, so every DAO shares its open
 * helper and tracker.
 */
package com.talvolia.messaging.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.chat.db.ChatQueries
import app.chat.db.DialogDao
import app.chat.db.DialogDaoImpl
import app.chat.db.DialogUserDao
import app.chat.db.MessageDao
import app.chat.db.MessageDaoImpl
import app.chat.db.MessageDaoImpl2
import app.chat.db.DialogUserDaoImpl
import app.chat.db.UserDao
import app.chat.db.UserDaoImpl

/**
 * Every override below is reached through the MessagingDB base type, and callers only ever see the
 * abstract DAO interfaces.
 */
@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION"))
public class MessagingDB_Impl : MessagingDB() {
  /**
   * Kotlin's lazy uses synchronized mode by default, so each DAO is constructed once on the first
   * getter call and that same instance is returned afterwards, even across threads.
   */
  private val _conversationDao: Lazy<DialogDao> = lazy {
    DialogDaoImpl(this)
  }

  /**
   * MessageDao is served by MessageDaoImpl2, while the ChatQueries field below is served by
   * MessageDaoImpl, so the two getters return distinct objects.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDaoImpl2(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDaoImpl(this)
  }

  private val _dialogUserDao: Lazy<DialogUserDao> = lazy {
    DialogUserDaoImpl(this)
  }

  /**
   * Backs getChatQueries.
   */
  private val _syncDao: Lazy<ChatQueries> = lazy {
    MessageDaoImpl(this)
  }

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares the identity hash stored in room_master_table with the first hash
    // string, and also accepts the second. The version 4 given to the delegate decides whether an
    // existing file needs upgrading.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(4) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `DialogEntity` (`id` TEXT NOT NULL, `title` TEXT, `unread_count` INTEGER NOT NULL, `announcement` INTEGER NOT NULL, `owner` INTEGER NOT NULL, `last_message_date` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DialogEntity_id` ON `DialogEntity` (`id`)")
        // Deleting a DialogEntity row removes its messages through ON DELETE CASCADE, but only on
        // connections with foreign keys enabled, as onOpen arranges.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MessageEntity` (`id` TEXT NOT NULL, `dialog_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `text` TEXT, `date` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `media_id` TEXT, `media_mime_type` TEXT, `media_filename` TEXT, `media_size` INTEGER, `link_url` TEXT, `link_report` INTEGER, `location_lat` REAL, `location_lng` REAL, `files_files` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`dialog_id`) REFERENCES `DialogEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MessageEntity_id` ON `MessageEntity` (`id`)")
        // Non-unique index on the child column, so lookups by dialog and the cascade from
        // DialogEntity avoid scanning every message.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_MessageEntity_dialog_id` ON `MessageEntity` (`dialog_id`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserEntity` (`id` TEXT NOT NULL, `name` TEXT, `avatar_url` TEXT, `initials` TEXT, `is_online` INTEGER NOT NULL, `is_me` INTEGER NOT NULL, `is_bot` INTEGER NOT NULL, `short_name` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserEntity_id` ON `UserEntity` (`id`)")
        // The composite key allows one row per dialog and user pair, so inserting the same pair
        // twice violates it. Deleting either the dialog or the user removes the pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DialogUserEntity` (`dialog_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`dialog_id`, `user_id`), FOREIGN KEY(`dialog_id`) REFERENCES `DialogEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `UserEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DialogUserEntity_dialog_id` ON `DialogUserEntity` (`dialog_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DialogUserEntity_user_id` ON `DialogUserEntity` (`user_id`)")
        // Room's bookkeeping table; it lives outside the entity tables and is not dropped by
        // dropAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // This hash must equal the first hash passed to RoomOpenHelper at the end of
        // createOpenHelper, or the next open fails its identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73c548f5a82cad7a02134a6e78b5c1a0')")
      }

      // Used when a destructive migration is allowed. It removes only the four entity tables;
      // RoomOpenHelper then recreates them with createAllTables.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `DialogEntity`")
        db.execSQL("DROP TABLE IF EXISTS `MessageEntity`")
        db.execSQL("DROP TABLE IF EXISTS `UserEntity`")
        db.execSQL("DROP TABLE IF EXISTS `DialogUserEntity`")
        // mCallbacks holds callbacks registered through the database builder and may be null when
        // none were added.
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onDestructiveMigration(db)
          }
        }
      }

      // Runs after createAllTables on a brand-new file and only forwards the event to the
      // registered callbacks.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // Stores the connection before anything else, so the base class treats the database as
        // open while the tracker and callbacks run.
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        // Sets up change tracking on this connection for the four tables listed in
        // createInvalidationTracker. It must follow mDatabase being set.
        this@MessagingDB_Impl.internalInitInvalidationTracker(db)
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onOpen(db)
          }
        }
      }

      // Runs before any migration step and clears Room's full-text sync triggers, so migrations
      // can alter tables freely.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Nothing needs restoring after migration, since no full-text tables are declared.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected description of each table, reads the real one with TableInfo.read and
      // compares them in the order DialogEntity, MessageEntity, UserEntity, DialogUserEntity. The
      // first mismatch returns false with an Expected/Found message, and the tables after it go
      // unchecked.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsDialogEntity: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(6)
        // Column arguments are: name, type affinity, NOT NULL flag, position in the primary key (0
        // means not part of it), default value and origin. Here id is position 1 of a one-column
        // key.
        _columnsDialogEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDialogEntity.put("title", TableInfo.Column("title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDialogEntity.put("unread_count", TableInfo.Column("unread_count", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDialogEntity.put("announcement", TableInfo.Column("announcement", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDialogEntity.put("owner", TableInfo.Column("owner", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDialogEntity.put("last_message_date", TableInfo.Column("last_message_date",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // DialogEntity references no other table, so this set stays empty, and the comparison then
        // expects the real table to have no foreign keys either.
        val _foreignKeysDialogEntity: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesDialogEntity: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesDialogEntity.add(TableInfo.Index("index_DialogEntity_id", true, listOf("id"),
            listOf("ASC")))
        val _infoDialogEntity: TableInfo = TableInfo("DialogEntity", _columnsDialogEntity,
            _foreignKeysDialogEntity, _indicesDialogEntity)
        // Reads the columns, foreign keys and indices actually present in the file. Any difference
        // in type, nullability, key position or index makes equals return false.
        val _existingDialogEntity: TableInfo = TableInfo.read(db, "DialogEntity")
        // A false result makes RoomOpenHelper treat the open as failed instead of letting DAOs run
        // against a schema they do not match.
        if (!_infoDialogEntity.equals(_existingDialogEntity)) {
          return RoomOpenHelper.ValidationResult(false, """
              |DialogEntity(com.talvolia.messaging.db.DialogEntity).
              | Expected:
              |""".trimMargin() + _infoDialogEntity + """
              |
              | Found:
              |""".trimMargin() + _existingDialogEntity)
        }
        // The 17 entries must match the CREATE statement column for column. For example,
        // media_size is INTEGER and nullable (notNull false), exactly as declared there.
        val _columnsMessageEntity: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(17)
        _columnsMessageEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("dialog_id", TableInfo.Column("dialog_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("text", TableInfo.Column("text", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("date", TableInfo.Column("date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("idx", TableInfo.Column("idx", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("title", TableInfo.Column("title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("media_id", TableInfo.Column("media_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("media_mime_type", TableInfo.Column("media_mime_type", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("media_filename", TableInfo.Column("media_filename", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("media_size", TableInfo.Column("media_size", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("link_url", TableInfo.Column("link_url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("link_report", TableInfo.Column("link_report", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("location_lat", TableInfo.Column("location_lat", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("location_lng", TableInfo.Column("location_lng", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageEntity.put("files_files", TableInfo.Column("files_files", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMessageEntity: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        // ForeignKey arguments are: referenced table, on-delete action, on-update action, local
        // columns and referenced columns. They mirror the CASCADE and NO ACTION clauses in
        // createAllTables.
        _foreignKeysMessageEntity.add(TableInfo.ForeignKey("DialogEntity", "CASCADE", "NO ACTION",
            listOf("dialog_id"), listOf("id")))
        val _indicesMessageEntity: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesMessageEntity.add(TableInfo.Index("index_MessageEntity_id", true, listOf("id"),
            listOf("ASC")))
        // The second argument is the uniqueness flag, so false matches the plain CREATE INDEX.
        _indicesMessageEntity.add(TableInfo.Index("index_MessageEntity_dialog_id", false,
            listOf("dialog_id"), listOf("ASC")))
        val _infoMessageEntity: TableInfo = TableInfo("MessageEntity", _columnsMessageEntity,
            _foreignKeysMessageEntity, _indicesMessageEntity)
        val _existingMessageEntity: TableInfo = TableInfo.read(db, "MessageEntity")
        if (!_infoMessageEntity.equals(_existingMessageEntity)) {
          return RoomOpenHelper.ValidationResult(false, """
              |MessageEntity(com.talvolia.messaging.db.MessageEntity).
              | Expected:
              |""".trimMargin() + _infoMessageEntity + """
              |
              | Found:
              |""".trimMargin() + _existingMessageEntity)
        }
        // UserEntity has eight columns and no foreign keys of its own; DialogUserEntity points at
        // it instead.
        val _columnsUserEntity: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(8)
        _columnsUserEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserEntity.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserEntity.put("avatar_url", TableInfo.Column("avatar_url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserEntity.put("initials", TableInfo.Column("initials", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserEntity.put("is_online", TableInfo.Column("is_online", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserEntity.put("is_me", TableInfo.Column("is_me", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserEntity.put("is_bot", TableInfo.Column("is_bot", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserEntity.put("short_name", TableInfo.Column("short_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserEntity: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesUserEntity: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesUserEntity.add(TableInfo.Index("index_UserEntity_id", true, listOf("id"),
            listOf("ASC")))
        val _infoUserEntity: TableInfo = TableInfo("UserEntity", _columnsUserEntity,
            _foreignKeysUserEntity, _indicesUserEntity)
        val _existingUserEntity: TableInfo = TableInfo.read(db, "UserEntity")
        if (!_infoUserEntity.equals(_existingUserEntity)) {
          return RoomOpenHelper.ValidationResult(false, """
              |UserEntity(com.talvolia.messaging.db.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUserEntity + """
              |
              | Found:
              |""".trimMargin() + _existingUserEntity)
        }
        val _columnsDialogUserEntity: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(2)
        // Primary-key positions 1 and 2 mirror PRIMARY KEY(`dialog_id`, `user_id`). Swapping the
        // order in either place makes validation fail.
        _columnsDialogUserEntity.put("dialog_id", TableInfo.Column("dialog_id", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDialogUserEntity.put("user_id", TableInfo.Column("user_id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Two foreign keys, one for each side of the pair, both cascading on delete.
        val _foreignKeysDialogUserEntity: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
        _foreignKeysDialogUserEntity.add(TableInfo.ForeignKey("DialogEntity", "CASCADE",
            "NO ACTION", listOf("dialog_id"), listOf("id")))
        _foreignKeysDialogUserEntity.add(TableInfo.ForeignKey("UserEntity", "CASCADE", "NO ACTION",
            listOf("user_id"), listOf("id")))
        val _indicesDialogUserEntity: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesDialogUserEntity.add(TableInfo.Index("index_DialogUserEntity_dialog_id", false,
            listOf("dialog_id"), listOf("ASC")))
        _indicesDialogUserEntity.add(TableInfo.Index("index_DialogUserEntity_user_id", false,
            listOf("user_id"), listOf("ASC")))
        val _infoDialogUserEntity: TableInfo = TableInfo("DialogUserEntity", _columnsDialogUserEntity,
            _foreignKeysDialogUserEntity, _indicesDialogUserEntity)
        val _existingDialogUserEntity: TableInfo = TableInfo.read(db, "DialogUserEntity")
        if (!_infoDialogUserEntity.equals(_existingDialogUserEntity)) {
          return RoomOpenHelper.ValidationResult(false, """
              |DialogUserEntity(com.talvolia.messaging.db.DialogUserEntity).
              | Expected:
              |""".trimMargin() + _infoDialogUserEntity + """
              |
              | Found:
              |""".trimMargin() + _existingDialogUserEntity)
        }
        // Reached only when all four tables match their expected descriptions.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "73c548f5a82cad7a02134a6e78b5c1a0", "b87f9a6aa0f8667d76e248c900bc552f")
    // The file name comes from the builder configuration, and RoomOpenHelper is installed as the
    // callback that drives create, upgrade and open.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The factory also comes from the configuration, so whatever SQLite helper the builder chose
    // is the one that opens the file.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Both maps are empty because no full-text shadow tables or views exist. The tracker watches
   * exactly the four entity tables named here.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "DialogEntity", "MessageEntity",
        "UserEntity", "DialogUserEntity")
  }

  public override fun clearAllTables() {
    // Fails fast when called from the main thread, since deleting and vacuuming can block for a
    // long time.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Postpones foreign key checks until commit, so the order of the deletes cannot trip a
      // constraint. Removing DialogEntity rows also cascades into MessageEntity and
      // DialogUserEntity.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `DialogEntity`")
      _db.execSQL("DELETE FROM `MessageEntity`")
      _db.execSQL("DELETE FROM `UserEntity`")
      _db.execSQL("DELETE FROM `DialogUserEntity`")
      super.setTransactionSuccessful()
    } finally {
      // If setTransactionSuccessful was not reached because a delete threw, ending the transaction
      // rolls back every delete.
      super.endTransaction()
      // Copies the write-ahead log back into the main file, so the VACUUM below can reclaim the
      // freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO type to the converter classes it needs. Every list is empty, so no converters
   * need to be supplied to the builder.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(DialogDao::class.java, emptyList())
    _typeConvertersMap.put(MessageDao::class.java, emptyList())
    _typeConvertersMap.put(UserDao::class.java, emptyList())
    _typeConvertersMap.put(DialogUserDao::class.java, emptyList())
    _typeConvertersMap.put(ChatQueries::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are needed, so the builder need not supply any spec instances.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out
        AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations exist. An upgrade from an older version depends on migrations supplied
   * through the configuration or on the destructive path through dropAllTables.
   */
  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the cached lazy instance, so repeated calls hand back the same DAO.
   */
  public override fun getConversationDao(): DialogDao {
    return _conversationDao.value
  }

  public override fun getMessageDao(): MessageDao {
    return _messageDao.value
  }

  public override fun getUserDao(): UserDao {
    return _userDao.value
  }

  public override fun getDialogUserDao(): DialogUserDao {
    return _dialogUserDao.value
  }

  /**
   * Served by the MessageDaoImpl instance held in the _syncDao field.
   */
  public override fun getChatQueries(): ChatQueries {
    return _syncDao.value
  }
}
