/*
 * Describes a field or method by name and descriptor, and toString always gives the combined
 * signature string. Both subclasses compare and hash by name and desc, but equality also requires
 * the same subclass, so a field and a method with equal parts differ even though their hashes
 * match.
 */
package kotlin.metadata

sealed class MemberSignature {
    abstract val name: String
    abstract val desc: String
    abstract val signature: String

    final override fun toString(): String = signature

    class FieldSignature(override val name: String, override val desc: String) : MemberSignature() {
        /**
         * For name count and desc I, this gives count:I.
         */
        override val signature: String get() = "$name:$desc"

        /**
         * component1 and component2 let a FieldSignature be destructured into name and desc.
         */
        operator fun component1(): String = name

        operator fun component2(): String = desc

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FieldSignature) return false

            if (name != other.name) return false
            if (desc != other.desc) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + desc.hashCode()
            return result
        }
    }

    class MethodSignature(override val name: String, override val desc: String) : MemberSignature() {
        /**
         * There is no separator: name get with desc (I)V gives get(I)V.
         */
        override val signature: String get() = "$name$desc"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MethodSignature) return false

            if (name != other.name) return false
            if (desc != other.desc) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + desc.hashCode()
            return result
        }
    }
}
