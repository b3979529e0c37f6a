/*
 * Lists the hosts stored in AppLinkPreference and, for each one, the installed app that would open
 * a link to it. onCreateView inflates the layout, builds a vertical RecyclerView whose adapter
 * reports check changes to the logger, and then calls loadHosts. loadHosts asks findHandlerAppInfo
 * to resolve each host through a browsable VIEW intent. When no hosts are stored, the title
 * switches to an empty-list message and the header group is hidden. The logger is created before
 * the adapter so that its callback and the final item-count log can use it.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppLinkPreference
import jp.co.weltalin.android.ybrowser.setting.app_link.AppLinkAdapter
import jp.co.weltalin.android.ybrowser.ult.AppLinkSettingLog
import jp.co.weltalin.android.ybrowser.util.CrashReporter

class AppLinkListFragment : Fragment() {

    /**
     * Assigned in onCreateView; until then the adapter callback and the view log do nothing,
     * because they use a safe call.
     */
    private var logger: AppLinkSettingLog? = null

    private fun findHandlerAppInfo(host: String): ApplicationInfo? {
        var url = "https://$host/"
        if (host == "news.weltalin.co.jp") {
            url += "pickup/"
        } else if (host == "detail.chiebukuro.weltalin.co.jp") {
            url += "qa/question_detail/q1"
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            data = Uri.parse(url)
        }

        return try {
            val packageManager = requireContext().packageManager

            @Suppress("DEPRECATION")
            val resolveInfo = packageManager.resolveActivity(intent, 0)
            // A missing resolution or activity returns null from the whole function, so the host
            // is shown with no handler app.
            val packageName = resolveInfo?.activityInfo?.packageName ?: return null
            if (packageName != "android") {
                // 解決されたアプリの情報を返す
                packageManager.getApplicationInfo(packageName, 0)
            } else {
                // 選択ダイアログ (android) に解決されたときは null を返す
                null
            }
        } catch (e: Exception) {
            // Any failure, such as getApplicationInfo not finding the package, is reported and
            // treated the same as having no handler.
            CrashReporter.recordException(requireContext(), e)
            null
        }
    }

    private fun loadHosts(adapter: AppLinkAdapter, preference: AppLinkPreference, view: View) {
        val hostMap = preference.getHostMap()
        if (hostMap.isEmpty()) {
            // The title view is looked up as nullable and skipped if absent, but group_header is
            // assumed to exist.
            view.findViewById<TextView?>(R.id.text_title_app_link)?.apply {
                text = requireContext().getString(R.string.message_explain_app_link_empty)
            }
            view.findViewById<View>(R.id.group_header).visibility = View.GONE
        } else {
            // Resolution runs synchronously once per host while the view is being created; appInfo
            // is set before the entry is handed to the adapter.
            hostMap.values.forEach {
                it.appInfo = findHandlerAppInfo(it.host)
                adapter.prependHost(it)
            }
            // Issued once after every host has been added, rather than once for each insert.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_app_link, container, false)
        val context = requireContext()
        logger = AppLinkSettingLog(context)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_app_link).apply {
            layoutManager = LinearLayoutManager(this@AppLinkListFragment.context, RecyclerView.VERTICAL, false)
        }
        val adapter = AppLinkAdapter(context) { position, isChecked ->
            logger?.logCheckClick(position, isChecked)
        }
        recyclerView.adapter = adapter
        val preference = AppLinkPreference(requireContext())
        loadHosts(adapter, preference, view)
        // Logged after loadHosts so the count reflects the hosts that were loaded.
        logger?.logCheckView(adapter.itemCount)
        return view
    }
}
