package app.metadata2

/**
 * Version of a binary.
 */
abstract class BinaryVersion(vararg numbers: Int) {
    val versionArray: IntArray = numbers

    /**
     * Major version, X in a version 'X.Y.Z'.
     */
    val major: Int = versionArray.getOrElse(0) {-1 }

    /**
     * Minor version, Y in a version 'X.Y.Z'.
     */
    val minor: Int = versionArray.getOrElse(1) {-1 }

    /**
     * Patch version, Z in a version 'X.Y.Z'.
     */
    private val patch: Int = versionArray.getOrElse(2) {-1 }

    /**
     * Components past the third count only in equality and hashing; more than 1024 components fail
     * construction with IllegalArgumentException.
     */
    private val extraInt = if (versionArray.size > 3) {
        require( versionArray.size <= MAX_VERSION_ARRAY_SIZE) {
            "BinaryVersion with length more than " + MAX_VERSION_ARRAY_SIZE + " are not supported. Provided length ${versionArray.size}."
        }
        versionArray.asList().subList(3, versionArray.size).toList()
    } else {
        emptyList()
    }

    /**
     * Returns `true` if this binary version is at least as high as the given major.minor.patch
     * version.
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean =
        when {
            // The comparison is lexicographic on major, minor and patch, and extra components are
            // ignored. For example, 1.4.0 is at least 1.3.9.
            this.major > major -> true
            this.major < major -> false
            this.minor > minor -> true
            this.minor < minor -> false
            else -> this.patch >= patch
        }


    /**
     * Returns `true` if this binary version is at least as high as the given version.
     */
    fun isAtLeastVersion(version: BinaryVersion) =
        isAtLeast(version.major, version.minor, version.patch)

    /**
     * Returns `true` if this binary version is at most as high as the given major.minor.patch
     * version.
     */
    fun isAtMost(major: Int, minor: Int, patch: Int): Boolean =
        when {
            this.major < major -> true
            this.major > major -> false
            this.minor < minor -> true
            this.minor > minor -> false
            else -> this.patch <= patch
        }

    /**
     * Versions are equal only when they are of the same concrete subclass.
     */
    override fun equals(other: Any?) = other != null &&
            javaClass == other.javaClass &&
            major == (other as BinaryVersion).major &&
            minor == other.minor &&
            patch == other.patch &&
            extraInt == other.extraInt

    /**
     * Returns `true` if this version is compatible with [ourVersion]: for major 0 the majors and
     * minors must be equal, otherwise the majors must be equal and the minor must not exceed ours.
     */
    protected fun isCompatibleWith(ourVersion: BinaryVersion): Boolean {
        val actualVersion = this
        // With ourVersion 1.5, 1.3 and 1.5 are compatible but 1.6 and 2.0 are not. With major 0
        // only an identical minor matches, so 0.2 is incompatible with 0.3.
        return if (actualVersion.major == 0) {
            ourVersion.major == 0 && actualVersion.minor == ourVersion.minor
        } else {
            actualVersion.major == ourVersion.major && actualVersion.minor <= ourVersion.minor
        }
    }

    override fun hashCode(): Int {
        val prime = 31
        var result: Int = major
        result += prime * result + minor
        result += prime * result + patch
        result += prime * result + extraInt.hashCode()
        return result
    }

    override fun toString(): String {
        val numberArray = ArrayList<Int>()
        for (number in versionArray) {
            // Printing stops at the first -1, so 1.2.-1.4 prints as "1.2" and a leading -1 gives
            // "unknown".
            if (number == UNKNOWN_VERSION) {
                break
            }
            numberArray.add(number)
        }

        return if (numberArray.isEmpty()) "unknown" else numberArray.joinToString(".")
    }

    companion object {
        private const val MAX_VERSION_ARRAY_SIZE = 1024
        private const val UNKNOWN_VERSION = -1
    }
}
