/*
 * Validates the mobile traffic limit text after every edit and reports the result through Callback
 * as an invalid flag plus a string resource ID. afterTextChanged checks in a fixed order. Empty
 * text is valid and shows the plain helper text. Text that fails the decimal pattern is invalid,
 * with one of two error texts. Text that parses but falls outside the allowed range is invalid.
 * Anything else is valid. The two companion helpers are the pattern checks used by the second
 * step.
 */
package jp.co.weltalin.android.ybrowser.device_checker.traffic

import android.text.Editable

import com.google.android.material.textfield.TextInputLayout

import java.util.regex.Pattern

import textwatcher.ErrorClearingTextWatcher

import jp.co.weltalin.android.ybrowser.R

class MobileTrafficLimitWatcher(
    input: TextInputLayout?,
    private val callback: Callback
) : ErrorClearingTextWatcher(input) {

    interface Callback {
        /**
         * isInvalid switches the error state on or off, and message is a string resource ID that
         * is shown as helper text in both cases.
         */
        fun showValidation(isInvalid: Boolean, message: Int)
    }

    override fun afterTextChanged(text: Editable?) {
        val input = text.toString()

        if (input.isEmpty()) {
            // 未入力時はエラーにはしないがメッセージ表示
            callback.showValidation(isInvalid = false, message = R.string.mobile_traffic_limit_setting_dialog_helper_text)
            return
        }
        if (!isValidDecimal(input)) {
            // Text with any character other than a digit or a dot, such as "1a", gets error text
            // 1. Text made only of digits and dots that still breaks the pattern, such as "1..2"
            // or ".5", gets error text 2, which is also the out-of-range message.
            val helperTextId = if (hasNonNumericChars(input)) {
                R.string.mobile_traffic_limit_setting_dialog_helper_error_text_1
            } else {
                R.string.mobile_traffic_limit_setting_dialog_helper_error_text_2
            }
            callback.showValidation(isInvalid = true, message = helperTextId)
            return
        }

        // 範囲チェック(10MB 以上 999GB 以下)
        val validRange = 10485760L..1072668082176L
        // The bounds are 10 × 1024 × 1024 and 999 × 1024 × 1024 × 1024. A null result from
        // parseGigabytes is treated the same as an out-of-range value.
        val decimalNaturalValue = TrafficUsageHelper.parseGigabytes(input)
        if (decimalNaturalValue == null || decimalNaturalValue !in validRange) {
            callback.showValidation(isInvalid = true, message = R.string.mobile_traffic_limit_setting_dialog_helper_error_text_2)
            return
        }
        // 入力値はエラーでない
        callback.showValidation(isInvalid = false, message = R.string.mobile_traffic_limit_setting_dialog_helper_text)
    }

    companion object {
        fun isValidDecimal(input: String): Boolean {
            // 小数点は1回だけ使用可能かつ小数点で始まることはできない
            return Pattern.matches("^[0-9]+(\\.[0-9]+)?", input)
        }

        fun hasNonNumericChars(input: String): Boolean {
            // find() succeeds on the first disallowed character anywhere in the string, so "12,5"
            // returns true while "1.2.3" returns false.
            return Pattern.compile("[^0-9.]").matcher(input).find()
        }
    }
}
