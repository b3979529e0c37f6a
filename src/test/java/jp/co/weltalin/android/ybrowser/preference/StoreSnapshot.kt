package jp.co.weltalin.android.ybrowser.preference

import android.content.SharedPreferences

/** The app's preference stores are static and shared by every test: a test that resets them puts them back with this. */
class StoreSnapshot {
    private val files = listOf("downloadStore", "legacyStore", "internalStore")
        .mapNotNull { BasePreferenceStore::class.java.getDeclaredField(it).apply { isAccessible = true }.get(null) }
        .map { BasePreferenceStore::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.get(it) as SharedPreferences }
    private val saved = files.map { it.all.toMap() }

    fun restore() = files.zip(saved).forEach { (file, values) ->
        val editor = file.edit().clear()
        values.forEach { (key, value) ->
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
                else -> editor.putString(key, value as String?)
            }
        }
        editor.commit()
    }
}
