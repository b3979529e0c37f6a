/*
 * Builds an SdkConfig from a JSON string by reading a targetVersion object and a hostUrls object.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

import org.json.JSONException
import org.json.JSONObject

internal object SdkConfigParser {
  @Throws(JSONException::class)
  fun parse(value: String): SdkConfig {
    val jsonObject = JSONObject(value)
    // getJSONObject and getString throw JSONException when a key is missing or has the wrong type,
    // so no partial config is ever returned.
    val version = TargetVersion(
        min = jsonObject.getJSONObject("targetVersion").getString("min"),
        max = jsonObject.getJSONObject("targetVersion").getString("max"))

    val urls = HostUrls(
        recognize = jsonObject.getJSONObject("hostUrls").getString("recognize"),
        feedback = jsonObject.getJSONObject("hostUrls").getString("feedback"),
        queryseg = jsonObject.getJSONObject("hostUrls").getString("queryseg"))

    return SdkConfig(version, urls)
  }
}
