/*
 * Builds the portal top module of a widget, whose icon and target address are decided per call
 * rather than fixed. createRemoteViews creates the WidgetViewBuilder first and reads isTextWhite
 * from it to pick the white or red logo. It then asks SearchUrlProvider for an address based on
 * the signed-in user id, stores both in mutable fields and only after that calls
 * buildRemoteViewsFor.
 */
package appwidget.service

import account.AccountManager
import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider

class YahooJapanWidget : WidgetViewFactory, WidgetModuleAttribute {

    private val moduleNameId = R.string.yahoo_japan

    /**
     * Holds -1 until createRemoteViews sets it, so getIconId must not be relied on before that
     * call.
     */
    private var iconId = -1

    private var url = ""

    private val packageName = ""
    private val action = "yjtop"
    private val requestCode = 418

    private fun getLogoResId(isTextWhite: Boolean): Int = if (isTextWhite) R.drawable.ic_ylogo_white else R.drawable.ic_ylogo_red

    override fun getRequestCode() = requestCode

    override fun getUrl() = packageName

    override fun getModuleNameId() = moduleNameId

    /**
     * getTitle returns the address most recently stored by setTitle.
     */
    override fun getTitle() = url

    override fun getAction() = action

    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val builder = WidgetViewBuilder(context, widgetType, this)
        val userId = AccountManager.get(context).userId
        setIconId(getLogoResId(builder.isTextWhite))
        // A missing user id becomes an empty string via orEmpty, so the provider is still called
        // when nobody is signed in.
        setTitle(SearchUrlProvider.getSearchUrl(userId.orEmpty(), context))
        return builder.buildRemoteViewsFor()
    }

    override fun getIconId(): Int = iconId

    fun setIconId(iconId: Int) {
        this.iconId = iconId
    }

    fun setTitle(title: String) {
        url = title
    }
}
