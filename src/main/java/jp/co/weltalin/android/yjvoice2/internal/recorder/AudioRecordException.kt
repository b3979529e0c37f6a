/*
 * Unchecked exception carrying an integer code; being a data class, two instances are equal when
 * their codes match.
 */
package jp.co.weltalin.android.yjvoice2.internal.recorder

data class AudioRecordException(val code: Int) : RuntimeException()
