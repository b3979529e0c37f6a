/*
 * Gives callers a way to obtain a Yjvoice2ApiCaller without building one themselves.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

internal interface Yjvoice2ApiCallerFactory {
    fun create(): Yjvoice2ApiCaller
}
