package com.brilatra.musiceditor.database

import androidx.room.TypeConverter
import app.adapter.DefaultIconType

/** Stores a track's media type as its position in [DefaultIconType] */
class Converters {
    @TypeConverter
    fun intFromMediaType(mediaType: DefaultIconType): Int = mediaType.ordinal

    @TypeConverter
    fun mediaTypeFromInt(value: Int): DefaultIconType = DefaultIconType.values()[value]
}
