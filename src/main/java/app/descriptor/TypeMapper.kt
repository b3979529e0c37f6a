/*
 * Lets a caller substitute the j0_2 computed for a ClassId; IdentityTypeMapper ignores classId and
 * returns computedType unchanged.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.j0_2

interface TypeMapper {
    fun mapType(classId: ClassId, computedType: j0_2): j0_2

    object IdentityTypeMapper : TypeMapper {
        override fun mapType(classId: ClassId, computedType: j0_2): j0_2 = computedType
    }
}
