/*
 * Builds two fixed ClassId values once, when the object is initialized, and checks a class for one
 * specific annotation identifier. The check passes a visitor to klass.b, and the visitor sets a
 * shared boolean flag when it receives a matching ClassId.
 */
package annotation

import kotlin.collections.r_2
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.s_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.p_2
import kotlin.reflect.jvm.internal.impl.name.ClassId

object AnnotationNames {
    private val ANNOTATION_SET: Set<ClassId>
    private val REPEATABLE_ANNOTATION: ClassId

    init {
        // Each of the six JvmAnnotationNames entries is wrapped as a top-level ClassId, and toSet
        // drops any duplicates, so the set can hold fewer than six entries.
        ANNOTATION_SET = r_2
            .o(
                JvmAnnotationNames.a,
                JvmAnnotationNames.k,
                JvmAnnotationNames.l,
                JvmAnnotationNames.d,
                JvmAnnotationNames.f,
                JvmAnnotationNames.i
            )
            .map {
                ClassId.topLevel(it)
            }
            .toSet()
        REPEATABLE_ANNOTATION = ClassId.topLevel(
            JvmAnnotationNames.REPEATABLE_ANNOTATION
        )
    }

    fun getRepeatableAnnotation(): ClassId {
        return REPEATABLE_ANNOTATION
    }

    fun getAnnotationSet(): Set<ClassId> {
        return ANNOTATION_SET
    }

    /**
     * Returns true if, during the klass.b call, the visitor got at least one ClassId equal to
     * s_2.a.a(); otherwise it returns false. The flag lives in a Ref.BooleanRef so that the nested
     * visitor can write it.
     */
    fun hasTargetAnnotation(klass: p_2): Boolean {
        val ref = Ref.BooleanRef().also { it.element = false }
        klass.b(
            ClassAnnotationVisitor(ref),
            null
        )
        return ref.element
    }

    private class ClassAnnotationVisitor(private val ref: Ref.BooleanRef) : p_2.c_2 {
        /**
         * A match sets the flag but nothing here ever clears it, so once it is true it stays true.
         * The method returns null for every id.
         */
        override fun b(classId: ClassId, source: s0_2): p_2.a_2? {
            if (classId == s_2.a.a()) {
                ref.element = true
            }

            return null
        }

        override fun a() {
        }
    }
}
