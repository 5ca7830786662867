package com.brilatra.musiceditor.database;

import android.content.Context;

import h.t.j_2;
import h.t.l_2;
import h.t.s;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Four tables: CompletedTask, its child tables InputMediaTrack and CompletedTaskOption, and an
 * unrelated Waveform table.
 */
public final class AppDatabase_Impl extends AppDatabase
{
	private volatile WaveformDao _waveformDao;

	@Override
	public void clearAllTables()
	{
		// Throws when called on the main thread, since the deletes below block.
		super.assertNotMainThread();
		final h.v.a.b_2 _db = super.getOpenHelper().b();
		// This is always true, so the foreign_keys = FALSE/TRUE branches never run.
		boolean _supportsDeferForeignKeys = true;
		try
		{
			if (!_supportsDeferForeignKeys)
			{
				((h.v.a.g.a) _db).f.execSQL("PRAGMA foreign_keys = FALSE");
			}
			super.beginTransaction();
			// Deferring foreign key checks until commit lets parent rows go before their children
			// without failing mid-transaction.
			if (_supportsDeferForeignKeys)
			{
				((h.v.a.g.a) _db).f.execSQL("PRAGMA defer_foreign_keys = TRUE");
			}
			((h.v.a.g.a) _db).f.execSQL("DELETE FROM `CompletedTask`");
			((h.v.a.g.a) _db).f.execSQL("DELETE FROM `InputMediaTrack`");
			((h.v.a.g.a) _db).f.execSQL("DELETE FROM `CompletedTaskOption`");
			((h.v.a.g.a) _db).f.execSQL("DELETE FROM `Waveform`");
			// Without this, endTransaction rolls every delete back.
			super.setTransactionSuccessful();
		}
		finally
		{
			// Ends the transaction even when a delete throws; the cleanup below still runs after a
			// failure.
			super.endTransaction();
			if (!_supportsDeferForeignKeys)
			{
				((h.v.a.g.a) _db).f.execSQL("PRAGMA foreign_keys = TRUE");
			}
			((h.v.a.g.a) _db).c(new h.v.a.a("PRAGMA wal_checkpoint(FULL)")).close();
			// VACUUM cannot run inside a transaction, so it and the WAL checkpoint come only after
			// endTransaction.
			if (!((h.v.a.g.a) _db).b())
			{
				((h.v.a.g.a) _db).f.execSQL("VACUUM");
			}
		}
	}

	@Override
	public j_2 createInvalidationTracker()
	{
		HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// These names must match the created tables, or changes to a missing table go unnoticed by
		// observers.
		return new j_2(this, _shadowTablesMap, _viewTables, "CompletedTask","InputMediaTrack","CompletedTaskOption","Waveform");
	}

	@Override
	public h.v.a.c createOpenHelper(h.t.d config)
	{
		// The first hash string is the same value a() writes into room_master_table; changing the
		// schema means changing both.
		final s _openCallback = new s(config, new s.a(1)
		{
			// Children cascade on delete, so removing a CompletedTask also removes its tracks and
			// options. Waveform keys on (path, length), so one path can hold several lengths.
			// room_master_table keeps one row, id 42, replaced on each create.
			@Override
			public void a(h.v.a.b_2 _db)
			{
				((h.v.a.g.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `CompletedTask` (`completedTaskId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskType` INTEGER NOT NULL, `outputPath` TEXT NOT NULL, `outputBitrate` INTEGER NOT NULL, `outputTitle` TEXT NOT NULL, `outputArtist` TEXT NOT NULL, `returnCode` INTEGER NOT NULL)");
				((h.v.a.g.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `InputMediaTrack` (`inputMediaTrackId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `completedTaskOwnerId` INTEGER NOT NULL, `trackName` TEXT NOT NULL, `artistName` TEXT NOT NULL, `songId` INTEGER NOT NULL, `location` TEXT NOT NULL, `duration` INTEGER NOT NULL, `isInLibrary` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `artistId` INTEGER NOT NULL, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `idInPlaylist` INTEGER NOT NULL, FOREIGN KEY(`completedTaskOwnerId`) REFERENCES `CompletedTask`(`completedTaskId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				((h.v.a.g.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `CompletedTaskOption` (`completedTaskOptionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `completedTaskOwnerId` INTEGER NOT NULL, `key` INTEGER NOT NULL, `value` TEXT NOT NULL, FOREIGN KEY(`completedTaskOwnerId`) REFERENCES `CompletedTask`(`completedTaskId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				((h.v.a.g.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS `Waveform` (`path` TEXT NOT NULL, `length` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`path`, `length`))");
				((h.v.a.g.a) _db).f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				((h.v.a.g.a) _db).f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e456916d08439057d73bfdaa627e4531')");
			}

			@Override
			public void b(h.v.a.b_2 _db)
			{
				((h.v.a.g.a) _db).f.execSQL("DROP TABLE IF EXISTS `CompletedTask`");
				((h.v.a.g.a) _db).f.execSQL("DROP TABLE IF EXISTS `InputMediaTrack`");
				((h.v.a.g.a) _db).f.execSQL("DROP TABLE IF EXISTS `CompletedTaskOption`");
				((h.v.a.g.a) _db).f.execSQL("DROP TABLE IF EXISTS `Waveform`");
				// Entries are only null-checked; a null entry throws NullPointerException.
				if (mCallbacks != null)
				{
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						Objects.requireNonNull((l_2.b_2) mCallbacks.get(_i));
					}
				}
			}

			@Override
			public void c(h.v.a.b_2 _db)
			{
				if (mCallbacks != null)
				{
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						Objects.requireNonNull((l_2.b_2) mCallbacks.get(_i));
					}
				}
			}

			@Override
			public void d(h.v.a.b_2 _db)
			{
				mDatabase = _db;
				((h.v.a.g.a) _db).f.execSQL("PRAGMA foreign_keys = ON");
				// Runs before the callbacks, so they see a database whose changes are already
				// tracked.
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null)
				{
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						((l_2.b_2) mCallbacks.get(_i)).a(_db);
					}
				}
			}

			@Override
			public void e(h.v.a.b_2 _db)
			{
			}

			@Override
			public void f(h.v.a.b_2 _db)
			{
				h.t.a0.b_2.a(_db);
			}

			// Checks each table against the schema in a() and returns at the first mismatch, so
			// later tables go unchecked. A column change must be made in both places.
			@Override
			public s.b_2 g(h.v.a.b_2 _db)
			{
				// Each map's capacity equals that table's column count: 7, 16, 4 and 3.
				final HashMap<String, h.t.a0.d.a> _columnsCompletedTask = new HashMap<String, h.t.a0.d.a>(7);
				_columnsCompletedTask.put("completedTaskId", new h.t.a0.d.a("completedTaskId", "INTEGER", true, 1, null, 1));
				_columnsCompletedTask.put("taskType", new h.t.a0.d.a("taskType", "INTEGER", true, 0, null, 1));
				_columnsCompletedTask.put("outputPath", new h.t.a0.d.a("outputPath", "TEXT", true, 0, null, 1));
				_columnsCompletedTask.put("outputBitrate", new h.t.a0.d.a("outputBitrate", "INTEGER", true, 0, null, 1));
				_columnsCompletedTask.put("outputTitle", new h.t.a0.d.a("outputTitle", "TEXT", true, 0, null, 1));
				_columnsCompletedTask.put("outputArtist", new h.t.a0.d.a("outputArtist", "TEXT", true, 0, null, 1));
				_columnsCompletedTask.put("returnCode", new h.t.a0.d.a("returnCode", "INTEGER", true, 0, null, 1));
				final HashSet<h.t.a0.d.b_2> _foreignKeysCompletedTask = new HashSet<h.t.a0.d.b_2>(0);
				final HashSet<h.t.a0.d.d_2> _indicesCompletedTask = new HashSet<h.t.a0.d.d_2>(0);
				final h.t.a0.d _infoCompletedTask = new h.t.a0.d("CompletedTask", _columnsCompletedTask, _foreignKeysCompletedTask, _indicesCompletedTask);
				final h.t.a0.d _existingCompletedTask = h.t.a0.d.a(_db, "CompletedTask");
				if (!_infoCompletedTask.equals(_existingCompletedTask))
				{
					return new s.b_2(false, "CompletedTask(com.brilatra.musiceditor.database.CompletedTask).\n"
							+ " Expected:\n" + _infoCompletedTask + "\n"
							+ " Found:\n" + _existingCompletedTask);
				}
				final HashMap<String, h.t.a0.d.a> _columnsInputMediaTrack = new HashMap<String, h.t.a0.d.a>(16);
				_columnsInputMediaTrack.put("inputMediaTrackId", new h.t.a0.d.a("inputMediaTrackId", "INTEGER", true, 1, null, 1));
				_columnsInputMediaTrack.put("completedTaskOwnerId", new h.t.a0.d.a("completedTaskOwnerId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("trackName", new h.t.a0.d.a("trackName", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("artistName", new h.t.a0.d.a("artistName", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("songId", new h.t.a0.d.a("songId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("location", new h.t.a0.d.a("location", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("duration", new h.t.a0.d.a("duration", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("isInLibrary", new h.t.a0.d.a("isInLibrary", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("mediaType", new h.t.a0.d.a("mediaType", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("albumId", new h.t.a0.d.a("albumId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("albumName", new h.t.a0.d.a("albumName", "TEXT", true, 0, null, 1));
				_columnsInputMediaTrack.put("artistId", new h.t.a0.d.a("artistId", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("trackNumber", new h.t.a0.d.a("trackNumber", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("year", new h.t.a0.d.a("year", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("dateModified", new h.t.a0.d.a("dateModified", "INTEGER", true, 0, null, 1));
				_columnsInputMediaTrack.put("idInPlaylist", new h.t.a0.d.a("idInPlaylist", "INTEGER", true, 0, null, 1));
				final HashSet<h.t.a0.d.b_2> _foreignKeysInputMediaTrack = new HashSet<h.t.a0.d.b_2>(1);
				// Argument order is on-delete then on-update, matching ON DELETE CASCADE and ON
				// UPDATE NO ACTION.
				_foreignKeysInputMediaTrack.add(new h.t.a0.d.b_2("CompletedTask", "CASCADE", "NO ACTION", Arrays.asList("completedTaskOwnerId"), Arrays.asList("completedTaskId")));
				final HashSet<h.t.a0.d.d_2> _indicesInputMediaTrack = new HashSet<h.t.a0.d.d_2>(0);
				final h.t.a0.d _infoInputMediaTrack = new h.t.a0.d("InputMediaTrack", _columnsInputMediaTrack, _foreignKeysInputMediaTrack, _indicesInputMediaTrack);
				final h.t.a0.d _existingInputMediaTrack = h.t.a0.d.a(_db, "InputMediaTrack");
				if (!_infoInputMediaTrack.equals(_existingInputMediaTrack))
				{
					return new s.b_2(false, "InputMediaTrack(com.brilatra.musiceditor.database.InputMediaTrack).\n"
							+ " Expected:\n" + _infoInputMediaTrack + "\n"
							+ " Found:\n" + _existingInputMediaTrack);
				}
				final HashMap<String, h.t.a0.d.a> _columnsCompletedTaskOption = new HashMap<String, h.t.a0.d.a>(4);
				_columnsCompletedTaskOption.put("completedTaskOptionId", new h.t.a0.d.a("completedTaskOptionId", "INTEGER", true, 1, null, 1));
				_columnsCompletedTaskOption.put("completedTaskOwnerId", new h.t.a0.d.a("completedTaskOwnerId", "INTEGER", true, 0, null, 1));
				_columnsCompletedTaskOption.put("key", new h.t.a0.d.a("key", "INTEGER", true, 0, null, 1));
				_columnsCompletedTaskOption.put("value", new h.t.a0.d.a("value", "TEXT", true, 0, null, 1));
				final HashSet<h.t.a0.d.b_2> _foreignKeysCompletedTaskOption = new HashSet<h.t.a0.d.b_2>(1);
				_foreignKeysCompletedTaskOption.add(new h.t.a0.d.b_2("CompletedTask", "CASCADE", "NO ACTION", Arrays.asList("completedTaskOwnerId"), Arrays.asList("completedTaskId")));
				final HashSet<h.t.a0.d.d_2> _indicesCompletedTaskOption = new HashSet<h.t.a0.d.d_2>(0);
				final h.t.a0.d _infoCompletedTaskOption = new h.t.a0.d("CompletedTaskOption", _columnsCompletedTaskOption, _foreignKeysCompletedTaskOption, _indicesCompletedTaskOption);
				final h.t.a0.d _existingCompletedTaskOption = h.t.a0.d.a(_db, "CompletedTaskOption");
				if (!_infoCompletedTaskOption.equals(_existingCompletedTaskOption))
				{
					return new s.b_2(false, "CompletedTaskOption(com.brilatra.musiceditor.database.CompletedTaskOption).\n"
							+ " Expected:\n" + _infoCompletedTaskOption + "\n"
							+ " Found:\n" + _existingCompletedTaskOption);
				}
				final HashMap<String, h.t.a0.d.a> _columnsWaveform = new HashMap<String, h.t.a0.d.a>(3);
				_columnsWaveform.put("path", new h.t.a0.d.a("path", "TEXT", true, 1, null, 1));
				// Positions 1 and 2 give the primary key order, path before length.
				_columnsWaveform.put("length", new h.t.a0.d.a("length", "INTEGER", true, 2, null, 1));
				_columnsWaveform.put("data", new h.t.a0.d.a("data", "BLOB", true, 0, null, 1));
				final HashSet<h.t.a0.d.b_2> _foreignKeysWaveform = new HashSet<h.t.a0.d.b_2>(0);
				final HashSet<h.t.a0.d.d_2> _indicesWaveform = new HashSet<h.t.a0.d.d_2>(0);
				final h.t.a0.d _infoWaveform = new h.t.a0.d("Waveform", _columnsWaveform, _foreignKeysWaveform, _indicesWaveform);
				final h.t.a0.d _existingWaveform = h.t.a0.d.a(_db, "Waveform");
				if (!_infoWaveform.equals(_existingWaveform))
				{
					return new s.b_2(false, "Waveform(com.brilatra.musiceditor.database.Waveform).\n"
							+ " Expected:\n" + _infoWaveform + "\n"
							+ " Found:\n" + _existingWaveform);
				}
				// Reached only when all four tables match.
				return new s.b_2(true, null);
			}
		}, "e456916d08439057d73bfdaa627e4531", "58a23271e32732e7a4e60990c8d326d1");
		final Context _context = config.b;
		final String _name = config.c;
		// The name is not checked, only the context.
		if (_context == null)
		{
			throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
		}
		// The configured factory is expected to be the framework one.
		final h.v.a.g.d _factory = (h.v.a.g.d) config.a;
		return new h.v.a.g.c(_context, _name, _openCallback);
	}

	@Override
	public WaveformDao waveformDao()
	{
		// The volatile read skips locking once the DAO exists. The recheck under the lock means
		// only one instance is ever created.
		if (_waveformDao != null)
		{
			return _waveformDao;
		}
		else
		{
			synchronized(this)
			{
				if(_waveformDao == null)
				{
					_waveformDao = new WaveformDao_Impl(this);
				}
				return _waveformDao;
			}
		}
	}

	/**
	 * Same double-checked pattern as waveformDao, on its own volatile field.
	 */
	@Override
	public CompletedTaskDao completedTaskDao()
	{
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
	private volatile CompletedTaskDao _completedTaskDao;
}
