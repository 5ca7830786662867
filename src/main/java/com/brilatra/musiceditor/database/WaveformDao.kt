/*
 * Room queries for cached waveforms keyed by path and file length, so a file whose length has
 * changed finds no cached entry.
 */
package com.brilatra.musiceditor.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WaveformDao {
    @Query("SELECT * FROM Waveform WHERE path = :path AND length = :length")
    fun getWaveform(path: String, length: Long): Flow<Waveform?>

    /** Blocks, so the caller must run it off the main thread */
    @Query("SELECT * FROM Waveform WHERE path = :path AND length = :length")
    fun getWaveformNow(path: String, length: Long): Waveform?

    @Query("SELECT * FROM Waveform")
    fun getWaveforms(): Flow<List<Waveform>>

    /**
     * REPLACE overwrites the row with the same path and length, and the returned Long is the row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWaveform(waveform: Waveform): Long
}
