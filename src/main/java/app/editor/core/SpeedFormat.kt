package app.editor.core

import java.util.Locale

/**
 * A speed factor as shown on the speed screen, e.g. 1.25 gives "1.25x".
 */
fun formatSpeed(speed: Float): String = String.format(Locale.US, "%.2fx", speed)
