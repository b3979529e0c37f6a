/*
 * Decides, per ClassDescriptor and r0_2, whether that r0_2 is kept. Two stateless implementations
 * are given: one that keeps everything and one that depends on the r0_2's annotations.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2

interface FunctionFilter {
    fun isFunctionIncluded(classDescriptor: ClassDescriptor, functionDescriptor: r0_2): Boolean

    object AllowAllFilter : FunctionFilter {
        override fun isFunctionIncluded(
            classDescriptor: ClassDescriptor,
            functionDescriptor: r0_2
        ): Boolean {
            return true
        }
    }

    object ExcludeAnnotatedFilter : FunctionFilter {
        override fun isFunctionIncluded(
            classDescriptor: ClassDescriptor,
            functionDescriptor: r0_2
        ): Boolean {
            // Keeps the r0_2 exactly when annotations.m(EXCLUDED_FUNCTION_ANNOTATION) is false;
            // the class descriptor plays no part.
            return !functionDescriptor.annotations.m(EXCLUDED_FUNCTION_ANNOTATION)
        }
    }
}
