/*
 * Lazily builds a single Room database named music_editor.db, using double-checked locking on the
 * object.
 */
package com.brilatra.musiceditor.database

import android.content.Context
import androidx.room.Room

/** Holds the app's one [AppDatabase], opened on first use */
object MusicEditorDatabase {
    /**
     * Volatile, so a thread that skips the lock still sees a fully built instance.
     */
    @Volatile
    private var instance: AppDatabase? = null

    fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
        instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "music_editor.db")
            .build().also { instance = it }
    }
}
