/*
 * Maps each kind of media entry to its fallback drawable resource, with each constant overriding
 * the abstract method to return one fixed resource ID.
 */
package app.adapter

import android.content.Context
import com.brilatra.musiceditor.R

enum class DefaultIconType {
    Song {
        override fun getDefaultIconRes(context: Context): Int {
            return R.drawable.default_music
        }
    },
    Ringtone {
        override fun getDefaultIconRes(context: Context): Int {
            return R.drawable.default_ringtone
        }
    },
    Video {
        override fun getDefaultIconRes(context: Context): Int {
            return R.drawable.default_video
        }
    },
    Podcast {
        override fun getDefaultIconRes(context: Context): Int {
            return R.drawable.default_podcast
        }
    },
    Recording {
        override fun getDefaultIconRes(context: Context): Int {
            return R.drawable.default_recording
        }
    };

    /**
     * Returns a drawable resource ID; none of the constants here reads the context parameter.
     */
    abstract fun getDefaultIconRes(context: Context): Int
}
