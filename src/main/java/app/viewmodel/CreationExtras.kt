package app.viewmodel

/**
 * Extra values passed to a ViewModel factory, keyed by [Key].
 */
abstract class CreationExtras {
    /**
     * Key interface that describes values in [CreationExtras].
     * @param T type of the value
     */
    interface Key<T>

    private val extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Empty returns null for every key; only MutableCreationExtras reads the backing map.
     */
    abstract fun <T> get(key: Key<T>): T?

    internal fun getExtras(): MutableMap<Key<*>, Any?> {
        return extras
    }

    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
