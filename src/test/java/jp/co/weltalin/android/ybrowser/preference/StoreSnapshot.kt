package jp.co.weltalin.android.ybrowser.preference

import android.content.SharedPreferences

/** The app's preference stores are static and shared by every test: a test that resets them puts them back with this. */
class StoreSnapshot {
    private val files = listOf("downloadStore", "legacyStore", "internalStore")
        .mapNotNull { BasePreferenceStore::class.java.getDeclaredField(it).apply { isAccessible = true }.get(null) }
        .map { BasePreferenceStore::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.get(it) as SharedPreferences }
    private val saved = files.map { it.all.toMap() }

    /** Takes [key] out of every store, as on a phone where it was never set. */
    fun remove(key: String) = files.forEach { it.edit().remove(key).commit() }

    /** Each stored value goes back through the editor method of its type. */
    fun restore() = files.zip(saved).forEach { (file, values) ->
        val editor = file.edit().clear()
        for ((key, value) in values) {
            val put: (SharedPreferences.Editor) -> Any = when (value) {
                is Boolean -> { e -> e.putBoolean(key, value) }
                is Int -> { e -> e.putInt(key, value) }
                is Long -> { e -> e.putLong(key, value) }
                is Float -> { e -> e.putFloat(key, value) }
                is Set<*> -> { e -> e.putStringSet(key, value.map(Any?::toString).toSet()) }
                else -> { e -> e.putString(key, value?.toString()) }
            }
            put(editor)
        }
        editor.commit()
    }
}
