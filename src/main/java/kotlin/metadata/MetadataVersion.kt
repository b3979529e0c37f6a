/*
 * Models a metadata version on top of BinaryVersion and decides whether it can be read against a
 * version derived from a language version. isCompatibleWith first raises that other version to at
 * least the latest stable one, 1.8.0 when strict and 1.9.0 otherwise. It then rejects this version
 * if its major.minor is higher, and patch numbers never take part.
 */
package kotlin.metadata

import app.metadata2.BinaryVersion

class MetadataVersion(
    versionArray: IntArray,
    private val strictSemantics: Boolean
) : BinaryVersion(*versionArray.copyOf()) {
    constructor(vararg numbers: Int) : this(numbers, strictSemantics = false)

    companion object {
        @JvmField
        val ZERO = MetadataVersion()

        @JvmField
        val V1_8_0 = MetadataVersion(1, 8, 0)

        @JvmField
        val V1_9_0 = V1_8_0.nextMinor()
    }

    fun isCompatibleWith(metadataVersionFromLanguageVersion: MetadataVersion): Boolean {
        // A 2.0 version is accepted for language version 1.8 before the comparison below.
        val hasCompatibleMetadataVersionWithApi18 = (major == 2 && minor == 0) && metadataVersionFromLanguageVersion.let { it.major == 1 && it.minor == 8 }
        if (hasCompatibleMetadataVersionWithApi18) return true
        // Non-strict examples: 1.9.0 against 2.1 keeps 2.1 and passes, while 2.0.0 against 1.9
        // keeps 1.9 and fails because 2.0 is greater.
        return isCompatibleLocal(metadataVersionFromLanguageVersion.coerceToSupported(strictSemantics))
    }

    private fun isCompatibleLocal(other: MetadataVersion): Boolean {
        return when {
            // Version 1.0 and every 0.x version are never compatible.
            major == 1 && minor == 0 -> false
            major == 0 -> false
            else -> !isGreaterThan(other)
        }
    }

    fun isStrictSemantics(): Boolean = strictSemantics

    private fun isGreaterThan(other: MetadataVersion): Boolean {
        return major > other.major ||
                major == other.major && minor > other.minor
    }

    fun coerceToSupported(strict: Boolean): MetadataVersion {
        val latestStable = when {
            strict -> V1_8_0
            else -> V1_9_0
        }
        // This is the oldest version due to lexicographical ordering
        return when {
            !latestStable.isGreaterThan(this) -> this
            else -> latestStable
        }
    }

    fun nextMinor(): MetadataVersion =
        when {
            // 1.9 rolls over to 2.0.0 instead of 1.10.0.
            major == 1 && minor == 9 -> MetadataVersion(2, 0, 0)
            else -> MetadataVersion(major, minor + 1, 0)
        }
}
