/*
 * Records, per host, whether app links are accepted, storing every host as one JSON array of
 * AppLinkHost under a single user preference key. Writes load the whole list through getHostMap,
 * replace one entry and serialize all values back. Lookups parse the same JSON and index it by
 * host.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.ybrowser.setting.app_link.AppLinkHost

class AppLinkPreference(context: Context) {

    private val userPreferences: UserPreferences = UserPreferences(context)
    private val gson = Gson()
    private val hostsKey = Key.User.APP_LINK_HOSTS_STRING

    private fun toJson(hosts: Collection<AppLinkHost>): String =
        gson.toJson(hosts)


    /**
     * 指定のURLのホストを許可状態とともに記録する。
     * URLが無効な場合は記録せず何もしない。
     */
    fun setUrlAccepted(url: String?, isAccepted: Boolean) {
        // Null or empty URLs stop here; a URL that parses without a host is passed on and dropped
        // by setHostAccepted's own check.
        if (url.isNullOrEmpty()) {
            return
        }

        val host = Uri.parse(url).host
        setHostAccepted(host, isAccepted)
    }
    /**
     * 指定のホストを許可状態とともに記録する。
     * ホスト名が無効な場合は記録せず何もしない。
     */
    fun setHostAccepted(host: String?, isAccepted: Boolean) {
        if (host.isNullOrEmpty()) {
            return
        }
        val hostMap = getHostMap()
        // An existing entry for the host is overwritten in place, so each host appears once in the
        // saved list.
        hostMap[host] = AppLinkHost(host, isAccepted)
        userPreferences.putString(hostsKey, toJson(hostMap.values))
    }

    /**
     * 指定のURLから記録済みのホスト設定を取得する。
     * ホストが保存されていない場合はnullが返る。
     */
    fun findByUrl(url: String?): AppLinkHost? {
        val map = getHostMap()
        // A null URL, or one with no host, gives a null key, which the parsed map never holds, so
        // the result is null.
        val host = if (url != null) Uri.parse(url).host else null
        return map[host]
    }


    /**
     * 保存されているHost情報をまとめたMapを取得する。
     */
    fun getHostMap(): MutableMap<String, AppLinkHost> {
        val savedString = userPreferences.getString(hostsKey, "")

        if (savedString.isEmpty()) {
            return linkedMapOf()
        }

        // 空じゃなければ、保存されているものから出す
        val hostList = gson.fromJson<List<AppLinkHost>>(savedString, HostListType().type)
        // If the saved list repeats a host, the later entry wins; the resulting map keeps the
        // saved order.
        return hostList
            .map { it.host to it }
            .toMap()
            .toMutableMap()
    }

    private class HostListType : TypeToken<List<AppLinkHost>>()

}
