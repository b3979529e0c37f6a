/*
 * Checks the maps that several loggers hand to CustomLogSender. sentBy captures only the entries
 * sent during a block, so earlier logs from app start do not interfere. Each test drives one
 * logger family and compares fields such as type, sec, slk, pos, params and the nested link
 * modules. In a view log, the links list holds modules. Each module has a _cl_module name and its
 * own links list, and each link has a name and optional params.
 */
package jp.co.weltalin.android.ybrowser.ult

import androidx.test.core.app.ApplicationProvider
import app.camera.logging.SimilarPersonLog
import jp.co.weltalin.android.customlog.CustomLogAnalytics
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.person.SimilarityRank
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UltLoggersTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** Runs block and returns what it sent. */
    private fun sentBy(block: () -> Unit): List<CustomLogMap> {
        // The helper counts entries before the block and drops that many afterwards, so the result
        // holds only entries sent during the block.
        val before = CustomLogSender.sent().size
        block()
        return CustomLogSender.sent().drop(before)
    }

    /**
     * Returns the name of each link in one module. The casts fail if the module is not a map whose
     * links entry is a list of maps.
     */
    @Suppress("UNCHECKED_CAST")
    private fun linkNames(module: Any?) =
        ((module as Map<String, Any?>)["links"] as List<Map<String, Any?>>).map { it["name"] }

    // UltLogSender family: one screen view and one click of the text size panel.
    @Test
    fun textSizeViewAndClickMaps() {
        val logger = TextSizeLog(context)
        // single() also asserts that exactly one log was sent.
        val view = sentBy { logger.sendViewLog() }.single()
        assertEquals("view", view["type"])
        assertEquals(mapOf("pagetype" to "settings", "conttype" to "page", "status" to "logout"), view["params"])
        // The text size view carries one module, text_size, and its links are checked in panel
        // order.
        val module = (view["links"] as List<*>).single() as Map<*, *>
        assertEquals("text_size", module["_cl_module"])
        assertEquals(listOf("default", "plus", "minus", "handle"), linkNames(module))

        val click = sentBy { logger.logTextSizeDefaultClick() }.single()
        // A click log carries its section, link name and position as flat fields. The default
        // button sits at position 1.
        assertEquals(listOf("click", "text_size", "default", "1"), listOf(click["type"], click["sec"], click["slk"], click["pos"]))
    }

    @Test
    fun viewLogSendsOnlyItsOwnSectionsAndLinkParams() {
        val logger = UltLogSender(context)
        val first = UltLogSender.SecLinkBuilder(UltConst.SEC_TEXT_SIZE.value)
        // The extra site param travels with the link. The position is merged into the same params
        // map under _cl_position, as asserted below.
        first.addLinks(UltLogSender.SlkPos(UltConst.SLK_PLUS.value, "1", hashMapOf("site" to "news")))
        val second = UltLogSender.SecLinkBuilder(UltConst.SEC_FOOTER.value)
        second.addLinks(UltLogSender.SlkPos(UltConst.SLK_BKM.value, "0"))
        val logs = sentBy {
            // Two view logs are sent in a row, and the second must not carry the first's module.
            // So each call sends only the builder passed to it.
            logger.sendViewLog(logger.createPageParams(), first)
            // contType replaces the page's content type, so conttype is blank in the second log.
            logger.sendViewLog(logger.createPageParams(contType = UltConst.CONT_TYPE_BLANK), second)
        }
        @Suppress("UNCHECKED_CAST")
        val link = ((logs[0]["links"] as List<Map<String, Any?>>).single()["links"] as List<Map<String, Any?>>).single()
        assertEquals(mapOf("site" to "news", "_cl_position" to "1"), link["params"])
        assertEquals(listOf("footer"), (logs[1]["links"] as List<*>).map { (it as Map<*, *>)["_cl_module"] })
        assertEquals("blank", (logs[1]["params"] as Map<*, *>)["conttype"])
    }

    @Test
    fun contextMenuIdsMapToLinkNamesWithUnknownFallback() {
        val logger = ContextMenuLogger(context)
        logger.addContextMenuLink(jp.co.weltalin.android.ybrowser.R.id.context_menu_copy_link)
        // 0 is not a known menu id. It is mapped to the link name unknown rather than skipped.
        logger.addContextMenuLink(0)
        val logs = sentBy {
            logger.sendViewLog()
            logger.logContextMenuClick(jp.co.weltalin.android.ybrowser.R.id.context_menu_open_new_tab)
        }
        assertEquals(listOf("copy_link", "unknown"), linkNames((logs[0]["links"] as List<*>).single()))
        // The open-new-tab click is logged under section context_menu_anchor with link name
        // open_new.
        assertEquals(listOf("context_menu_anchor", "open_new"), listOf(logs[1]["sec"], logs[1]["slk"]))
    }

    // MainLogger family: the browser screen's view, and submenu rows that have no link name
    @Test
    fun mainScreenViewAndSubmenuRows() {
        val logger = MainLogger(context)
        val view = sentBy { logger.sendViewLog() }.single()
        assertEquals(listOf("header", "footer"), (view["links"] as List<*>).map { (it as Map<*, *>)["_cl_module"] })
        assertEquals("browser", (view["params"] as Map<*, *>)["pagetype"])

        // EMPTY has no link name, so it is left out of the submenu module. The other two map to
        // reload and finish.
        val items = listOf(SubmenuItem.RELOAD, SubmenuItem.EMPTY, SubmenuItem.SHUTDOWN)
        val submenu = sentBy { logger.sendSubmenuViewLog(items) }.single()
        assertEquals(listOf("reload", "finish"), linkNames((submenu["links"] as List<*>).single()))
        // A click on EMPTY sends nothing at all.
        assertTrue(sentBy { logger.sendSubmenuItemClickLog(SubmenuItem.EMPTY) }.isEmpty())
    }

    // the similar-person result view keeps its page id and gives the camera mode a key of its own
    @Test
    fun similarPersonResultViewKeepsItsUiidBesideTheMode() {
        val person = PersonResultData("Taro", null, 90, null, null, null, null, null)
        val view = sentBy {
            // The result view may send more than one log, so the first entry of type view is
            // taken.
            SimilarPersonLog(context, "widget").sendSimilarPersonResultView(PersonApiResult(listOf(person)), CameraMode.SIMILAR_PERSON, SimilarityRank.FIRST)
        }.first { it["type"] == "view" }
        val params = view["params"] as Map<*, *>
        // uiid and mode are separate keys, so the camera mode does not overwrite the page id.
        assertEquals(listOf("similar_person_result", "similar_person"), listOf(params["uiid"], params["mode"]))
    }

    // ScreenLogger family
    @Test
    fun screenLoggerSendsScreenNameAndNeedsOneOfItsKeys() {
        // ScreenName.BROWSER is sent under screen_name as browser-top.
        val log = sentBy { ScreenLogger.builder().screenName(ScreenName.BROWSER).build(context).sendScreenView() }.single()
        assertEquals("browser-top", (log["params"] as Map<*, *>)["screen_name"])

        // A logger built from a space id alone can be built, but it sends no screen view.
        assertTrue(sentBy { ScreenLogger.builder().spaceId("2080").build(context).sendScreenView() }.isEmpty())
        // Building with neither a screen name nor a space id throws IllegalArgumentException.
        val thrown = runCatching { ScreenLogger.builder().build(context) }.exceptionOrNull()
        assertTrue(thrown is IllegalArgumentException)
    }

    // customlog family: the link-module and session rules of the SDK's own classes
    @Test
    fun linkModuleAndSessionRules() {
        val data = CustomLogMap().apply { put("k", "v") }
        // addLinks("") adds no link. addLinks("a", "") adds link a, and the empty second argument
        // adds no params key.
        val module = CustomLogLinkModuleCreator().setModule("sec", data).addLinks("").addLinks("a", "").get()
        // The module's _cl_module entry holds both its name and the data map passed to setModule.
        assertEquals(mapOf("name" to "sec", "params" to data), module["_cl_module"])
        assertEquals(listOf("a"), linkNames(module))
        assertFalse((module["links"] as List<*>).any { (it as Map<*, *>).containsKey("params") })

        // With an empty first argument, the log is sent with sender app, and the refer value
        // passes through.
        val session = sentBy { CustomLogAnalytics.sessionActive(context, "", "push") }.single()
        assertEquals(listOf("session_active", "app", "push"), listOf(session["name"], session["sender"], session["refer"]))
    }
}
