package deprecation

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

/**
 * Orders by level first; on equal levels the result is 0 unless only the other entry is hidden.
 */
abstract class DeprecationLevelComparable : Comparable<DeprecationLevelComparable> {

    abstract fun getLevel(): DeprecationLevelValue

    abstract fun isHidden(): Boolean

    // On equal levels, a non-hidden entry sorts after a hidden one
    override fun compareTo(other: DeprecationLevelComparable): Int =
        getLevel().compareTo(other.getLevel()).takeIf { it != 0 || isHidden() || !other.isHidden() } ?: 1
}
