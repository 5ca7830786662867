/*
 * Stores finished editing tasks in a Room-backed SQLite database, together with the input media
 * tracks and the integer-keyed text options that belong to each task, and reads them back as one
 * observable list. Each write uses an insertion or deletion statement built once in the
 * constructor and runs inside a database transaction, so a failed batch leaves no partial rows.
 * Child rows link to their task through completedTaskOwnerId, and the read side attaches a track
 * or option only to the task whose id matches that column. getAllCompletedTasks loads the task
 * rows, collects their ids, then fills each task's lists through two helpers that split large id
 * sets into chunks.
 */
package com.brilatra.musiceditor.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.adapter.DefaultIconType;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompletedTaskDao_Impl implements CompletedTaskDao {
  // Database that every statement and transaction below runs against; the adapters and the shared
  // delete statement are bound to it in the constructor.
  private final RoomDatabase __db;

  // Turns the DefaultIconType media type into an int when a track is written and back when it is
  // read; the two directions must stay inverse, or stored tracks come back with a different type.
  private final Converters __converters = new Converters();

  // Writes one CompletedTask row and can return its new row id; insertCompletedTask uses it.
  private final EntityInsertionAdapter<CompletedTask> __insertionAdapterOfCompletedTask;

  // Writes InputMediaTrack rows with the embedded MediaTrack spread over its own columns;
  // insertInputMediaTracks uses it.
  private final EntityInsertionAdapter<InputMediaTrack> __insertionAdapterOfInputMediaTrack;

  // Writes CompletedTaskOption rows; insertCompletedTaskOptions uses it.
  private final EntityInsertionAdapter<CompletedTaskOption> __insertionAdapterOfCompletedTaskOption;

  // Holds the delete-by-id statement; deleteCompletedTask acquires it and binds the id itself.
  private final EntityDeletionOrUpdateAdapter<CompletedTask> __deletionAdapterOfCompletedTask;

  // Reusable statement that empties the CompletedTask table; acquired and released around each
  // deleteAllCompletedTasks call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCompletedTasks;

  // Builds every write statement once from the given database; no SQL runs against the database
  // here.
  public CompletedTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompletedTask = new EntityInsertionAdapter<CompletedTask>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, a constraint clash such as a duplicate id fails the statement with
        // an exception instead of replacing the row. nullif(?, 0) turns an id of 0 into NULL so
        // SQLite assigns the row id: a task built with id 0 gets a fresh id, while one built with
        // id 42 is stored as 42.
        return "INSERT OR ABORT INTO `CompletedTask` (`completedTaskId`,`taskType`,`outputPath`,`outputBitrate`,`outputTitle`,`outputArtist`,`returnCode`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedTask value) {
        // Positions follow the column list above: 1 id, 2 task type, 3 path, 4 bitrate, 5 title, 6
        // artist, 7 return code; moving a column means moving both the SQL and this binding.
        stmt.bindLong(1, value.getCompletedTaskId());
        stmt.bindLong(2, value.getTaskType());
        // Nullable text is bound as SQL NULL instead of being passed to bindString, which rejects
        // null.
        if (value.getOutputPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOutputPath());
        }
        stmt.bindLong(4, value.getOutputBitrate());
        if (value.getOutputTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOutputTitle());
        }
        if (value.getOutputArtist() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOutputArtist());
        }
        stmt.bindLong(7, value.getReturnCode());
      }
    };
    this.__insertionAdapterOfInputMediaTrack = new EntityInsertionAdapter<InputMediaTrack>(__db) {
      @Override
      public String createQuery() {
        // Same id rule as the task insert: an inputMediaTrackId of 0 is stored as NULL and
        // replaced by a new row id. Columns 3 to 16 hold the fields of the embedded MediaTrack.
        return "INSERT OR ABORT INTO `InputMediaTrack` (`inputMediaTrackId`,`completedTaskOwnerId`,`trackName`,`artistName`,`songId`,`location`,`duration`,`isInLibrary`,`mediaType`,`albumId`,`albumName`,`artistId`,`trackNumber`,`year`,`dateModified`,`idInPlaylist`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InputMediaTrack value) {
        // Position 2 carries the owning task's id; a track appears under a task in
        // getAllCompletedTasks only when this value equals that task's completedTaskId.
        stmt.bindLong(1, value.getInputMediaTrackId());
        stmt.bindLong(2, value.getCompletedTaskOwnerId());
        // Read once so the null test and every field below use the same reference.
        final MediaTrack _tmpTrack = value.getTrack();
        if (_tmpTrack != null) {
          if (_tmpTrack.getTrackName() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpTrack.getTrackName());
          }
          if (_tmpTrack.getArtistName() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTrack.getArtistName());
          }
          stmt.bindLong(5, _tmpTrack.getSongId());
          if (_tmpTrack.getLocation() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpTrack.getLocation());
          }
          stmt.bindLong(7, _tmpTrack.getDuration());
          // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
          // read side maps any non-zero value back to true.
          final int _tmp = _tmpTrack.isInLibrary() ? 1 : 0;
          stmt.bindLong(8, _tmp);
          // The media type is stored as the converter's int; mediaTypeFromInt on the read side
          // must turn it back into the same value.
          final int _tmp_1 = __converters.intFromMediaType(_tmpTrack.getMediaType());
          stmt.bindLong(9, _tmp_1);
          stmt.bindLong(10, _tmpTrack.getAlbumId());
          if (_tmpTrack.getAlbumName() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpTrack.getAlbumName());
          }
          stmt.bindLong(12, _tmpTrack.getArtistId());
          stmt.bindLong(13, _tmpTrack.getTrackNumber());
          stmt.bindLong(14, _tmpTrack.getYear());
          stmt.bindLong(15, _tmpTrack.getDateModified());
          stmt.bindLong(16, _tmpTrack.getIdInPlaylist());
        } else {
          // With no embedded track all fourteen track columns are NULL; on read, a row whose track
          // columns are all NULL yields a null track again, so the absence survives the round
          // trip.
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    this.__insertionAdapterOfCompletedTaskOption = new EntityInsertionAdapter<CompletedTaskOption>(__db) {
      @Override
      public String createQuery() {
        // Options follow the same 0-to-NULL id rule; key is stored as an integer and value as
        // nullable text.
        return "INSERT OR ABORT INTO `CompletedTaskOption` (`completedTaskOptionId`,`completedTaskOwnerId`,`key`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedTaskOption value) {
        stmt.bindLong(1, value.getCompletedTaskOptionId());
        stmt.bindLong(2, value.getCompletedTaskOwnerId());
        // The key is bound as a number and read back with getInt, so it round-trips as an int.
        stmt.bindLong(3, value.getKey());
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfCompletedTask = new EntityDeletionOrUpdateAdapter<CompletedTask>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key alone; other fields of the passed task play no part, and an
        // id with no row deletes nothing without raising an error.
        return "DELETE FROM `CompletedTask` WHERE `completedTaskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedTask value) {
        stmt.bindLong(1, value.getCompletedTaskId());
      }
    };
    this.__preparedStmtOfDeleteAllCompletedTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every CompletedTask row is removed, and this statement itself touches
        // no other table.
        final String _query = "DELETE FROM CompletedTask";
        return _query;
      }
    };
  }

  // Inserts one task and resumes the caller with its new row id, the value child rows need as
  // completedTaskOwnerId. Passing true to CoroutinesRoom.execute runs the callable on the
  // database's transaction dispatcher; the Object returned is either the suspension marker or the
  // result.
  @Override
  public Object insertCompletedTask(final CompletedTask completedTask,
      final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // A constraint clash throws here and skips setTransactionSuccessful, so endTransaction
          // rolls the insert back and the exception reaches the caller. Example: a task with id 0
          // comes back with a new id such as 7, while one reusing an existing id throws.
          final long _result = __insertionAdapterOfCompletedTask.insertAndReturnId(completedTask);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on every path so the transaction is always closed; it commits only if
          // setTransactionSuccessful was reached.
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Inserts the whole list in one transaction: if any option fails its constraint, none of the
  // list is kept. An empty list commits a transaction that writes nothing.
  @Override
  public Object insertCompletedTaskOptions(final List<CompletedTaskOption> options,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCompletedTaskOption.insert(options);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Same all-or-nothing rule as the option insert: one failing track rolls back the whole list.
  // Each track's completedTaskOwnerId decides which task lists it on read.
  @Override
  public Object insertInputMediaTracks(final List<InputMediaTrack> tracks,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInputMediaTrack.insert(tracks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Deletes the task row by id only, binding completedTaskId straight onto the shared statement
  // instead of going through the adapter's bind.
  @Override
  public Object deleteCompletedTask(final CompletedTask completedTask,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          final SupportSQLiteStatement _stmt = __deletionAdapterOfCompletedTask.acquire();
          try {
            // An id with no row affects nothing; the count of deleted rows is not used.
            _stmt.bindLong(1, completedTask.getCompletedTaskId());
            _stmt.executeUpdateDelete();
          } finally {
            // Released in finally so the statement returns for reuse even when the delete throws.
            __deletionAdapterOfCompletedTask.release(_stmt);
          }
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs the interface's default insertTask body inside one suspending transaction, passing this
  // DAO, the task and maxExistingTasks. Suspending DAO calls it makes through this object join
  // that transaction, so they commit or roll back together.
  @Override
  public Object insertTask(final Task task, final int maxExistingTasks,
      final Continuation<? super Unit> p2) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> p1) {
        return CompletedTaskDao.DefaultImpls.insertTask(CompletedTaskDao_Impl.this, task, maxExistingTasks, p1);
      }
    }, p2);
  }

  // Blocking, not suspending: it runs on the calling thread. assertNotSuspendingTransaction throws
  // if this is called from inside a coroutine transaction such as the one insertTask opens, where
  // a blocking transaction on this thread would not belong to it.
  @Override
  public void deleteAllCompletedTasks() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction in finally, so the
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCompletedTasks.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCompletedTasks.release(_stmt);
    }
  }

  // Returns LiveData that reruns the query whenever any of the three observed tables changes, so
  // adding a track or option refreshes the list as well as changes to tasks themselves. Each
  // result holds a task, its tracks and its options; a task with no child rows gets empty lists,
  // never null ones.
  @Override
  public LiveData<List<CompletedTaskWithInputMediaTracksAndOptions>> getAllCompletedTasks() {
    final String _sql = "SELECT * FROM CompletedTask";
    // Acquired once and reused by every recompute; it goes back to Room's pool only in finalize
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final InvalidationTracker _invalidationTracker = __db.getInvalidationTracker();
    // All three tables are observed: leaving out a child table would leave the list stale when
    // only that table changes.
    final String[] _tableNames = new String[]{"InputMediaTrack","CompletedTaskOption","CompletedTask"};
    final Callable<List<CompletedTaskWithInputMediaTracksAndOptions>> _computeFunction = new Callable<List<CompletedTaskWithInputMediaTracksAndOptions>>() {
      @Override
      public List<CompletedTaskWithInputMediaTracksAndOptions> call() throws Exception {
        // The task query and both child queries share this transaction, so they read one
        // consistent state; without it a write landing between them could pair tasks with a
        // partial set of tracks or options.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCompletedTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTaskId");
            final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
            final int _cursorIndexOfOutputPath = CursorUtil.getColumnIndexOrThrow(_cursor, "outputPath");
            final int _cursorIndexOfOutputBitrate = CursorUtil.getColumnIndexOrThrow(_cursor, "outputBitrate");
            final int _cursorIndexOfOutputTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "outputTitle");
            final int _cursorIndexOfOutputArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "outputArtist");
            final int _cursorIndexOfReturnCode = CursorUtil.getColumnIndexOrThrow(_cursor, "returnCode");
            // Maps each task id to the list that will receive its rows; LongSparseArray keeps its
            // keys sorted and grows past the initial capacity of 10 as needed.
            final LongSparseArray<ArrayList<InputMediaTrack>> _collectionInputMediaTracks = new LongSparseArray<ArrayList<InputMediaTrack>>(10);
            final LongSparseArray<ArrayList<CompletedTaskOption>> _collectionCompletedTaskOptions = new LongSparseArray<ArrayList<CompletedTaskOption>>(10);
            // The first pass only collects ids: a repeated id finds its list already present and
            // reuses it, so each id is queried once.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfCompletedTaskId);
              ArrayList<InputMediaTrack> _tmpInputMediaTracksCollection = _collectionInputMediaTracks.get(_tmpKey);
              if (_tmpInputMediaTracksCollection == null) {
                _tmpInputMediaTracksCollection = new ArrayList<InputMediaTrack>();
                _collectionInputMediaTracks.put(_tmpKey, _tmpInputMediaTracksCollection);
              }
              // The same column again, so the option map ends up with exactly the same keys as the
              // track map.
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfCompletedTaskId);
              ArrayList<CompletedTaskOption> _tmpCompletedTaskOptionsCollection = _collectionCompletedTaskOptions.get(_tmpKey_1);
              if (_tmpCompletedTaskOptionsCollection == null) {
                _tmpCompletedTaskOptionsCollection = new ArrayList<CompletedTaskOption>();
                _collectionCompletedTaskOptions.put(_tmpKey_1, _tmpCompletedTaskOptionsCollection);
              }
            }
            // Rewinds for the second pass; moveToNext from position -1 lands on the first row
            // again.
            _cursor.moveToPosition(-1);
            // The helpers add rows into the very ArrayList objects held in these maps, so the
            // lists fetched below are already filled.
            __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(_collectionInputMediaTracks);
            __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(_collectionCompletedTaskOptions);
            final List<CompletedTaskWithInputMediaTracksAndOptions> _result = new ArrayList<CompletedTaskWithInputMediaTracksAndOptions>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final CompletedTaskWithInputMediaTracksAndOptions _item;
              final CompletedTask _tmpCompletedTask;
              // The task is null only when all seven of its columns are NULL; a single non-null
              // column is enough to build a CompletedTask.
              if (! (_cursor.isNull(_cursorIndexOfCompletedTaskId) && _cursor.isNull(_cursorIndexOfTaskType) && _cursor.isNull(_cursorIndexOfOutputPath) && _cursor.isNull(_cursorIndexOfOutputBitrate) && _cursor.isNull(_cursorIndexOfOutputTitle) && _cursor.isNull(_cursorIndexOfOutputArtist) && _cursor.isNull(_cursorIndexOfReturnCode))) {
                final long _tmpCompletedTaskId;
                _tmpCompletedTaskId = _cursor.getLong(_cursorIndexOfCompletedTaskId);
                final int _tmpTaskType;
                _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
                final String _tmpOutputPath;
                _tmpOutputPath = _cursor.getString(_cursorIndexOfOutputPath);
                final int _tmpOutputBitrate;
                _tmpOutputBitrate = _cursor.getInt(_cursorIndexOfOutputBitrate);
                final String _tmpOutputTitle;
                _tmpOutputTitle = _cursor.getString(_cursorIndexOfOutputTitle);
                final String _tmpOutputArtist;
                _tmpOutputArtist = _cursor.getString(_cursorIndexOfOutputArtist);
                final int _tmpReturnCode;
                _tmpReturnCode = _cursor.getInt(_cursorIndexOfReturnCode);
                _tmpCompletedTask = new CompletedTask(_tmpCompletedTaskId,_tmpTaskType,_tmpOutputPath,_tmpOutputBitrate,_tmpOutputTitle,_tmpOutputArtist,_tmpReturnCode);
              }  else  {
                _tmpCompletedTask = null;
              }
              // After the first pass every id has a list, so the empty-list fallback only guards
              // against a missing key; a task without tracks gets the empty list from the map.
              final ArrayList<InputMediaTrack> _tmpInputMediaTracksCollection_1 = _collectionInputMediaTracks.get(_cursor.getLong(_cursorIndexOfCompletedTaskId));
              final ArrayList<InputMediaTrack> _tmpInputMediaTracksCollection_2;
              if (_tmpInputMediaTracksCollection_1 != null) {
                _tmpInputMediaTracksCollection_2 = _tmpInputMediaTracksCollection_1;
              } else {
                _tmpInputMediaTracksCollection_2 = new ArrayList<InputMediaTrack>();
              }
              // Same lookup for options; the fallback again gives an empty list rather than null.
              final ArrayList<CompletedTaskOption> _tmpCompletedTaskOptionsCollection_1 = _collectionCompletedTaskOptions.get(_cursor.getLong(_cursorIndexOfCompletedTaskId));
              final ArrayList<CompletedTaskOption> _tmpCompletedTaskOptionsCollection_2;
              if (_tmpCompletedTaskOptionsCollection_1 != null) {
                _tmpCompletedTaskOptionsCollection_2 = _tmpCompletedTaskOptionsCollection_1;
              } else {
                _tmpCompletedTaskOptionsCollection_2 = new ArrayList<CompletedTaskOption>();
              }
              _item = new CompletedTaskWithInputMediaTracksAndOptions(_tmpCompletedTask,_tmpInputMediaTracksCollection_2,_tmpCompletedTaskOptionsCollection_2);
              _result.add(_item);
            }
            // Nothing is written, but marking the transaction successful lets endTransaction
            // commit rather than roll back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closed before endTransaction so the cursor does not outlive the transaction it was
            // read in.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the shared query to Room's pool when this compute callable is garbage collected,
      // since it stays in use for as long as the LiveData can recompute.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Every observed table must be known to the invalidation tracker
    return _invalidationTracker.createLiveData(_tableNames, true, _computeFunction);
  }

  // Fills each list in _map with the InputMediaTrack rows whose completedTaskOwnerId equals that
  // list's key, one IN query per chunk of ids. Keys without matching rows keep their lists empty,
  // and nothing is returned: the caller reads the results from its own lists.
  private void __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(
      final LongSparseArray<ArrayList<InputMediaTrack>> _map) {
    // An empty key set would produce an empty IN list, so no query is made.
    if (_map.size() == 0) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-variable limit
    if (_map.size() > 999) {
      // Example: 2,500 ids become three recursive calls with 999, 999 and 502 ids. Each chunk map
      // holds the same ArrayList objects as _map, so rows added through a chunk land in the
      // caller's lists.
      LongSparseArray<ArrayList<InputMediaTrack>> _tmpInnerMap = new LongSparseArray<ArrayList<InputMediaTrack>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<InputMediaTrack>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk; when the count is an exact multiple of 999 the counter is
      // back at 0 and nothing is left over.
      if (_tmpIndex > 0) {
        __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `inputMediaTrackId`,`completedTaskOwnerId`,`trackName`,`artistName`,`songId`,`location`,`duration`,`isInLibrary`,`mediaType`,`albumId`,`albumName`,`artistId`,`trackNumber`,`year`,`dateModified`,`idInPlaylist` FROM `InputMediaTrack` WHERE `completedTaskOwnerId` IN (");
    final int _inputSize = _map.size();
    // One ? per key: three ids give IN (?,?,?), and the loop below binds the keys at positions 1,
    // 2 and 3 in the map's sorted key order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without the owner column rows cannot be matched to tasks, so the lists are left as they
      // are.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "completedTaskOwnerId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Any of these indexes can be -1 when the column is absent; the field then takes 0, false or
      // null instead of reading the cursor.
      final int _cursorIndexOfInputMediaTrackId = CursorUtil.getColumnIndex(_cursor, "inputMediaTrackId");
      final int _cursorIndexOfCompletedTaskOwnerId = CursorUtil.getColumnIndex(_cursor, "completedTaskOwnerId");
      final int _cursorIndexOfTrackName = CursorUtil.getColumnIndex(_cursor, "trackName");
      final int _cursorIndexOfArtistName = CursorUtil.getColumnIndex(_cursor, "artistName");
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndex(_cursor, "location");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
      final int _cursorIndexOfIsInLibrary = CursorUtil.getColumnIndex(_cursor, "isInLibrary");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndex(_cursor, "mediaType");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndex(_cursor, "artistId");
      final int _cursorIndexOfTrackNumber = CursorUtil.getColumnIndex(_cursor, "trackNumber");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndex(_cursor, "year");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndex(_cursor, "dateModified");
      final int _cursorIndexOfIdInPlaylist = CursorUtil.getColumnIndex(_cursor, "idInPlaylist");
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose owner id is not one of the requested keys are skipped.
        final ArrayList<InputMediaTrack> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final InputMediaTrack _item_1;
          final long _tmpInputMediaTrackId;
          if (_cursorIndexOfInputMediaTrackId == -1) {
            _tmpInputMediaTrackId = 0;
          } else {
            _tmpInputMediaTrackId = _cursor.getLong(_cursorIndexOfInputMediaTrackId);
          }
          final long _tmpCompletedTaskOwnerId;
          if (_cursorIndexOfCompletedTaskOwnerId == -1) {
            _tmpCompletedTaskOwnerId = 0;
          } else {
            _tmpCompletedTaskOwnerId = _cursor.getLong(_cursorIndexOfCompletedTaskOwnerId);
          }
          final MediaTrack _tmpTrack;
          // The embedded track is null only when each of its fourteen columns is absent or NULL,
          // matching how a null track is written; one present non-null column builds a MediaTrack.
          if (! ((_cursorIndexOfTrackName == -1 || _cursor.isNull(_cursorIndexOfTrackName)) && (_cursorIndexOfArtistName == -1 || _cursor.isNull(_cursorIndexOfArtistName)) && (_cursorIndexOfSongId == -1 || _cursor.isNull(_cursorIndexOfSongId)) && (_cursorIndexOfLocation == -1 || _cursor.isNull(_cursorIndexOfLocation)) && (_cursorIndexOfDuration == -1 || _cursor.isNull(_cursorIndexOfDuration)) && (_cursorIndexOfIsInLibrary == -1 || _cursor.isNull(_cursorIndexOfIsInLibrary)) && (_cursorIndexOfMediaType == -1 || _cursor.isNull(_cursorIndexOfMediaType)) && (_cursorIndexOfAlbumId == -1 || _cursor.isNull(_cursorIndexOfAlbumId)) && (_cursorIndexOfAlbumName == -1 || _cursor.isNull(_cursorIndexOfAlbumName)) && (_cursorIndexOfArtistId == -1 || _cursor.isNull(_cursorIndexOfArtistId)) && (_cursorIndexOfTrackNumber == -1 || _cursor.isNull(_cursorIndexOfTrackNumber)) && (_cursorIndexOfYear == -1 || _cursor.isNull(_cursorIndexOfYear)) && (_cursorIndexOfDateModified == -1 || _cursor.isNull(_cursorIndexOfDateModified)) && (_cursorIndexOfIdInPlaylist == -1 || _cursor.isNull(_cursorIndexOfIdInPlaylist)))) {
            final String _tmpTrackName;
            if (_cursorIndexOfTrackName == -1) {
              _tmpTrackName = null;
            } else {
              _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
            }
            final String _tmpArtistName;
            if (_cursorIndexOfArtistName == -1) {
              _tmpArtistName = null;
            } else {
              _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
            }
            final long _tmpSongId;
            if (_cursorIndexOfSongId == -1) {
              _tmpSongId = 0;
            } else {
              _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
            }
            final String _tmpLocation;
            if (_cursorIndexOfLocation == -1) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final long _tmpDuration;
            if (_cursorIndexOfDuration == -1) {
              _tmpDuration = 0;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final boolean _tmpIsInLibrary;
            if (_cursorIndexOfIsInLibrary == -1) {
              _tmpIsInLibrary = false;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsInLibrary);
              // Any non-zero stored value reads as true, the inverse of the 1/0 written on insert.
              _tmpIsInLibrary = _tmp != 0;
            }
            final DefaultIconType _tmpMediaType;
            if (_cursorIndexOfMediaType == -1) {
              _tmpMediaType = null;
            } else {
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
              // Turns the stored int back through the same converter the insert used.
              _tmpMediaType = __converters.mediaTypeFromInt(_tmp_1);
            }
            final long _tmpAlbumId;
            if (_cursorIndexOfAlbumId == -1) {
              _tmpAlbumId = 0;
            } else {
              _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
            }
            final String _tmpAlbumName;
            if (_cursorIndexOfAlbumName == -1) {
              _tmpAlbumName = null;
            } else {
              _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
            }
            final long _tmpArtistId;
            if (_cursorIndexOfArtistId == -1) {
              _tmpArtistId = 0;
            } else {
              _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
            }
            final int _tmpTrackNumber;
            if (_cursorIndexOfTrackNumber == -1) {
              _tmpTrackNumber = 0;
            } else {
              _tmpTrackNumber = _cursor.getInt(_cursorIndexOfTrackNumber);
            }
            final int _tmpYear;
            if (_cursorIndexOfYear == -1) {
              _tmpYear = 0;
            } else {
              _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            }
            final long _tmpDateModified;
            if (_cursorIndexOfDateModified == -1) {
              _tmpDateModified = 0;
            } else {
              _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            }
            final long _tmpIdInPlaylist;
            if (_cursorIndexOfIdInPlaylist == -1) {
              _tmpIdInPlaylist = 0;
            } else {
              _tmpIdInPlaylist = _cursor.getLong(_cursorIndexOfIdInPlaylist);
            }
            _tmpTrack = new MediaTrack(_tmpTrackName,_tmpArtistName,_tmpSongId,_tmpLocation,_tmpDuration,_tmpIsInLibrary,_tmpMediaType,_tmpAlbumId,_tmpAlbumName,_tmpArtistId,_tmpTrackNumber,_tmpYear,_tmpDateModified,_tmpIdInPlaylist);
          }  else  {
            _tmpTrack = null;
          }
          _item_1 = new InputMediaTrack(_tmpInputMediaTrackId,_tmpCompletedTaskOwnerId,_tmpTrack);
          // Tracks are appended in cursor order; the query has no ORDER BY, so their order within
          // a task is whatever SQLite returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Same chunked IN-query scheme as the track helper, filling each list in _map with the
  // CompletedTaskOption rows whose completedTaskOwnerId equals its key.
  private void __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(
      final LongSparseArray<ArrayList<CompletedTaskOption>> _map) {
    if (_map.size() == 0) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-variable limit
    if (_map.size() > 999) {
      // Example: 1,000 ids become a chunk of 999 followed by a final chunk of 1.
      LongSparseArray<ArrayList<CompletedTaskOption>> _tmpInnerMap = new LongSparseArray<ArrayList<CompletedTaskOption>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<CompletedTaskOption>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `completedTaskOptionId`,`completedTaskOwnerId`,`key`,`value` FROM `CompletedTaskOption` WHERE `completedTaskOwnerId` IN (");
    final int _inputSize = _map.size();
    // One placeholder per key, bound below in the map's sorted key order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without the owner column no row can be matched, so the lists are left unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "completedTaskOwnerId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCompletedTaskOptionId = CursorUtil.getColumnIndex(_cursor, "completedTaskOptionId");
      final int _cursorIndexOfCompletedTaskOwnerId = CursorUtil.getColumnIndex(_cursor, "completedTaskOwnerId");
      // A missing key column falls back to 0 and a missing value column to null.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Options for ids outside the requested keys are skipped.
        final ArrayList<CompletedTaskOption> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CompletedTaskOption _item_1;
          final long _tmpCompletedTaskOptionId;
          if (_cursorIndexOfCompletedTaskOptionId == -1) {
            _tmpCompletedTaskOptionId = 0;
          } else {
            _tmpCompletedTaskOptionId = _cursor.getLong(_cursorIndexOfCompletedTaskOptionId);
          }
          final long _tmpCompletedTaskOwnerId;
          if (_cursorIndexOfCompletedTaskOwnerId == -1) {
            _tmpCompletedTaskOwnerId = 0;
          } else {
            _tmpCompletedTaskOwnerId = _cursor.getLong(_cursorIndexOfCompletedTaskOwnerId);
          }
          final int _tmpKey_1;
          if (_cursorIndexOfKey == -1) {
            _tmpKey_1 = 0;
          } else {
            _tmpKey_1 = _cursor.getInt(_cursorIndexOfKey);
          }
          final String _tmpValue;
          if (_cursorIndexOfValue == -1) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
          }
          _item_1 = new CompletedTaskOption(_tmpCompletedTaskOptionId,_tmpCompletedTaskOwnerId,_tmpKey_1,_tmpValue);
          // Appended in cursor order; with no ORDER BY the option order within a task is whatever
          // SQLite returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
