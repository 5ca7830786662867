package com.brilatra.musiceditor.single_track_edit

import java.util.Locale
import kotlin.math.log10

/**
 * A volume factor as its gain in decibels, e.g. 1.0 gives "+0.0 dB" and 0.5 gives "-6.0 dB".
 */
fun Float.volumeDbToString(): String = String.format(Locale.US, "%+.1f dB", 20 * log10(this))
