/*
 * Fixed set of bucket values with lowercase output and a case-insensitive lookup.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.enums

import java.util.Locale

enum class Bucket {
    WEB, SHARE, RESEARCH, GALLERY, CAMERA, TRIMMING, OTHER;

    fun lowerCase(): String {
        return name.lowercase(Locale.ROOT)
    }

    companion object {
        /**
         * Ignores case, so "Web" gives WEB; null or unknown names give OTHER.
         */
        fun findByName(name: String?): Bucket {
            return values().find { it.name.equals(name, true) } ?: OTHER
        }
    }
}
