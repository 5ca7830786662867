package com.brilatra.musiceditor.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.adapter.DefaultIconType;

import h.r.a;
import h.t.a0.b_2;
import h.t.a0.c;
import h.t.e_2;
import h.t.f;
import h.t.i_2;
import h.t.j_2;
import h.t.l_2;
import h.t.t;
import h.t.u;
import h.t.w;

import j.n.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompletedTaskDao_Impl implements CompletedTaskDao {
  private final l_2 __db;

  private final Converters __converters = new Converters();

  private final f<CompletedTask> __insertionAdapterOfCompletedTask;

  private final f<InputMediaTrack> __insertionAdapterOfInputMediaTrack;

  private final f<CompletedTaskOption> __insertionAdapterOfCompletedTaskOption;

  private final e_2<CompletedTask> __deletionAdapterOfCompletedTask;

  private final w __preparedStmtOfDeleteAllCompletedTasks;

  public CompletedTaskDao_Impl(l_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompletedTask = new f<CompletedTask>(__db) {
      @Override
      public String b() {
        // The column order fixes the bind indexes used in d. An id of 0 becomes NULL through
        // nullif, so a new task passes 0 as its id. On a constraint conflict the insert aborts and
        // the enclosing transaction is rolled back.
        return "INSERT OR ABORT INTO `CompletedTask` (`completedTaskId`,`taskType`,`outputPath`,`outputBitrate`,`outputTitle`,`outputArtist`,`returnCode`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void d(h.v.a.f stmt, CompletedTask value) {
        final h.v.a.g.e_2 _program = (h.v.a.g.e_2) stmt;
        _program.f.bindLong(1, value.getCompletedTaskId());
        _program.f.bindLong(2, value.getTaskType());
        if (value.getOutputPath() == null) {
          _program.f.bindNull(3);
        } else {
          _program.f.bindString(3, value.getOutputPath());
        }
        _program.f.bindLong(4, value.getOutputBitrate());
        if (value.getOutputTitle() == null) {
          _program.f.bindNull(5);
        } else {
          _program.f.bindString(5, value.getOutputTitle());
        }
        if (value.getOutputArtist() == null) {
          _program.f.bindNull(6);
        } else {
          _program.f.bindString(6, value.getOutputArtist());
        }
        _program.f.bindLong(7, value.getReturnCode());
      }
    };
    this.__insertionAdapterOfInputMediaTrack = new f<InputMediaTrack>(__db) {
      @Override
      public String b() {
        // Columns 3 to 16 hold the fields of the embedded track. The order here must match the
        // bind indexes below.
        return "INSERT OR ABORT INTO `InputMediaTrack` (`inputMediaTrackId`,`completedTaskOwnerId`,`trackName`,`artistName`,`songId`,`location`,`duration`,`isInLibrary`,`mediaType`,`albumId`,`albumName`,`artistId`,`trackNumber`,`year`,`dateModified`,`idInPlaylist`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void d(h.v.a.f stmt, InputMediaTrack value) {
        final h.v.a.g.e_2 _program = (h.v.a.g.e_2) stmt;
        _program.f.bindLong(1, value.getInputMediaTrackId());
        _program.f.bindLong(2, value.getCompletedTaskOwnerId());
        final MediaTrack _tmpTrack = value.getTrack();
        if (_tmpTrack != null) {
          if (_tmpTrack.getTrackName() == null) {
            _program.f.bindNull(3);
          } else {
            _program.f.bindString(3, _tmpTrack.getTrackName());
          }
          if (_tmpTrack.getArtistName() == null) {
            _program.f.bindNull(4);
          } else {
            _program.f.bindString(4, _tmpTrack.getArtistName());
          }
          _program.f.bindLong(5, _tmpTrack.getSongId());
          if (_tmpTrack.getLocation() == null) {
            _program.f.bindNull(6);
          } else {
            _program.f.bindString(6, _tmpTrack.getLocation());
          }
          _program.f.bindLong(7, _tmpTrack.getDuration());
          // Booleans are stored as 1 or 0. When read back, any non-zero value counts as true.
          final int _tmp = _tmpTrack.isInLibrary() ? 1 : 0;
          _program.f.bindLong(8, _tmp);
          // The stored integer must convert back through mediaTypeFromInt, or the media type will
          // not survive a round trip.
          final int _tmp_1 = __converters.intFromMediaType(_tmpTrack.getMediaType());
          _program.f.bindLong(9, _tmp_1);
          _program.f.bindLong(10, _tmpTrack.getAlbumId());
          if (_tmpTrack.getAlbumName() == null) {
            _program.f.bindNull(11);
          } else {
            _program.f.bindString(11, _tmpTrack.getAlbumName());
          }
          _program.f.bindLong(12, _tmpTrack.getArtistId());
          _program.f.bindLong(13, _tmpTrack.getTrackNumber());
          _program.f.bindLong(14, _tmpTrack.getYear());
          _program.f.bindLong(15, _tmpTrack.getDateModified());
          _program.f.bindLong(16, _tmpTrack.getIdInPlaylist());
        } else {
          // With no track, all fourteen track columns are written as NULL, which the read path
          // turns back into a null track.
          _program.f.bindNull(3);
          _program.f.bindNull(4);
          _program.f.bindNull(5);
          _program.f.bindNull(6);
          _program.f.bindNull(7);
          _program.f.bindNull(8);
          _program.f.bindNull(9);
          _program.f.bindNull(10);
          _program.f.bindNull(11);
          _program.f.bindNull(12);
          _program.f.bindNull(13);
          _program.f.bindNull(14);
          _program.f.bindNull(15);
          _program.f.bindNull(16);
        }
      }
    };
    this.__insertionAdapterOfCompletedTaskOption = new f<CompletedTaskOption>(__db) {
      @Override
      public String b() {
        // Options are keyed by completedTaskOwnerId, and an option id of 0 is written as NULL.
        return "INSERT OR ABORT INTO `CompletedTaskOption` (`completedTaskOptionId`,`completedTaskOwnerId`,`key`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void d(h.v.a.f stmt, CompletedTaskOption value) {
        final h.v.a.g.e_2 _program = (h.v.a.g.e_2) stmt;
        _program.f.bindLong(1, value.getCompletedTaskOptionId());
        _program.f.bindLong(2, value.getCompletedTaskOwnerId());
        _program.f.bindLong(3, value.getKey());
        if (value.getValue() == null) {
          _program.f.bindNull(4);
        } else {
          _program.f.bindString(4, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfCompletedTask = new e_2<CompletedTask>(__db) {
      @Override
      public String b() {
        // Only completedTaskId is matched. The other fields of the task passed in are ignored.
        return "DELETE FROM `CompletedTask` WHERE `completedTaskId` = ?";
      }
    };
    this.__preparedStmtOfDeleteAllCompletedTasks = new w(__db) {
      @Override
      public String b() {
        // There is no WHERE clause, so every task row is removed.
        final String _query = "DELETE FROM CompletedTask";
        return _query;
      }
    };
  }

  @Override
  public Object insertCompletedTask(final CompletedTask completedTask,
      final d<? super Long> p1) {
    return h.t.c.b(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final long _result = __insertionAdapterOfCompletedTask.g(completedTask);
          // Reached only when the insert returned without throwing. Otherwise endTransaction
          // leaves the transaction unsuccessful and the insert is undone.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object insertCompletedTaskOptions(final List<CompletedTaskOption> options,
      final d<? super j.l_2> p1) {
    return h.t.c.b(__db, true, new Callable<j.l_2>() {
      @Override
      public j.l_2 call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction, so a conflict on any element leaves
          // none of them stored.
          __insertionAdapterOfCompletedTaskOption.e(options);
          __db.setTransactionSuccessful();
          return j.l_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object insertInputMediaTracks(final List<InputMediaTrack> tracks,
      final d<? super j.l_2> p1) {
    return h.t.c.b(__db, true, new Callable<j.l_2>() {
      @Override
      public j.l_2 call() throws Exception {
        __db.beginTransaction();
        try {
          // As with options, either every track in the list is stored or none is.
          __insertionAdapterOfInputMediaTrack.e(tracks);
          __db.setTransactionSuccessful();
          return j.l_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteCompletedTask(final CompletedTask completedTask,
      d<? super j.l_2> continuation) {
    return h.t.c.b(__db, true, new Callable<j.l_2>() {
      @Override
      public j.l_2 call() throws Exception {
        __db.beginTransaction();
        try {
          // This code deletes only the CompletedTask row and issues no delete for its tracks or
          // options.
          final h.v.a.f _stmt = __deletionAdapterOfCompletedTask.a();
          try {
            ((h.v.a.g.e_2) _stmt).f.bindLong(1, completedTask.getCompletedTaskId());
            ((h.v.a.g.f) _stmt).b();
          } finally {
            // Runs in finally, so it happens whether or not the delete threw.
            __deletionAdapterOfCompletedTask.c(_stmt);
          }
          __db.setTransactionSuccessful();
          return j.l_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertTask(final Task task, final int maxExistingTasks,
      final d<? super j.l_2> p2) {
    return a.s(__db, new j.q.b.l_2<d<? super j.l_2>, Object>() {
      @Override
      public Object r(d<? super j.l_2> p1) {
        // The body is the interface's default implementation, given this DAO so its reads and
        // writes go through the methods here.
        return CompletedTaskDao.DefaultImpls.insertTask(CompletedTaskDao_Impl.this, task, maxExistingTasks, p1);
      }
    }, p2);
  }

  @Override
  public void deleteAllCompletedTasks() {
    // This delete blocks the calling thread, unlike the other writes, which take a continuation.
    __db.assertNotSuspendingTransaction();
    final h.v.a.f _stmt = __preparedStmtOfDeleteAllCompletedTasks.a();
    __db.beginTransaction();
    try {
      ((h.v.a.g.f) _stmt).b();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction and inside finally, so it happens even when the delete throws.
      __preparedStmtOfDeleteAllCompletedTasks.c(_stmt);
    }
  }

  @Override
  public LiveData<List<CompletedTaskWithInputMediaTracksAndOptions>> getAllCompletedTasks() {
    final String _sql = "SELECT * FROM CompletedTask";
    final t _statement = t.c(_sql, 0);
    final j_2 _invalidationTracker = __db.getInvalidationTracker();
    // The result is built from all three tables, so a change to track or option rows must also
    // refresh it, not only a change to CompletedTask.
    final String[] _tableNames = new String[]{"InputMediaTrack","CompletedTaskOption","CompletedTask"};
    final Callable<List<CompletedTaskWithInputMediaTracksAndOptions>> _computeFunction = new Callable<List<CompletedTaskWithInputMediaTracksAndOptions>>() {
      @Override
      public List<CompletedTaskWithInputMediaTracksAndOptions> call() throws Exception {
        __db.beginTransaction();
        try {
          // The parent query and both child queries run inside one transaction, so the tasks and
          // their tracks and options come from the same database state.
          final Cursor _cursor = b_2.c(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCompletedTaskId = a.j(_cursor, "completedTaskId");
            final int _cursorIndexOfTaskType = a.j(_cursor, "taskType");
            final int _cursorIndexOfOutputPath = a.j(_cursor, "outputPath");
            final int _cursorIndexOfOutputBitrate = a.j(_cursor, "outputBitrate");
            final int _cursorIndexOfOutputTitle = a.j(_cursor, "outputTitle");
            final int _cursorIndexOfOutputArtist = a.j(_cursor, "outputArtist");
            final int _cursorIndexOfReturnCode = a.j(_cursor, "returnCode");
            final h.f.e_2<ArrayList<InputMediaTrack>> _collectionInputMediaTracks = new h.f.e_2<ArrayList<InputMediaTrack>>(10);
            final h.f.e_2<ArrayList<CompletedTaskOption>> _collectionCompletedTaskOptions = new h.f.e_2<ArrayList<CompletedTaskOption>>(10);
            // The first pass only registers each task id with an empty list, so the relation
            // fetches below know which owner ids to query. If two rows carried the same id, they
            // would share one list.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfCompletedTaskId);
              ArrayList<InputMediaTrack> _tmpInputMediaTracksCollection = _collectionInputMediaTracks.e(_tmpKey);
              if (_tmpInputMediaTracksCollection == null) {
                _tmpInputMediaTracksCollection = new ArrayList<InputMediaTrack>();
                _collectionInputMediaTracks.h(_tmpKey, _tmpInputMediaTracksCollection);
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfCompletedTaskId);
              ArrayList<CompletedTaskOption> _tmpCompletedTaskOptionsCollection = _collectionCompletedTaskOptions.e(_tmpKey_1);
              if (_tmpCompletedTaskOptionsCollection == null) {
                _tmpCompletedTaskOptionsCollection = new ArrayList<CompletedTaskOption>();
                _collectionCompletedTaskOptions.h(_tmpKey_1, _tmpCompletedTaskOptionsCollection);
              }
            }
            // Rewinds to before the first row so the second pass starts again at row 0.
            _cursor.moveToPosition(-1);
            __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(_collectionInputMediaTracks);
            __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(_collectionCompletedTaskOptions);
            // Sized to the row count, since each row adds exactly one item.
            final List<CompletedTaskWithInputMediaTracksAndOptions> _result = new ArrayList<CompletedTaskWithInputMediaTracksAndOptions>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final CompletedTaskWithInputMediaTracksAndOptions _item;
              final CompletedTask _tmpCompletedTask;
              // A row whose columns are all NULL yields a null CompletedTask, but its tracks and
              // options are still looked up under the id read from that row and the item is still
              // added.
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
              // The first pass registered every id read here, so this lookup finds a list. The
              // empty fallback keeps the item from ever holding a null list.
              final ArrayList<InputMediaTrack> _tmpInputMediaTracksCollection_1 = _collectionInputMediaTracks.e(_cursor.getLong(_cursorIndexOfCompletedTaskId));
              final ArrayList<InputMediaTrack> _tmpInputMediaTracksCollection_2;
              if (_tmpInputMediaTracksCollection_1 != null) {
                _tmpInputMediaTracksCollection_2 = _tmpInputMediaTracksCollection_1;
              } else {
                _tmpInputMediaTracksCollection_2 = new ArrayList<InputMediaTrack>();
              }
              final ArrayList<CompletedTaskOption> _tmpCompletedTaskOptionsCollection_1 = _collectionCompletedTaskOptions.e(_cursor.getLong(_cursorIndexOfCompletedTaskId));
              final ArrayList<CompletedTaskOption> _tmpCompletedTaskOptionsCollection_2;
              if (_tmpCompletedTaskOptionsCollection_1 != null) {
                _tmpCompletedTaskOptionsCollection_2 = _tmpCompletedTaskOptionsCollection_1;
              } else {
                _tmpCompletedTaskOptionsCollection_2 = new ArrayList<CompletedTaskOption>();
              }
              _item = new CompletedTaskWithInputMediaTracksAndOptions(_tmpCompletedTask,_tmpInputMediaTracksCollection_2,_tmpCompletedTaskOptionsCollection_2);
              _result.add(_item);
            }
            // Marks the read transaction as successful before the cursor is closed and the
            // transaction ends.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.g();
      }
    };
    final i_2 _container = _invalidationTracker.i;
    final String[] _resolvedTableNames = _invalidationTracker.d(_tableNames);
    // Every observed table must be known to the invalidation tracker
    for (String _tableName : _resolvedTableNames) {
      // Lower-cases with Locale.US so the lookup does not depend on the device locale's case
      // rules. Any unknown table name fails here, before the result is created.
      if (!_invalidationTracker.a_4.containsKey(_tableName.toLowerCase(Locale.US))) {
        throw new IllegalArgumentException("There is no table with name " + _tableName);
      }
    }
    Objects.requireNonNull(_container);
    return new u<>(_container.b, _container, true, _computeFunction, _resolvedTableNames);
  }

  private void __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(
      final h.f.e_2<ArrayList<InputMediaTrack>> _map) {
    // With no parent ids there is nothing to query, and the lists stay as they are.
    if (_map.i() == 0) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-variable limit
    if (_map.i() > 999) {
      h.f.e_2<ArrayList<InputMediaTrack>> _tmpInnerMap = new h.f.e_2<ArrayList<InputMediaTrack>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.i();
      while(_mapIndex < _limit) {
        // Each chunk entry pairs a key with its list from the outer map, so rows added while
        // fetching the chunk end up in the lists the caller reads.
        _tmpInnerMap.h(_map.g(_mapIndex), _map.j(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // _tmpIndex counts the keys in the current chunk. With 2500 keys a chunk is fetched when
        // it reaches 999 and again at 1998, and the remaining 502 are fetched after the loop.
        if (_tmpIndex == 999) {
          __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(_tmpInnerMap);
          _tmpInnerMap = new h.f.e_2<ArrayList<InputMediaTrack>>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the last partial chunk. It is skipped when the key count is an exact multiple of
      // 999, because the loop has already fetched every full chunk.
      if (_tmpIndex > 0) {
        __fetchRelationshipInputMediaTrackAscomSmpMusiceditorDatabaseInputMediaTrack(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `inputMediaTrackId`,`completedTaskOwnerId`,`trackName`,`artistName`,`songId`,`location`,`duration`,`isInLibrary`,`mediaType`,`albumId`,`albumName`,`artistId`,`trackNumber`,`year`,`dateModified`,`idInPlaylist` FROM `InputMediaTrack` WHERE `completedTaskOwnerId` IN (");
    final int _inputSize = _map.i();
    c.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key, with no other parameters in the query.
    final int _argCount = 0 + _inputSize;
    final t _stmt = t.c(_sql, _argCount);
    // Arguments are bound from index 1 in key order, matching the placeholders in the IN list.
    int _argIndex = 1;
    for (int i = 0; i < _map.i(); i++) {
      long _item = _map.g(i);
      _stmt.d(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = b_2.c(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = a.i(_cursor, "completedTaskOwnerId");
      // An index of -1 means the owner column is not in the result, so no row can be matched to a
      // parent and every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfInputMediaTrackId = a.i(_cursor, "inputMediaTrackId");
      final int _cursorIndexOfCompletedTaskOwnerId = a.i(_cursor, "completedTaskOwnerId");
      final int _cursorIndexOfTrackName = a.i(_cursor, "trackName");
      final int _cursorIndexOfArtistName = a.i(_cursor, "artistName");
      final int _cursorIndexOfSongId = a.i(_cursor, "songId");
      final int _cursorIndexOfLocation = a.i(_cursor, "location");
      final int _cursorIndexOfDuration = a.i(_cursor, "duration");
      final int _cursorIndexOfIsInLibrary = a.i(_cursor, "isInLibrary");
      final int _cursorIndexOfMediaType = a.i(_cursor, "mediaType");
      final int _cursorIndexOfAlbumId = a.i(_cursor, "albumId");
      final int _cursorIndexOfAlbumName = a.i(_cursor, "albumName");
      final int _cursorIndexOfArtistId = a.i(_cursor, "artistId");
      final int _cursorIndexOfTrackNumber = a.i(_cursor, "trackNumber");
      final int _cursorIndexOfYear = a.i(_cursor, "year");
      final int _cursorIndexOfDateModified = a.i(_cursor, "dateModified");
      final int _cursorIndexOfIdInPlaylist = a.i(_cursor, "idInPlaylist");
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<InputMediaTrack> _tmpRelation = _map.e(_tmpKey);
        // Rows whose owner id is not among the requested keys are ignored.
        if (_tmpRelation != null) {
          final InputMediaTrack _item_1;
          final long _tmpInputMediaTrackId;
          if (_cursorIndexOfInputMediaTrackId == -1) {
            // A missing column falls back to 0 for numbers, null for strings and false for
            // booleans.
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
          // A track counts as absent only when every one of its columns is missing or NULL. A
          // non-null track always binds its numeric columns, so it never reads back as null. A
          // null track is written as NULL in columns 3 to 16 and reads back as null.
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
              _tmpIsInLibrary = _tmp != 0;
            }
            final DefaultIconType _tmpMediaType;
            if (_cursorIndexOfMediaType == -1) {
              _tmpMediaType = null;
            } else {
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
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
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  private void __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(
      final h.f.e_2<ArrayList<CompletedTaskOption>> _map) {
    // With no parent ids there is nothing to query.
    if (_map.i() == 0) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-variable limit
    if (_map.i() > 999) {
      h.f.e_2<ArrayList<CompletedTaskOption>> _tmpInnerMap = new h.f.e_2<ArrayList<CompletedTaskOption>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.i();
      while(_mapIndex < _limit) {
        _tmpInnerMap.h(_map.g(_mapIndex), _map.j(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(_tmpInnerMap);
          _tmpInnerMap = new h.f.e_2<ArrayList<CompletedTaskOption>>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the last partial chunk, so 1500 keys are queried as 999 and then 501.
      if (_tmpIndex > 0) {
        __fetchRelationshipCompletedTaskOptionAscomSmpMusiceditorDatabaseCompletedTaskOption(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `completedTaskOptionId`,`completedTaskOwnerId`,`key`,`value` FROM `CompletedTaskOption` WHERE `completedTaskOwnerId` IN (");
    final int _inputSize = _map.i();
    c.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final t _stmt = t.c(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.i(); i++) {
      long _item = _map.g(i);
      _stmt.d(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = b_2.c(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = a.i(_cursor, "completedTaskOwnerId");
      // Without the owner column no option can be matched to a task, so all lists stay empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCompletedTaskOptionId = a.i(_cursor, "completedTaskOptionId");
      final int _cursorIndexOfCompletedTaskOwnerId = a.i(_cursor, "completedTaskOwnerId");
      final int _cursorIndexOfKey = a.i(_cursor, "key");
      final int _cursorIndexOfValue = a.i(_cursor, "value");
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<CompletedTaskOption> _tmpRelation = _map.e(_tmpKey);
        // Options whose owner is not among the requested task ids are ignored.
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
          // The option key is read as an int, matching the bindLong of getKey on insert.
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
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
