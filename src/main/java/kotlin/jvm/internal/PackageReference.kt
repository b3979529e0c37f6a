package kotlin.jvm.internal

/**
 * Runtime stub for "org.jetbrains.kotlin:kotlin-reflect" dependency.
 * Represents a reflection object for a package.
 */
class PackageReference(override val jClass: Class<*>, private val moduleName: String) : ClassBasedDeclarationContainer {
    /**
     * Only jClass decides equality and hash, so moduleName never makes two references differ.
     */
    override fun equals(other: Any?): Boolean = other is PackageReference && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
