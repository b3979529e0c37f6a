/*
 * Carries one nullable string value as an immutable data result.
 */
package app.acookie

data class GetValueOutput(
    val value: String?
)
