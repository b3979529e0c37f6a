/*
 * Formats a media type string: type/subtype, then semicolon-joined key=value parameters, with
 * null-valued parameters left out.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params

internal class ContentType(
    private val type: String,
    private val subtype: String,
    private val args: Map<String, Any?>
) {
    override fun toString(): String {
        // For example, args {x=1, y=null} give "a/b;x=1", and all-null args give "a/b;" with the
        // semicolon left in.
        return "$type/$subtype;${args.toArgsString()}"
    }

    private fun Map<String, Any?>.toArgsString(): String = this
        .filter { it.value != null }
        .map { "${it.key}=${it.value}" }
        .joinToString(";")
}
