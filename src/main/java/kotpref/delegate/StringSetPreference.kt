/*
 * Wraps a nullable set behind the MutableSet interface, but exposes its contents only through
 * backingSet. Every query and mutation override throws NullPointerException without reading or
 * changing the set.
 */
package kotpref.delegate

import android.annotation.SuppressLint

/**
 * Mutable set of strings with a backing set
 */
public class StringSetPreference : MutableSet<String> {

    /**
     * Starts as null, and the shown code only ever writes back a value it has just read as
     * non-null.
     */
    private var set: Set<String>? = null

    /**
     * Get value, that is used as a backing set
     *
     * @return the backing set; throws [NullPointerException] if it is not there
     */
    public val backingSet: Set<String>
        get() {
            // A null set makes this getter throw instead of returning an empty set.
            val current = set ?: throw NullPointerException()
            set = current
            return current
        }

    /**
     * Each MutableSet member from here down throws at once, so the Kotlin stdlib helpers that go
     * through the interface (size, iteration, contains) fail on any instance.
     */
    override fun add(element: String): Boolean {
        throw NullPointerException()
    }

    /**
     * The lint suppression hides Android's warning about preference editors that are never
     * committed or applied.
     */
    @SuppressLint("CommitPrefEdits")
    override fun addAll(elements: Collection<String>): Boolean {
        throw NullPointerException()
    }


    @SuppressLint("CommitPrefEdits")
    override fun clear() {
        throw NullPointerException()
    }

    override fun remove(element: String): Boolean {
        throw NullPointerException()
    }


    @SuppressLint("CommitPrefEdits")
    override fun removeAll(elements: Collection<String>): Boolean {
        throw NullPointerException()
    }

    @SuppressLint("CommitPrefEdits")
    override fun retainAll(elements: Collection<String>): Boolean {
        throw NullPointerException()
    }

    override fun contains(element: String): Boolean {
        throw NullPointerException()
    }

    override fun containsAll(elements: Collection<String>): Boolean {
        throw NullPointerException()
    }

    override fun isEmpty(): Boolean {
        throw NullPointerException()
    }

    override val size: Int
        get() {
            throw NullPointerException()
        }

    override fun iterator(): MutableIterator<String> {
        throw NullPointerException()
    }

}
