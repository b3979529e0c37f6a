/*
 * Provides Java-callable collection helpers. One merges two collections into an insertion-ordered
 * set, reusing the first when it is already a LinkedHashSet. The other drops null and empty member
 * scopes.
 */
@file:JvmName("CollectionUtils")

package util.collections

import java.util.LinkedHashSet
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

fun <T> plus(original: Collection<T>?, collection: Collection<T>): Collection<T>? {
    when {
        collection.isEmpty() -> return original
        original == null -> return collection
        // The caller's set is changed in place, so plus(setOf a, b as LinkedHashSet, [b, c])
        // returns that same set, now holding a, b, c.
        original is LinkedHashSet<T> -> {
            original.addAll(collection)
            return original
        }
        else -> {
            return LinkedHashSet(original).apply { addAll(collection) }
        }
    }
}

fun filterNonEmptyScopes(scopes: Iterable<MemberScope?>): SmartList<MemberScope> {
    val result = SmartList<MemberScope>()
    for (scope in scopes) {
        if (scope != null && scope !== MemberScope.Empty) {
            result.add(scope)
        }
    }
    return result
}
