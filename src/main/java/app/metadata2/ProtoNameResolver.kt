/*
 * Turns indexes into a protobuf qualified-name table into readable names, looking up each segment
 * in a string table. Both getQualifiedName and isLocal rebuild the parent chain through
 * resolveSegments on every call, and nothing is cached.
 */
package app.metadata2

import java.util.LinkedList
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.StringTable

class ProtoNameResolver(
    private val strings: StringTable,
    private val qualifiedNames: QualifiedNameTable
) :
    NameResolver {

    private fun resolveSegments(i: Int): Triple<MutableList<String>, MutableList<String>, Boolean> {
        val packageSegments: MutableList<String> = LinkedList()
        val classSegments: MutableList<String> = LinkedList()
        var local = false
        var index = i
        // Walks from the given entry up through parentQualifiedName until it reaches -1,
        // prepending each short name so the segments end up outermost first. LOCAL entries count
        // as class segments and set the flag, and other kinds are dropped.
        while (index != -1) {
            val proto = qualifiedNames.getQualifiedName(index)
            val segment = strings.getString(proto.shortName)

            when (proto.kind) {
                QualifiedName.Kind.PACKAGE -> packageSegments.add(0, segment)
                QualifiedName.Kind.CLASS -> classSegments.add(0, segment)
                QualifiedName.Kind.LOCAL -> {
                    local = true
                    classSegments.add(0, segment)
                }
                else -> {}
            }

            index =  proto.parentQualifiedName
        }
        return Triple<MutableList<String>, MutableList<String>, Boolean>(packageSegments, classSegments, local)
    }

    override fun getQualifiedName(i: Int): String {
        val (packageSegments, classSegments) = resolveSegments(i)
        val className = classSegments.joinToString(".")
        // Packages join with '/' and classes with '.'. For example, packages a and b with classes
        // Outer and Inner give a/b/Outer.Inner. With no package, only the class part is returned.
        return if (packageSegments.isNotEmpty()) "${packageSegments.joinToString("/")}/$className" else className
    }

    override fun isLocal(i: Int): Boolean {
        val (_, _, local) = resolveSegments(i)
        return local

    }

    override fun getString(i: Int): String {
        return strings.getString(i)
    }
}
