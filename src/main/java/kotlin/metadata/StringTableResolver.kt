/*
 * Feeds a Resolver the strings, the set of entries in types.localNameList, and the records
 * produced by expandRecords.
 */
package kotlin.metadata

import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf

class StringTableResolver(
    private val types: JvmProtoBuf.StringTableTypes,
    strings: Array<String>
) : Resolver(strings, localNameSet = types.localNameList.toSet(), records = expandRecords(types.recordList))
