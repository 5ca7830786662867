/*
 * Exposes the app's persisted settings through a Kotpref model; each property reads and writes a
 * stored preference with its default.
 */
package com.brilatra.musiceditor

import android.provider.MediaStore
import com.chibatching.kotpref.KotprefModel

object AppPrefs : KotprefModel() {

    private val showAdsPref = booleanPref(true)
    private val mediaListSortOrderPref = stringPref(MediaStore.Audio.Media.TITLE_KEY)
    private val fileKbpsPref = intPref(192)
    private val fileTypePref = stringPref("mp3")
    private val plusMinusIncrementPref = floatPref(0.1f)

    /**
     * The public vars delegate to the private pref objects above, so reads and assignments go
     * through those stored values.
     */
    var showAds by showAdsPref
    var mediaListSortOrder2 by mediaListSortOrderPref
    var fileKbps2 by fileKbpsPref
    var fileType2 by fileTypePref
    var plusMinusIncrement2 by plusMinusIncrementPref
    var speedFormantPref by booleanPref(false)
    var speedPlayButtonClickedPref by intPref(0)
}
