/*
 * Holds an application's name and version string, with equality and copy provided by the data
 * class.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

data class ApplicationData(val name: String, val version: String)
