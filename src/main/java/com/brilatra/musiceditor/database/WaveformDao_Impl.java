/*
 * Reads and writes Waveform rows (path, length, data blob) through a RoomDatabase. One insertion
 * adapter binds entity fields to an INSERT OR REPLACE statement. The three read methods each take
 * a pooled RoomSQLiteQuery, bind path and length where needed, and map cursor rows to Waveform
 * objects by column name. The two Flow methods put the query inside a Callable that CoroutinesRoom
 * runs again whenever the Waveform table changes. The blocking lookup and the insert run at once
 * on the caller's thread.
 */
package com.brilatra.musiceditor.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class WaveformDao_Impl implements WaveformDao {
    private final RoomDatabase __db;
    /**
     * Built once per DAO and reused for every insert; its bind method fills the statement that
     * createQuery returns.
     */
    private final EntityInsertionAdapter<Waveform> __insertionAdapterOfWaveform;

    public WaveformDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfWaveform = new EntityInsertionAdapter<Waveform>(db) {
            @Override

            public void bind(SupportSQLiteStatement statement, Waveform waveform) {
                // Bind indices 1..3 follow the column order in the INSERT below, so a new column
                // must be added to both places in the same position.
                if (waveform.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    String path = waveform.getPath();
                    statement.bindString(1, path);
                }
                long length = waveform.getLength();
                statement.bindLong(2, length);
                if (waveform.getData() == null) {
                    statement.bindNull(3);
                } else {
                    byte[] data = waveform.getData();
                    statement.bindBlob(3, data);
                }
            }

            @Override
            public String createQuery() {
                // A row that conflicts on a unique constraint is replaced rather than making the
                // insert fail, so saving the same waveform again overwrites its data.
                return "INSERT OR REPLACE INTO `Waveform` (`path`,`length`,`data`) VALUES (?,?,?)";
            }
        };
    }

    @Override
    public Flow<Waveform> getWaveform(String path, long length) {
        // The second argument is the number of placeholders, which must match the two bind calls
        // that follow.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Waveform WHERE path = ? AND length = ?", 2);
        // A null path is bound as SQL NULL, and "path = NULL" is never true in SQL, so a null path
        // matches no rows.
        if (path == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, path);
        }
        query.bindLong(2, length);
        final Callable<Waveform> callable = new Callable<Waveform>() {
            @Override
            public Waveform call() throws Exception {
                Waveform waveform;
                // This runs each time the Flow re-queries, so the cursor is opened and closed on
                // every emission.
                Cursor cursor = DBUtil.query(WaveformDao_Impl.this.__db, query, false, null);
                try {
                    // The lookup is by name rather than by position, so it does not depend on the
                    // column order that SELECT * returns; a missing column throws.
                    int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
                    int lengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    // Only the first matching row is used; if there are no rows, null is emitted
                    // rather than an empty result.
                    if (cursor.moveToFirst()) {
                        waveform = new Waveform(cursor.getString(pathIndex), cursor.getLong(lengthIndex), cursor.getBlob(dataIndex));
                    } else {
                        waveform = null;
                    }
                    return waveform;
                } finally {
                    cursor.close();
                }
            }

            // Hands the pooled query back once this callable is collected
            @Override
            public void finalize() {
                query.release();
            }
        };
        // The table-name array is what ties re-emission to the Waveform table: writes made through
        // insertWaveform cause the callable to run again.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"Waveform"}, callable);
    }

    @Override 
    public Waveform getWaveformNow(String path, long length) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Waveform WHERE path = ? AND length = ?", 2);
        if (path == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, path);
        }
        query.bindLong(2, length);
        // This call goes before the query because running a blocking read inside a coroutine
        // transaction on this thread is rejected.
        WaveformDao_Impl.this.__db.assertNotSuspendingTransaction();
        Waveform waveform = null;
        Cursor cursor = DBUtil.query(WaveformDao_Impl.this.__db, query, false, null);
        try {
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int lengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            if (cursor.moveToFirst()) {
                waveform = new Waveform(cursor.getString(pathIndex), cursor.getLong(lengthIndex), cursor.getBlob(dataIndex));
            }
        } finally {
            cursor.close();
            // The pooled query is released in finally, so it goes back to the pool even when the
            // column lookup or the read throws.
            query.release();
        }
        // The result is null when no row matches the path and length pair.
        return waveform;
    }

    @Override
    public Flow<List<Waveform>> getWaveforms() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Waveform", 0);
        final Callable<List<Waveform>> callable = new Callable<List<Waveform>>() {
            @Override
            public List<Waveform> call() throws Exception {
                Cursor cursor = DBUtil.query(__db, query, false, null);
                try {
                    int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
                    int lengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    // The list is sized from the row count up front; an empty table yields an
                    // empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row in
                    // order.
                    while (cursor.moveToNext()) {
                        arrayList.add(new Waveform(cursor.getString(pathIndex), cursor.getLong(lengthIndex), cursor.getBlob(dataIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // Hands the pooled query back once this callable is collected
            @Override
            public void finalize() {
                query.release();
            }
        };
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"Waveform"}, callable);
    }

    @Override
    public long insertWaveform(Waveform waveform) {
        this.__db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. setTransactionSuccessful must come before
        // endTransaction, or the insert is rolled back.
        this.__db.beginTransaction();
        try {
            // This is the row ID that SQLite assigns to the inserted or replacing row.
            long g = this.__insertionAdapterOfWaveform.insertAndReturnId(waveform);
            this.__db.setTransactionSuccessful();
            return g;
        } finally {
            this.__db.endTransaction();
        }
    }
}
