/*
 * Wraps one private SharedPreferences file and stores strings under the names of Key entries, so
 * callers can use only the enum keys.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.persistance

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesAccessor(private val sharedPreferences: SharedPreferences) {
  constructor(context: Context) : this(
      context.getSharedPreferences(
          PREF_NAME, Context.MODE_PRIVATE))

  fun getString(key: Key): String? {
    // Returns null when the key was never stored or has been removed.
    return sharedPreferences.getString(key.name, null)
  }

  fun put(key: Key, value: String) {
    // apply writes asynchronously and reports no failure to the caller.
    sharedPreferences.edit().putString(key.name, value).apply()
  }


  fun remove(key: Key) {
    sharedPreferences.edit().remove(key.name).apply()
  }

  enum class Key {
    TERM_ID
  }

  companion object {
    private const val PREF_NAME = "vui_tm_i"
  }
}
