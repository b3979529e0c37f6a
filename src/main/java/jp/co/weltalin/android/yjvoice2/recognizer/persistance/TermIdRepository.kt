/*
 * Stores, reads and clears one term ID; find yields null when absent.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.persistance

interface TermIdRepository {
  fun find(): String?

  fun remove()

  fun set(termId: String)
}
