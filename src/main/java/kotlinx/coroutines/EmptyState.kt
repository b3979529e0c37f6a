/*
 * Incomplete job state without a handler list. The flag decides isActive and whether toString
 * shows Active or New.
 */
package kotlinx.coroutines

internal class EmptyState(private val active: Boolean) : Incomplete {
    override val isActive: Boolean get() = active
    override val list: NodeList? get() = null

    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
