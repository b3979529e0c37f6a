/*
 * Supplies the SdkConfig; get may throw JSONException while producing it.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

import org.json.JSONException

internal interface SdkConfigRepository {
  @Throws(JSONException::class)
  fun get(): SdkConfig
}
