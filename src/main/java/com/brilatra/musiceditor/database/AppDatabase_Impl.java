/*
 * Room database implementation over four tables: CompletedTask, the InputMediaTrack and
 * CompletedTaskOption rows tied to it by cascading foreign keys, and Waveform keyed by path and
 * length. createOpenHelper builds a RoomOpenHelper callback whose delegate creates, drops, opens
 * and validates this schema. It then hands that callback to the configured SQLiteOpenHelper
 * factory. The invalidation tracker watches the same four tables, and clearAllTables empties them
 * in one transaction. The two DAO getters each build their DAO lazily, once per database object,
 * using double-checked locking on volatile fields.
 */
package com.brilatra.musiceditor.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase
{
	/**
	 * Cached WaveformDao; volatile so a thread reading it outside the lock sees a fully built
	 * instance once another thread has published it.
	 */
	private volatile WaveformDao _waveformDao;

	@Override
	public void clearAllTables()
	{
		// Throws when called on the main thread unless the configuration allows main-thread
		// queries, since the deletes and VACUUM below can block for a long time.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		// Fixed to true, so only the defer_foreign_keys branch runs and foreign-key enforcement
		// stays on throughout.
		boolean _supportsDeferForeignKeys = true;
		try
		{
			if (!_supportsDeferForeignKeys)
			{
				_db.execSQL("PRAGMA foreign_keys = FALSE");
			}
			super.beginTransaction();
			if (_supportsDeferForeignKeys)
			{
				// Defers foreign-key checks until commit, so the order of the deletes below cannot
				// trip a constraint midway; by commit all four tables are empty.
				_db.execSQL("PRAGMA defer_foreign_keys = TRUE");
			}
			// CompletedTask goes first; with foreign keys on, its ON DELETE CASCADE already
			// removes matching InputMediaTrack and CompletedTaskOption rows, and the next two
			// deletes clear any remainder.
			_db.execSQL("DELETE FROM `CompletedTask`");
			_db.execSQL("DELETE FROM `InputMediaTrack`");
			_db.execSQL("DELETE FROM `CompletedTaskOption`");
			_db.execSQL("DELETE FROM `Waveform`");
			// Marks the transaction to commit; if any DELETE throws, endTransaction in the finally
			// block rolls all four deletes back instead.
			super.setTransactionSuccessful();
		}
		finally
		{
			// Runs on success and on failure, closing the transaction begun above.
			super.endTransaction();
			if (!_supportsDeferForeignKeys)
			{
				_db.execSQL("PRAGMA foreign_keys = TRUE");
			}
			// Forces a full write-ahead-log checkpoint so the deletions reach the main database
			// file before VACUUM; the cursor is closed at once because only the side effect
			// matters.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite cannot VACUUM inside a transaction, so this is skipped while a caller still
			// holds an outer one; otherwise it rebuilds the file to release the space the deleted
			// rows used.
			if (!_db.inTransaction())
			{
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public InvalidationTracker createInvalidationTracker()
	{
		// No FTS shadow tables and no views exist, so both maps are empty and the tracker observes
		// only the four tables named below.
		HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CompletedTask","InputMediaTrack","CompletedTaskOption","Waveform");
	}

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config)
	{
		// Delegate(1) gives the schema version; the two hash strings after the delegate let
		// RoomOpenHelper tell whether an existing file matches this schema before choosing to
		// create, migrate or validate.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1)
		{
			@Override
			public void createAllTables(SupportSQLiteDatabase _db)
			{
				// AUTOINCREMENT keeps completedTaskId values from being reused after rows are
				// deleted.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `CompletedTask` (`completedTaskId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskType` INTEGER NOT NULL, `outputPath` TEXT NOT NULL, `outputBitrate` INTEGER NOT NULL, `outputTitle` TEXT NOT NULL, `outputArtist` TEXT NOT NULL, `returnCode` INTEGER NOT NULL)");
				// Each track row points at its owning CompletedTask; deleting that task deletes
				// these rows too, while ON UPDATE NO ACTION makes an id change that would orphan
				// them fail instead of propagating.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `InputMediaTrack` (`inputMediaTrackId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `completedTaskOwnerId` INTEGER NOT NULL, `trackName` TEXT NOT NULL, `artistName` TEXT NOT NULL, `songId` INTEGER NOT NULL, `location` TEXT NOT NULL, `duration` INTEGER NOT NULL, `isInLibrary` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `artistId` INTEGER NOT NULL, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `idInPlaylist` INTEGER NOT NULL, FOREIGN KEY(`completedTaskOwnerId`) REFERENCES `CompletedTask`(`completedTaskId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				// Options are integer-keyed text values owned by a CompletedTask in the same
				// cascading way.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `CompletedTaskOption` (`completedTaskOptionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `completedTaskOwnerId` INTEGER NOT NULL, `key` INTEGER NOT NULL, `value` TEXT NOT NULL, FOREIGN KEY(`completedTaskOwnerId`) REFERENCES `CompletedTask`(`completedTaskId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				// The composite key lets one path hold several waveforms of different lengths;
				// data stores the raw bytes as a BLOB.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Waveform` (`path` TEXT NOT NULL, `length` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`path`, `length`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, which Room
				// compares on later opens.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e456916d08439057d73bfdaa627e4531')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db)
			{
				// IF EXISTS keeps dropping a partly created schema from failing.
				_db.execSQL("DROP TABLE IF EXISTS `CompletedTask`");
				_db.execSQL("DROP TABLE IF EXISTS `InputMediaTrack`");
				_db.execSQL("DROP TABLE IF EXISTS `CompletedTaskOption`");
				_db.execSQL("DROP TABLE IF EXISTS `Waveform`");
				if (mCallbacks != null)
				{
					// A null registered callback throws NullPointerException here; no callback
					// method is invoked in this loop.
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						Objects.requireNonNull((RoomDatabase.Callback) mCallbacks.get(_i));
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db)
			{
				if (mCallbacks != null)
				{
					// Same non-null check as in dropAllTables, run after the tables are first
					// created.
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						Objects.requireNonNull((RoomDatabase.Callback) mCallbacks.get(_i));
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db)
			{
				// The handle is stored first so the tracker setup and the callbacks below work on
				// the live connection.
				mDatabase = _db;
				// SQLite leaves foreign-key enforcement off per connection by default, so it is
				// switched on at every open; without it the cascading deletes declared above would
				// not happen.
				_db.execSQL("PRAGMA foreign_keys = ON");
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null)
				{
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						// Callbacks are told of the open only after foreign keys and change
						// tracking are in place.
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db)
			{
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db)
			{
				// Removes full-text-search sync triggers before any migration runs.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db)
			{
				// Each table's expected TableInfo is compared with what TableInfo.read finds in
				// the file. Column arguments are name, SQL type, NOT NULL, primary-key position (0
				// means not in the key) and, fifth, a default value, which is null here.
				final HashMap<String, TableInfo.Column> _columnsCompletedTask = new HashMap<String, TableInfo.Column>(7);
				_columnsCompletedTask.put("completedTaskId", new TableInfo.Column("completedTaskId", "INTEGER", true, 1, null, 1));
				_columnsCompletedTask.put("taskType", new TableInfo.Column("taskType", "INTEGER", true, 0, null, 1));
				_columnsCompletedTask.put("outputPath", new TableInfo.Column("outputPath", "TEXT", true, 0, null, 1));
				_columnsCompletedTask.put("outputBitrate", new TableInfo.Column("outputBitrate", "INTEGER", true, 0, null, 1));
				_columnsCompletedTask.put("outputTitle", new TableInfo.Column("outputTitle", "TEXT", true, 0, null, 1));
				_columnsCompletedTask.put("outputArtist", new TableInfo.Column("outputArtist", "TEXT", true, 0, null, 1));
				_columnsCompletedTask.put("returnCode", new TableInfo.Column("returnCode", "INTEGER", true, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysCompletedTask = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesCompletedTask = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoCompletedTask = new TableInfo("CompletedTask", _columnsCompletedTask, _foreignKeysCompletedTask, _indicesCompletedTask);
				final TableInfo _existingCompletedTask = TableInfo.read(_db, "CompletedTask");
				// Any difference, such as a missing column or another type, returns a failure
				// naming the table with both descriptions, and RoomOpenHelper rejects the
				// database.
				if (!_infoCompletedTask.equals(_existingCompletedTask))
				{
					return new RoomOpenHelper.ValidationResult(false, "CompletedTask(com.brilatra.musiceditor.database.CompletedTask).\n"
							+ " Expected:\n" + _infoCompletedTask + "\n"
							+ " Found:\n" + _existingCompletedTask);
				}
				final HashMap<String, TableInfo.Column> _columnsInputMediaTrack = new HashMap<String, TableInfo.Column>(16);
				_columnsInputMediaTrack.put("inputMediaTrackId", new TableInfo.Column("inputMediaTrackId", "INTEGER", true, 1, null, 1));
				_columnsInputMediaTrack.put("completedTaskOwnerId", new TableInfo.Column("completedTaskOwnerId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("trackName", new TableInfo.Column("trackName", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("artistName", new TableInfo.Column("artistName", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("isInLibrary", new TableInfo.Column("isInLibrary", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("albumName", new TableInfo.Column("albumName", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("trackNumber", new TableInfo.Column("trackNumber", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("idInPlaylist", new TableInfo.Column("idInPlaylist", "INTEGER", true, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysInputMediaTrack = new HashSet<TableInfo.ForeignKey>(1);
				// Parent table, ON DELETE, ON UPDATE, then child and parent columns; these must
				// match the CREATE statement exactly for validation to pass.
				_foreignKeysInputMediaTrack.add(new TableInfo.ForeignKey("CompletedTask", "CASCADE", "NO ACTION", Arrays.asList("completedTaskOwnerId"), Arrays.asList("completedTaskId")));
				final HashSet<TableInfo.Index> _indicesInputMediaTrack = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoInputMediaTrack = new TableInfo("InputMediaTrack", _columnsInputMediaTrack, _foreignKeysInputMediaTrack, _indicesInputMediaTrack);
				final TableInfo _existingInputMediaTrack = TableInfo.read(_db, "InputMediaTrack");
				if (!_infoInputMediaTrack.equals(_existingInputMediaTrack))
				{
					return new RoomOpenHelper.ValidationResult(false, "InputMediaTrack(com.brilatra.musiceditor.database.InputMediaTrack).\n"
							+ " Expected:\n" + _infoInputMediaTrack + "\n"
							+ " Found:\n" + _existingInputMediaTrack);
				}
				final HashMap<String, TableInfo.Column> _columnsCompletedTaskOption = new HashMap<String, TableInfo.Column>(4);
				_columnsCompletedTaskOption.put("completedTaskOptionId", new TableInfo.Column("completedTaskOptionId", "INTEGER", true, 1, null, 1));
				_columnsCompletedTaskOption.put("completedTaskOwnerId", new TableInfo.Column("completedTaskOwnerId", "INTEGER", true, 0, null, 1));
				_columnsCompletedTaskOption.put("key", new TableInfo.Column("key", "INTEGER", true, 0, null, 1));
				_columnsCompletedTaskOption.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysCompletedTaskOption = new HashSet<TableInfo.ForeignKey>(1);
				_foreignKeysCompletedTaskOption.add(new TableInfo.ForeignKey("CompletedTask", "CASCADE", "NO ACTION", Arrays.asList("completedTaskOwnerId"), Arrays.asList("completedTaskId")));
				final HashSet<TableInfo.Index> _indicesCompletedTaskOption = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoCompletedTaskOption = new TableInfo("CompletedTaskOption", _columnsCompletedTaskOption, _foreignKeysCompletedTaskOption, _indicesCompletedTaskOption);
				final TableInfo _existingCompletedTaskOption = TableInfo.read(_db, "CompletedTaskOption");
				if (!_infoCompletedTaskOption.equals(_existingCompletedTaskOption))
				{
					return new RoomOpenHelper.ValidationResult(false, "CompletedTaskOption(com.brilatra.musiceditor.database.CompletedTaskOption).\n"
							+ " Expected:\n" + _infoCompletedTaskOption + "\n"
							+ " Found:\n" + _existingCompletedTaskOption);
				}
				final HashMap<String, TableInfo.Column> _columnsWaveform = new HashMap<String, TableInfo.Column>(3);
				// Positions 1 and 2 make path and length the first and second parts of the key,
				// matching PRIMARY KEY(path, length); swapping them fails validation.
				_columnsWaveform.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
				_columnsWaveform.put("length", new TableInfo.Column("length", "INTEGER", true, 2, null, 1));
				_columnsWaveform.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysWaveform = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesWaveform = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoWaveform = new TableInfo("Waveform", _columnsWaveform, _foreignKeysWaveform, _indicesWaveform);
				final TableInfo _existingWaveform = TableInfo.read(_db, "Waveform");
				if (!_infoWaveform.equals(_existingWaveform))
				{
					return new RoomOpenHelper.ValidationResult(false, "Waveform(com.brilatra.musiceditor.database.Waveform).\n"
							+ " Expected:\n" + _infoWaveform + "\n"
							+ " Found:\n" + _existingWaveform);
				}
				// Reached only when all four tables match.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "e456916d08439057d73bfdaa627e4531", "58a23271e32732e7a4e60990c8d326d1");
		final Context _context = config.context;
		final String _name = config.name;
		// A missing context is rejected before the factory is touched, since the helper
		// configuration cannot be built without one.
		if (_context == null)
		{
			throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
		}
		// The configured factory opens the database with this callback.
		final SupportSQLiteOpenHelper.Factory _factory = config.sqliteOpenHelperFactory;
		// The name is passed as is; with the framework factory a null name opens an in-memory
		// database.
		return _factory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build());
	}

	@Override
	public WaveformDao waveformDao()
	{
		// Lock-free fast path once the DAO exists.
		if (_waveformDao != null)
		{
			return _waveformDao;
		}
		else
		{
			synchronized(this)
			{
				// Checked again under the lock because another thread may have built the DAO
				// between the first check and taking the lock; without it two instances could be
				// created.
				if(_waveformDao == null)
				{
					_waveformDao = new WaveformDao_Impl(this);
				}
				return _waveformDao;
			}
		}
	}

	@Override
	public CompletedTaskDao completedTaskDao()
	{
		// Same double-checked lazy creation as waveformDao, guarded by the same monitor on this
		// database object.
		if (_completedTaskDao != null)
		{
			return _completedTaskDao;
		}
		else
		{
			synchronized(this)
			{
				if(_completedTaskDao == null)
				{
					_completedTaskDao = new CompletedTaskDao_Impl(this);
				}
				return _completedTaskDao;
			}
		}
	}
	/**
	 * Cached CompletedTaskDao, volatile for the same reason as _waveformDao.
	 */
	private volatile CompletedTaskDao _completedTaskDao;
}
