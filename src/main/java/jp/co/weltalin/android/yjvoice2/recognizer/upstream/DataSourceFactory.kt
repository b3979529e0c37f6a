/*
 * Supplies a DataSource through create, leaving the concrete source to implementations.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

interface DataSourceFactory {
    fun create(): DataSource
}
