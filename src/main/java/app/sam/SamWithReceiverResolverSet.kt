/*
 * Implements SamWithReceiverResolver over an iterable of resolvers. It keeps those resolvers along
 * with a cache taken from the given StorageManager at construction.
 */
package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.types.j0_2

class SamWithReceiverResolverSet(
        storageManager: StorageManager,
        private val samWithReceiverResolvers: Iterable<Any>
) : SamWithReceiverResolver {

    private val cache: b_2<d_2, j0_2> = storageManager.a()
}
