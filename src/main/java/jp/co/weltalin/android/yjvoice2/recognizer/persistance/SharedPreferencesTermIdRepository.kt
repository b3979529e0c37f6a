/*
 * Persists a single term ID string through SharedPreferencesAccessor under the TERM_ID key; the
 * Context constructor opens the accessor's private preferences file, while the primary constructor
 * takes an accessor directly.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.persistance

import android.content.Context

class SharedPreferencesTermIdRepository(private val sharedPreferencesAccessor: SharedPreferencesAccessor) :
    TermIdRepository {
  constructor(context: Context) : this(SharedPreferencesAccessor(context))

  override fun find(): String? {
    return sharedPreferencesAccessor.getString(SharedPreferencesAccessor.Key.TERM_ID)
  }

  override fun remove() {
    sharedPreferencesAccessor.remove(SharedPreferencesAccessor.Key.TERM_ID)
  }

  override fun set(termId: String) {
    sharedPreferencesAccessor.put(
        SharedPreferencesAccessor.Key.TERM_ID, termId)
  }
}
