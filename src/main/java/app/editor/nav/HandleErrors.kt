/*
 * Logs a throwable's message through AppLogger and does nothing else.
 */
package app.editor.nav

import app.ui.AppLogger

fun handleErrors(throwable: Throwable) {
    AppLogger.log("${throwable.message}")
}
