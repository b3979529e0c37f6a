/*
 * Editable extras map. Initial values are copied in at construction, so later set calls leave
 * initialExtras unchanged.
 */
package app.viewmodel

class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {

    init {
        getExtras().putAll(initialExtras.getExtras())
    }

    override fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return getExtras()[key] as T?
    }

    operator fun <T> set(key: Key<T>, t: T) {
        getExtras()[key] = t
    }
}
