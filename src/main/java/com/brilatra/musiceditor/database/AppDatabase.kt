/*
 * Room database over the four entity tables that hands out both DAOs. Changing any entity's schema
 * requires raising version and supplying a migration.
 */
package com.brilatra.musiceditor.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        CompletedTask::class,
        InputMediaTrack::class,
        CompletedTaskOption::class,
        Waveform::class
    ],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun completedTaskDao(): CompletedTaskDao
    abstract fun waveformDao(): WaveformDao
}
