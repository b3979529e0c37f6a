/*
 * An immutable tab-list command that carries its origin, an optional URL and two tab-placement
 * flags. It can only be built through the companion factories, because the constructor is private.
 * Each factory fixes the Command and fills in the other fields, and most of them force isAddNewTab
 * to true and addToNextTab to false. The nested From enum records where the request came from, and
 * isMainActivity and isIntentWithoutUrl let consumers branch on that origin.
 */
package jp.co.weltalin.android.ybrowser.browser.event

import android.text.TextUtils

class TabListEvent private constructor(
    val command: Command,
    val from: From,
    val url: String? = null,
    val isAddNewTab: Boolean = true,
    val addToNextTab: Boolean = false
) {
    /**
     * タブリストの State を生成するための Factory。
     * これを使うことで TabListEvent の primary constructor を直接使うことなくタブの追加を作成できる。
     */
    @Suppress("MemberVisibilityCanPrivate")
    companion object Factory {

        fun launchTabList(from: From): TabListEvent =
            TabListEvent(
                Command.LAUNCH_TAB_LIST, from, null,
                isAddNewTab = true, addToNextTab = false
            )

        fun addNewTab(from: From): TabListEvent =
            TabListEvent(
                Command.ADD_NEW_TAB, from, null,
                isAddNewTab = true, addToNextTab = false
            )

        fun addNewTabWithUrl(from: From, url: String?, addToNextTab: Boolean = false): TabListEvent =
            TabListEvent(
                Command.ADD_NEW_TAB_WITH_URL, from, url,
                isAddNewTab = true, addToNextTab = addToNextTab
            )

        /**
         * This is the only factory where isAddNewTab can be false; it still uses ADD_NEW_TAB and
         * always passes a null URL.
         */
        fun addNewTabWithFlags(from: From, isAddNewTab: Boolean, addToNextTab: Boolean = false): TabListEvent =
            TabListEvent(
                Command.ADD_NEW_TAB, from, null,
                isAddNewTab = isAddNewTab, addToNextTab = addToNextTab
            )

        fun addBackgroundTabWithUrl(from: From, url: String?, addToNextTab: Boolean = false): TabListEvent =
            TabListEvent(
                Command.ADD_BACKGROUND_TAB_WITH_URL, from, url,
                isAddNewTab = true, addToNextTab = addToNextTab
            )

        fun removeAllTabs(from: From): TabListEvent = TabListEvent(
            Command.REMOVE_ALL_TAB, from, null,
            isAddNewTab = true, addToNextTab = false
        )

        fun removeAllConfirm(from: From): TabListEvent = TabListEvent(
            Command.REMOVE_ALL_CONFIRM, from, null,
            isAddNewTab = true, addToNextTab = false
        )

        /**
         * Keeps the caller's origin and URL only when both are given; if either is null, both are
         * dropped, so cannotAddMore(TAB_LIST, null) yields From.NONE with a null URL.
         */
        @JvmStatic
        fun cannotAddMore(
            from: From? = null,
            url: String? = null
        ): TabListEvent =
            if (from != null && url != null) {
                TabListEvent(
                    Command.CANNOT_ADD_MORE, from, url,
                    isAddNewTab = true, addToNextTab = false
                )
            } else {
                TabListEvent(
                    Command.CANNOT_ADD_MORE, From.NONE, null,
                    isAddNewTab = true, addToNextTab = false
                )
            }

        fun showLastTab(from: From, url: String? = null): TabListEvent {
            return TabListEvent(
                Command.SHOW_LAST_TAB, from, url,
                isAddNewTab = true, addToNextTab = false
            )
        }

        /**
         * Same as cannotAddMore() with no arguments: CANNOT_ADD_MORE from NONE with no URL.
         */
        @JvmStatic
        fun createDefault(): TabListEvent = cannotAddMore()
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an INTENT event with either one counts as
     * having no URL.
     */
    fun isIntentWithoutUrl(): Boolean {
        return from == From.INTENT && TextUtils.isEmpty(url)
    }

    enum class Command {
        LAUNCH_TAB_LIST,
        ADD_NEW_TAB,
        REMOVE_ALL_TAB,
        REMOVE_ALL_CONFIRM,
        ADD_NEW_TAB_WITH_URL,
        ADD_BACKGROUND_TAB_WITH_URL,
        CANNOT_ADD_MORE,
        SHOW_LAST_TAB
    }

    @Suppress("MemberVisibilityCanPrivate")
    enum class From {
        FOOTER,
        QUICK_CONTROL,
        TAB_LIST,
        INTENT,
        DIALOG,
        SETTINGS,
        RTTS,
        NONE,
        SEARCH,
        SEARCH_LINK,
        BAUM,
        BOOKMARK;

        /**
         * True only for FOOTER and QUICK_CONTROL; every other origin, including NONE, gives false.
         */
        val isMainActivity: Boolean
            get() = when (this) {
                FOOTER, QUICK_CONTROL -> true
                else -> false
            }
    }
}
