/*
 * Null-returning wrappers for protobuf-lite extension access: they give null when the extension is
 * absent or when the index is at or past the extension count.
 */
package app.metadata2

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite.ExtendableMessage
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite.GeneratedExtension

fun <M : ExtendableMessage<M>?, T> ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedExtension<M, T>
): T? = if (hasExtension(extension)) getExtension(extension) else null
fun <M : ExtendableMessage<M>?, T> ExtendableMessage<M>.getExtensionAt(
    extension: GeneratedExtension<M, List<T>>,
    i: Int
): T? = if (i < getExtensionCount(extension)) getExtension(extension, i) else null
