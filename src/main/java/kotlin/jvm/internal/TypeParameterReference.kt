package kotlin.jvm.internal

import kotlin.reflect.KTypeParameter
import kotlin.reflect.KVariance

/**
 * Represents a reflection object for a Kotlin type parameter.
 */
class TypeParameterReference : KTypeParameter {
    companion object {
        /**
         * Renders the type parameter name with its variance prefix.
         */
        fun render(typeParameter: KTypeParameter): String = buildString {
            // Invariant parameters get no prefix, so the output is "T", "in T" or "out T".
            when (typeParameter.variance) {
                KVariance.IN -> append("in ")
                KVariance.OUT -> append("out ")
                else -> {}
            }
            append(typeParameter.name)
        }
    }
}
