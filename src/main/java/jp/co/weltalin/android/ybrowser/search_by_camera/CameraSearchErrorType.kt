/*
 * Enumerates camera search failures. Each type pairs a string array (title at index 0, subtext at
 * index 1) with a message string, a UltConst value and a help flag. The companion maps image
 * search API codes and HTTP responses to a type. A type travels through a Bundle as its ordinal
 * and is read back with detachFrom.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.content.Context
import android.os.Bundle

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.UltConst

import okhttp3.Response

enum class CameraSearchErrorType(
    @ArrayRes private val arrayRes: Int,
    @StringRes val messageId: Int,
    val slk: UltConst,
    val hasHelp: Boolean = false
) {
    SIGNAL_ERROR(
        R.array.error_signal_type, R.string.error_signal_type, UltConst.SLK_SIGNAL
    ),
    SERVER_DOWN_ERROR(
        R.array.error_server_down_type,
        R.string.error_server_down_type,
        UltConst.SLK_SHOPPING
    ),
    MAX_SIZE_ERROR(
        R.array.error_max_size_type,
        R.string.error_max_size_type,
        UltConst.SLK_OTHERS
    ),
    DETECTION_ERROR(
        R.array.error_others_type,
        R.string.error_others_type,
        UltConst.SLK_DETECTION,
        hasHelp = true
    ),
    NO_ITEM_ERROR(
        R.array.error_detection_type,
        R.string.error_detection_type,
        UltConst.SLK_OTHERS,
        hasHelp = true
    ),
    OCR_NO_ITEM_ERROR(
        R.array.error_ocr_detection_type,
        R.string.error_ocr_detection_type,
        UltConst.SLK_OTHERS
    ),
    SIMILAR_PARSON_ERROR(
        R.array.error_others_type, R.string.error_others_type, UltConst.SLK_OTHERS
    ),
    FORBIDDEN_ERROR(
        R.array.error_forbidden_category_type,
        R.string.error_forbidden_category_type,
        UltConst.SLK_FORBIDDEN,
        hasHelp = true
    ),
    OTHERS_ERROR(
        R.array.error_others_type,
        R.string.error_others_type,
        UltConst.SLK_OTHERS,
        hasHelp = true
    );

    companion object {
        private val key = CameraSearchErrorType::class.java.name

        const val CODE_NETWORK_ERROR = 511

        /**
         * A missing key yields -1, which fromIndex turns into null; reordering the constants
         * changes what stored ordinals mean.
         */
        fun detachFrom(bundle: Bundle) = fromIndex(bundle.getInt(key, -1))

        /**
         * Returns null for any index outside the constant range, including negatives.
         */
        fun fromIndex(index: Int) = values().getOrNull(index)

        /**
         * Expects an array from getStringArray; an empty array throws.
         */
        fun getTitle(arrays: Array<String>): String {
            return arrays[0]
        }

        fun getSubText(arrays: Array<String>): String {
            return arrays[1]
        }

        /**
         * Maps an image search API error code to an error type using its last two digits.
         */
        fun getTypeFromErrorCode(code: Int): CameraSearchErrorType {
            // For codes of 5000 and above, a is the tens digit and b the units digit. The checks
            // run in order: units 4 first, then any 1, then 3, then 2. For example, 5032 gives a=3
            // and b=2, so NO_ITEM_ERROR, and 5024 gives SERVER_DOWN_ERROR.
            if (code >= 5000) {
                val a = (code % 100) / 10
                val b = code % 10
                return if (b == 4) {
                    SERVER_DOWN_ERROR
                } else if (a == 1 || b == 1) {
                    SERVER_DOWN_ERROR
                } else if (a == 3 || b == 3) {
                    NO_ITEM_ERROR
                } else if (a == 2 || b == 2) {
                    DETECTION_ERROR
                } else {
                    OTHERS_ERROR
                }
            } else {
                // Below 5000, only 500 and 510 are recognised; every other code, negatives
                // included, becomes OTHERS_ERROR.
                return if (code == 500) {
                    SERVER_DOWN_ERROR
                } else if (code == 510) {
                    MAX_SIZE_ERROR
                } else {
                    OTHERS_ERROR
                }
            }
        }

        fun getTypeFromResponseCode(response: Response): CameraSearchErrorType {
            // 4xx maps to SIGNAL_ERROR, 500 and 501 to their own types, and 502–599 to
            // SERVER_DOWN_ERROR; for example 503 gives SERVER_DOWN_ERROR and 302 gives
            // OTHERS_ERROR.
            return when (response.code) {
                in 400 until 500 -> SIGNAL_ERROR
                500 -> DETECTION_ERROR
                501 -> FORBIDDEN_ERROR
                in 502 until 600 -> SERVER_DOWN_ERROR
                else -> OTHERS_ERROR
            }
        }

    }

    /**
     * Writes the ordinal under the class-name key and returns the same bundle for chaining.
     */
    fun attachTo(bundle: Bundle): Bundle {
        return bundle.apply {
            putInt(key, ordinal)
        }
    }

    fun getStringArray(context: Context): Array<String> {
        return context.resources.getStringArray(arrayRes)
    }

    /**
     * Every type except DETECTION_ERROR is shown in an error dialog.
     */
    fun useErrorDialog(): Boolean = this != DETECTION_ERROR
}
