/*
 * Receives the list position of the row whose close button was tapped.
 */
package app.editor.ui.selectedtracks

interface TrackRemovalCallback {
    fun onTrackClick(index: Int)
}
