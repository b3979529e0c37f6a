/*
 * Picks which parts of the search widget to show, and its label text, from the widget width. Every
 * field starts at 0, which is View.VISIBLE, so each branch only hides parts by setting View.GONE.
 * create simply delegates to buildLayout. Widths up to 230 step down through four tiers by size.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.content.Context
import android.view.View
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.widget.SearchWidgetSetting

class SearchWidgetLayout {
    var labelVisibility: Int = 0
    var searchBoxVisibility: Int = 0
    var micVisibility: Int = 0
    var logoVisibility: Int = 0
    var text: String = ""

    companion object {
        private fun buildLayout(context: Context, widthWidget: Int, searchWidgetSetting: SearchWidgetSetting): SearchWidgetLayout {
            // Examples by width: 200 keeps the label with the short search text and shows the mic
            // according to the setting. 150 also hides the mic. 120 hides the label too but keeps
            // the logo. 100, 0 or any negative value other than -1 hides the logo as well.
            return if (widthWidget <= 230 && widthWidget != -1) {
                if (widthWidget >= 184) {
                    SearchWidgetLayout().apply {
                        text = context.getString(R.string.search)
                        searchBoxVisibility = View.GONE
                        micVisibility = searchWidgetSetting.getVoiceSearchVisibility()
                    }
                } else if (widthWidget >= 144) {
                    SearchWidgetLayout().apply {
                        text = context.getString(R.string.search)
                        searchBoxVisibility = View.GONE
                        micVisibility = View.GONE
                    }
                } else if (widthWidget >= 102) {
                    // In this tier and the one below, text stays at its default because the label
                    // is hidden.
                    SearchWidgetLayout().apply {
                        labelVisibility = View.GONE
                        searchBoxVisibility = View.GONE
                        micVisibility = View.GONE
                    }
                } else {
                    SearchWidgetLayout().apply {
                        labelVisibility = View.GONE
                        searchBoxVisibility = View.GONE
                        micVisibility = View.GONE
                        logoVisibility = View.GONE
                    }
                }
            } else {
                // 幅が230を超える場合と-1の場合は検索設定に従う
                SearchWidgetLayout().apply {
                    text = context.getString(R.string.search_yahoo)
                    // In the wide layout, searchBoxVisibility is taken from the QR code visibility
                    // setting.
                    searchBoxVisibility = searchWidgetSetting.getQrCodeVisibility()
                    micVisibility = searchWidgetSetting.getVoiceSearchVisibility()
                }
            }
        }

        /**
         * Every width maps to a layout.
         */
        fun create(widthWidget: Int, context: Context, searchWidgetSetting: SearchWidgetSetting): SearchWidgetLayout {
            return buildLayout(context, widthWidget, searchWidgetSetting)
        }
    }
}
