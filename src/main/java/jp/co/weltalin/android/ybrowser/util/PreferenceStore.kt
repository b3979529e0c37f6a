package jp.co.weltalin.android.ybrowser.util

import android.content.Context

/**
 * The install-time parameters (fr, model, prein, device, update_xml ...) that a preinstalled
 * build is given. They are kept in their own preferences file; a key nobody stored reads as null.
 */
class PreferenceStore(context: Context) {

    private val preferences =
        context.applicationContext.getSharedPreferences("install_params", Context.MODE_PRIVATE)

    fun getValue(key: String): String? = preferences.getString(key, null)

    fun putValues(values: Map<String, String>) =
        preferences.edit().apply { values.forEach { (key, value) -> putString(key, value) } }.apply()
}
