package com.brilatra.musiceditor.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Changing the schema of any listed entity requires raising this version and providing a
 * migration.
 */
@Database(
    entities = [
        CompletedTask::class,
        InputMediaTrack::class,
        CompletedTaskOption::class,
        Waveform::class
    ],
    version = 1
)
abstract class MusicEditorDatabase : RoomDatabase() {
    abstract fun completedTaskDao(): CompletedTaskDao
    abstract fun waveformDao(): WaveformDao

    companion object {
        @Volatile
        private var instance: MusicEditorDatabase? = null

        /** The one database of the app, opened on first use */
        fun getInstance(context: Context): MusicEditorDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, MusicEditorDatabase::class.java, "music_editor.db")
                .build().also { instance = it }
        }
    }
}
