/*
 * Builds the value with creator from the first getInstance argument and returns that same value
 * afterwards, ignoring later arguments. A volatile read skips the lock once the value exists, and
 * the second check under the lock stops concurrent first calls from creating it twice.
 */
package app.ui

open class LazyHolder<T, A>(creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    // Released once the instance has been created
    private var creator: ((A) -> T)? = creator

    fun getInstance(arg: A): T {
        val current = instance
        if (current != null) {
            return current
        }
        return synchronized(this) {
            val current2 = instance
            if (current2 != null) {
                current2
            } else {
                val creatorValue = creator!!
                val created = creatorValue(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
