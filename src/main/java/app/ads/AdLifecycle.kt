/*
 * The calls a host makes to drive an ad's lifecycle.
 */
package app.ads

interface AdLifecycle {
    fun loadAd()
    fun pause()
    fun destroy()
    fun resume()
}
