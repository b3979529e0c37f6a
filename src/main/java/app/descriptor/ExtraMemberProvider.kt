/*
 * Declares a source of additional members for a given ClassDescriptor: r0_2 values looked up by
 * Name, c_2 values, nested classifier Names and d0_2 supertypes. EmptyMemberProvider implements
 * all four lookups as empty lists.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.d0_2

interface ExtraMemberProvider {

    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<r0_2>

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>

    fun getNestedClassifiers(classDescriptor: ClassDescriptor): Collection<Name>

    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<d0_2>

    /**
     * A stateless singleton whose results ignore every argument, so one instance can be shared
     * wherever a provider is needed but nothing is to be added.
     */
    object EmptyMemberProvider : ExtraMemberProvider {
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<r0_2> {
            return emptyList()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2> {
            return emptyList()
        }

        override fun getNestedClassifiers(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<d0_2> {
            return emptyList()
        }
    }
}
