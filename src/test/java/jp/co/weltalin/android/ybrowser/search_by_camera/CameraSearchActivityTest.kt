package jp.co.weltalin.android.ybrowser.search_by_camera

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import android.graphics.Bitmap
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import java.time.Duration
import jp.co.weltalin.android.ybrowser.HostCamera
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionView
import jp.co.weltalin.android.ybrowser.search_by_camera.result.ShortcutSuggestionType
import jp.co.weltalin.android.ybrowser.search_by_camera.result.ShortcutSuggestionView
import jp.co.weltalin.android.ybrowser.preference.ShortcutSuggestPreference
import jp.co.weltalin.android.ybrowser.util.AppWidgetClass
import android.appwidget.AppWidgetManager
import android.content.pm.ShortcutManager
import android.widget.ScrollView
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.DetectionType
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragmentViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkImagesAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.result.SpotContentViewHolder
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CameraResultTrimmingFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrPreviewLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.CameraSearchWashingMarkConfirmFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LipSearcher
import jp.co.weltalin.android.ybrowser.search_by_camera.select_images.SelectImageActivity
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import org.junit.After
import org.junit.Assert.assertTrue
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.CameraModesStandIn
import standin.CameraSearchStandIn
import standin.StandInResponse
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraSearchActivityTest {

    @After
    fun stopServer() = StandInServer.stop()

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Lets two seconds pass, the main looper's clock moving with real time (the app posts some results after a delay). */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }

    /** Waits up to ten seconds for what the app does on its own threads (CameraX, ML Kit, the network), the clock moving as in [settle]. */
    private fun waitFor(condition: () -> Boolean) = repeat(100) { if (!condition()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) } }

    /** Agrees to the search terms on the camera screen once (the agreement is kept), and closes that screen. */
    private fun agreeToTerms(app: Application) {
        CameraSearchActivity.startActivity(app, CameraSearchFrom.LAUNCHER)
        val screen = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        screen.get().findViewById<View>(R.id.use_image_search_button).performClick()
        // closed as Android closes it, so its camera view no longer binds the camera that the next screen uses
        screen.get().finish()
        screen.pause().stop().destroy()
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** Once the terms are agreed the camera screen shows one strip of modes; the sample popup and the QR setting wait for their turn. */
    @Test
    fun agreedCameraScreenShowsOneModeStrip() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CameraSearchActivity.startActivity(app, CameraSearchFrom.LAUNCHER)
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.use_image_search_button).performClick()
        settle()
        val shown = shownTexts(activity)
        assertEquals(shown.toString(), 1, shown.count { it == activity.getString(R.string.camera_search_tab_spot) })
        assertTrue(shown.toString(), shown.none { it == activity.getString(R.string.text_camera_search_sample_hide_permanently)
            || it == activity.getString(R.string.text_camera_search_qr_open_result) })
        // the preview leaves the shutter, the mode strip and the controls beside them on the screen
        for (id in listOf(R.id.search_image_button, R.id.recycler_bottom_tab, R.id.camera_search_back, R.id.switch_camera, R.id.image_gallery_button, R.id.image_more))
            assertTrue(activity.resources.getResourceEntryName(id), activity.findViewById<View>(id).getGlobalVisibleRect(android.graphics.Rect()))
    }

    /** A mode's "another picture" button: the picker opens, and the picked picture is searched in that mode. */
    private fun searchPickedPicture(mode: CameraMode): CameraSearchActivity {
        CameraSearchStandIn.register()
        CameraModesStandIn.register()
        StandInServer.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        agreeToTerms(app)
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        CameraSearchActivity.startAndLaunchChooser(app, CameraSearchFrom.LAUNCHER, mode)
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { it.intent.component?.className?.endsWith("SelectImageActivity") == true }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
        return activity
    }

    private fun shownTexts(activity: Activity) = texts(activity.window.decorView)

    /** Taps the shown [text] as a user does: the tap lands on the clickable view that holds it. */
    private fun tapShown(activity: Activity, text: String) {
        var item: View = views(activity.window.decorView).first { it is TextView && it.isShown && it.text == text }
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
    }

    /** The text found in a picture is listed; a tapped text is searched in the browser. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun ocrPictureListsTextFoundAndSearchesIt() {
        val activity = searchPickedPicture(CameraMode.OCR)
        val shown = shownTexts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf("Example Co.", "03-1234-5678", "info@example.com", "www.example.com")))
        val root = activity.window.decorView
        assertEquals(emptyList<String>(), unseenControls(root, R.id.imv_navigation_icon_black, R.id.imv_close_icon_black,
            R.id.ocr_btn_select, R.id.ocr_btn_fullscreen, R.id.text_read_aloud, R.id.layout_search_box))
        // the full-screen preview opens with its own back and select buttons
        tapByWord(root, activity.getString(R.string.fullscreen))
        settle()
        assertEquals(emptyList<String>(), unseenControls(root, R.id.img_back_expansion, R.id.ocr_btn_select_expansion))
        activity.findViewById<View>(R.id.img_back_expansion).performClick()
        tapShown(activity, "Example Co.")
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.data?.getQueryParameter("p") == "Example Co." })
    }

    /** A spot picture lists places; a place's detail link opens its page with the details asked for it; a trimmed part is searched again. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun spotPictureListsPlacesAndOpensTheirDetails() {
        val activity = searchPickedPicture(CameraMode.SPOT)
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).any { it.startsWith("東京タワー") })
        assertEquals(emptyList<String>(), unseenControls(activity.window.decorView, R.id.imv_navigation_icon_white, R.id.imv_close_icon_white))
        // The link drops taps within a second of the clock's start (a device's clock is long past it).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.text_detail).performClick()
        settle()
        val detail = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(detail.toString(), detail.containsAll(listOf("東京タワーの説明", "緯度35.6586 経度139.7454")))
        // the address is the map row's word; the sheet's web search searches the place's name
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(emptyList<String>(), unseenControls(sheet, R.id.layout_location, R.id.layout_search))
        tapByWord(sheet, activity.getString(R.string.mission_search_title))
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.data?.getQueryParameter("p") == "東京タワー" })
        // the trimming button shows the picture in a frame; its clip search searches the framed part for places
        ShadowDialog.getLatestDialog().dismiss()
        tapShown(activity, activity.getString(R.string.camera_trimming_button))
        settle()
        val clip = activity.getString(R.string.screenshot_trimming_clip_search)
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).containsAll(listOf(activity.getString(R.string.button_cancel), clip)))
        assertTrue(views(activity.findViewById(R.id.layout_trimming)).filterIsInstance<ImageView>().single().height > 0)
        tapShown(activity, clip)
        settle()
        val again = shownTexts(activity)
        assertTrue(again.toString(), clip !in again && again.any { it.startsWith("東京タワー") })
    }

    /** The trimming screen shown again (its view rebuilt, as on coming back to it) keeps its cancel and clip buttons working. */
    @Test
    fun trimmingScreenShownAgainKeepsItsButtons() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        CameraResultTrimmingFragment.bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        val trimming = CameraResultTrimmingFragment()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(android.R.id.content, trimming).commitNow()
        fm.beginTransaction().detach(trimming).commitNow()
        fm.beginTransaction().attach(trimming).commitNow()
        assertTrue(trimming.requireView().findViewById<View>(R.id.text_cancel).hasOnClickListeners())
        assertTrue(trimming.requireView().findViewById<View>(R.id.text_clip_search).hasOnClickListeners())
    }

    /** The washing-mark screen rebuilt from the kept result shows the kept picture, and trimming starts from it, whatever picture a later search left. */
    @Test
    fun restoredWashingMarkScreenShowsAndTrimsTheKeptPicture() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val kept = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        CameraSearchResultBackUp.saveWashingMark(kept, emptyList())
        CameraSearchWashingMarkConfirmFragment.bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        val restored = CameraSearchWashingMarkConfirmFragment.createByRestoreData()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, restored).commitNow()
        assertSame(kept, (restored.detectionLayout.imageDetection.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
        restored.requireView().findViewById<View>(R.id.layout_trimming_button).performClick()
        assertSame(kept, CameraResultTrimmingFragment.bitmap)
        CameraSearchResultBackUp.pickWashingMarkCache()   // no kept result is left to the tests after this one
    }

    /** A read picture as wide as the preview, after a narrower one, is drawn from the left edge: a tap on its line there takes the (selected) line off. */
    @Test
    fun ocrPreviewPlacesEachPictureAnew() {
        val preview = OcrPreviewLayout(ApplicationProvider.getApplicationContext(), Robolectric.buildAttributeSet().build())
        preview.layout(0, 0, 100, 200)
        val line = arrayListOf(arrayListOf(0f, 0f, 10f, 0f, 10f, 10f, 0f, 10f))
        preview.setResult(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), line) {}
        var selected: List<Int>? = null
        preview.setResult(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), line) { selected = it }
        preview.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 55f, 0))
        assertEquals(emptyList<Int>(), selected)
    }

    /**
     * A landmark card in the product result: its holder finds its parts, and the web search row, by its word, searches the place's
     * name; the result's "more", reload and look-alike rows and the landmark's more cell show their words.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun productResultLandmarkCardSearchesTheName() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val card = activity.layoutInflater.inflate(R.layout.item_camera_search_result_spot, null)
        activity.setContentView(card)
        var searched: String? = null
        val place = LipSearcher("g1", "説明", null, "https://tower.example/", "東京都港区", "赤羽橋駅", null)
        val listener = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SpotContentViewHolder.OnSpotClickListener::class.java)) { _, m, args ->
            if (m.name == "onClickWebSearch") searched = args[0] as String; null } as SpotContentViewHolder.OnSpotClickListener
        SpotContentViewHolder(card).bindSpotResult(LandmarkApiResult("東京タワー", null, null, place, null, null, null), listener)
        settle()
        assertEquals(emptyList<String>(), unseenControls(card, R.id.text_maybe_name, R.id.text_description_see_more, R.id.layout_location,
            R.id.layout_official_site, R.id.layout_search))
        tapByWord(card, activity.getString(R.string.mission_search_title))
        assertEquals("東京タワー", Uri.parse(searched).getQueryParameter("p"))
        // rows the stand-in never sends (more than 10 products or pictures, a failed product list, a second look-alike name,
        // the landmark's more pictures), bound through their adapters, show their words
        val rows = android.widget.LinearLayout(activity).apply { orientation = android.widget.LinearLayout.VERTICAL }
        activity.setContentView(rows)
        val result = CameraSearchResultAdapter(emptyList(), CameraSearchResult(emptyList(), emptyList()), onClickSearchBoxListener = {},
            onPersonItemClickListener = { _, _ -> }, onClickSimilarPersonResearchListener = {})
        val landmark = LandmarkImagesAdapter.create("東京タワー", emptyList(), { _, _ -> }, {})
        listOf("SHOPPING_FOOTER", "NAVER_LENS_IMAGE_FOOTER", "SHOPPING_CONNECTION_ERROR", "SIMILAR_PERSON_RESEARCH")
            .map { result.onCreateViewHolder(rows, CameraSearchResultAdapter.ViewType.valueOf(it).ordinal) }
            .onEach { result.onBindViewHolder(it, 0) }
            .plus(landmark.onCreateViewHolder(rows, landmark.getItemViewType(0)).also { landmark.onBindViewHolder(it, 0) })
            .forEach { rows.addView(it.itemView) }
        settle()
        assertEquals(emptyList<String>(), unseenControls(rows, R.id.layout_shopping_more, R.id.view_image_more, R.id.text_reload_button,
            R.id.button_research_similar_person, R.id.layout_image_more))
    }

    /** A product result with fewer picture regions than the tab picked last time still selects its first region's tab. */
    @Test
    fun productResultWithFewerRegionsThanLastTimeSelectsTheFirstTab() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val region = { Detection(0, 0, 10, 10, "fashion", 1, null, null, null, 0.5, true, detectionType = DetectionType.PRODUCT_SEARCH) }
        CameraSearchResultCache.saveLastDetection(region().apply { position = 2 })
        try {
            val tabs = CameraSearchResultFragmentViewModel(app).sortByDetectionType(app,
                CameraSearchResult(listOf(region(), region()), emptyList()), null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
            assertEquals(listOf(true, false), tabs.map { it.search })
        } finally {
            CameraSearchResultCache.clear()
        }
    }

    /** The look-alikes are listed; share, by its picture's word, shares the look-alike's name; the result's web search button searches the name. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun personPictureListsLookAlikes() {
        val activity = searchPickedPicture(CameraMode.SIMILAR_PERSON)
        val shown = shownTexts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf("見本 太郎", "82%", "64%")))
        val root = activity.window.decorView
        assertEquals(emptyList<String>(), unseenControls(root, R.id.imv_navigation_icon_white, R.id.imv_close_icon_white, R.id.set_default_browser))
        val share = activity.findViewById<View>(R.id.image_share_result)
        share.requestRectangleOnScreen(android.graphics.Rect(0, 0, share.width, share.height), true)
        settle()
        assertEquals(emptyList<String>(), unseenControls(root, R.id.image_share_result))
        tapByWord(root, activity.getString(R.string.share))
        @Suppress("DEPRECATION") val sent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.action == Intent.ACTION_SEND && sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("見本 太郎"))
        val web = activity.findViewById<View>(R.id.view_button_search_web)
        web.requestRectangleOnScreen(android.graphics.Rect(0, 0, web.width, web.height), true)
        settle()
        assertEquals(emptyList<String>(), unseenControls(root, R.id.view_button_search_web, R.id.text_maybe_name))
        tapByWord(root, activity.getString(R.string.mission_search_title))
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.data?.getQueryParameter("p") == "見本 太郎" })
    }

    /** The marks read are confirmed, then their meanings listed; the result's close, by its picture, ends the camera search. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun washingMarkPictureListsMarksAndMeanings() {
        val activity = searchPickedPicture(CameraMode.WASHING_MARK)
        assertEquals(emptyList<String>(), unseenControls(activity.window.decorView, R.id.image_back))
        activity.findViewById<View>(R.id.text_see_how_wash).performClick()
        settle()
        val shown = shownTexts(activity)
        assertTrue(shown.toString(), listOf("液温は40℃を限度", "日陰でのつり干し", "底面温度150℃").all { meaning -> shown.any { it.startsWith(meaning) } })
        val root = activity.window.decorView
        assertEquals(emptyList<String>(), unseenControls(root, R.id.imv_navigation_icon_white, R.id.imv_close_icon_white))
        tapByWord(root, activity.getString(R.string.button_close))
        assertTrue(activity.isFinishing)
    }

    /** A listed wash mark, tapped by its word, opens the sheet to change it, which offers the category's marks and the washing notes to tick; a mark chosen there replaces the row's. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun washingMarkOpensItsEditSheet() {
        val activity = searchPickedPicture(CameraMode.WASHING_MARK)
        val row = views(activity.window.decorView).first { it.id == R.id.layout_washing_mark && it.isShown }
        assertEquals(emptyList<String>(), unseenControls(row, R.id.layout_washing_mark))
        tapByWord(row, row.findViewById<TextView>(R.id.text_washing_mark).text.toString())
        settle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(listOf(activity.getString(R.string.washing_neutral_detergent), activity.getString(R.string.washing_laundry_net))))
        val marks = views(sheet).filter { it.id == R.id.card_washing_mark }
        assertTrue(marks.size > 1)
        assertEquals(emptyList<String>(), marks.flatMap { unseenControls(it, R.id.card_washing_mark) })
        val other = marks.first { it.hasOnClickListeners() }
        val name = { image: ImageView -> activity.resources.getResourceEntryName(shadowOf(image.drawable).createdFromResId) }
        val chosen = name(other.findViewById(R.id.image_washing))
        other.performClick()
        settle()
        val shownMark = views(activity.window.decorView).first { it.id == R.id.layout_washing_mark && it.isShown }.findViewById<ImageView>(R.id.image_washing_mark)
        assertEquals(chosen, name(shownMark))
    }

    /** A picture of [code] drawn by zxing in [format], dark on a light page (a blank page without a code). */
    private fun codePicture(code: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): File {
        val matrix = code?.let { MultiFormatWriter().encode(it, format, 240, 240, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")) }
        val page = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 640) for (y in 0 until 480) {
            val inCode = matrix != null && x - 200 in 0 until matrix.width && y - 120 in 0 until matrix.height && matrix[x - 200, y - 120]
            page.setRGB(x, y, if (inCode) 0 else 0xFFFFFF)
        }
        return File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "code.png").also { ImageIO.write(page, "png", it) }
    }

    /** The camera screen as the quick tool's QR action opens it, the terms agreed, its camera on a blank page. */
    private fun qrScreen(): CameraSearchActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        HostCamera.install(app, codePicture(null))
        agreeToTerms(app)
        // the QR setting "open a read link right away" turned off: a read code shows its card
        jp.co.weltalin.android.ybrowser.preference.AppPreferences(app).setCameraQrSearchOpenResultImmediately(false)
        CameraSearchActivity.startWithClearCache(app, CameraSearchFrom.QUICK_TOOL, cameraMode = CameraMode.QR)
        return Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The camera is pointed at the code: its analyzer reads the frames; the card it shows. */
    private fun readQr(activity: CameraSearchActivity, code: String, format: BarcodeFormat = BarcodeFormat.QR_CODE): View {
        HostCamera.show(codePicture(code, format))
        // The frames are decoded on the analyzer's and ML Kit's threads.
        waitFor { shownTexts(activity).contains(code) }
        return views(activity.window.decorView).last { it.id == R.id.text_view_qr_card_copy_open }
    }

    /** The quick tool's QR action opens the screen; a URL read from the camera's QR code is shown on a card whose button opens it, and whose cancel hides it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun qrReadUrlIsShownAndOpened() {
        val activity = qrScreen()
        val button = readQr(activity, "https://qr.example/page")
        assertTrue(shownTexts(activity).contains("https://qr.example/page"))
        assertEquals(emptyList<String>(), unseenControls(activity.window.decorView, R.id.text_view_qr_card_cancel, R.id.text_view_qr_card_copy_open))
        button.performClick()
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.dataString == "https://qr.example/page" })
        // the camera is turned away from the code, and the card put away by its cancel word
        HostCamera.show(codePicture(null))
        tapByWord(activity.window.decorView, activity.getString(R.string.button_cancel))
        settle()
        assertFalse(shownTexts(activity).toString(), shownTexts(activity).contains("https://qr.example/page"))
    }

    /** A read barcode number is searched as a product code; read plain text, even with a date in it, is offered for copying. */
    @Test
    fun qrBarcodeIsSearchedAndTextCopied() {
        val activity = qrScreen()
        readQr(activity, "4901234567894", BarcodeFormat.EAN_13).performClick()
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.data?.getQueryParameter("p") == "4901234567894" })
        readQr(activity, "こんにちは").performClick()
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("こんにちは", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // text that holds a date among its words is copied too, not searched as a product code
        assertEquals(activity.getString(R.string.button_copy), (readQr(activity, "Sale until 20240115") as TextView).text.toString())
    }

    /** A picture from the download list, searched once the terms are agreed. */
    private fun searchDownloadedPicture(): CameraSearchActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val file = File(app.cacheDir, "bag.png")
        file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        CameraSearchActivity.startActivityByDownloadedImage(app, Uri.fromFile(file))
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.use_image_search_button)?.takeIf { it.isShown }?.performClick()
        settle()
        return activity
    }

    /**
     * The result, the third one seen (so it asks for a rating), lists the products found with back and close in its header;
     * a product tapped by its name opens its page in the browser, a similar picture's card with its re-search shows and, tapped
     * by its title, opens its page in a sheet, the first product's and that card's pictures show, the search box below the similar
     * pictures opens the search screen, the filters below show and the gender filter offers its choices, the rating banner's close
     * hides it, the card's re-search searches its picture anew and the header's close ends the search.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun downloadedPictureSearchListsProductsAndOpensOne() {
        CameraSearchStandIn.register()
        StandInServer.start()
        repeat(2) { CameraSearchPreferences(ApplicationProvider.getApplicationContext()).incrementViewCount(CameraSuggestionType.CAMERA) }
        val activity = searchDownloadedPicture()
        val root = activity.window.decorView
        val shown = texts(root)
        assertTrue(shown.toString(), shown.any { it.startsWith("Bag 1") })
        assertEquals(emptyList<String>(), unseenControls(root, R.id.imv_navigation_icon_black, R.id.imv_navigation_icon_white,
            R.id.imv_close_icon_black, R.id.imv_close_icon_white, R.id.view_click_area, R.id.ic_close, R.id.top_text_camera_search_feedback,
            R.id.rating_bar_star_1, R.id.rating_bar_star_5))
        tapByWord(root, "Bag 1")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity", "https://store.shopping.example/item/1"),
            listOf(opened.component?.className, opened.dataString))
        fun scrollTo(v: View) = v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), true).also { settle() }
        // a similar picture's card, further down, shows its words and re-search; tapped by its title it opens its page in a sheet
        val card = activity.findViewById<View>(R.id.card_sbi_image)
        scrollTo(card.parent as View)
        assertEquals(emptyList<String>(), unseenControls(card.parent as View, R.id.card_sbi_image, R.id.view_re_camera_search))
        // the first product's picture and this card's, as the stand-in serves them, show
        val pictures = listOf(activity.findViewById<ImageView>(R.id.img_product), card.findViewById(R.id.img_sbi_image))
        waitFor { pictures.all { it.isShown && it.drawable != null } }
        assertTrue(pictures.all { it.isShown && it.drawable != null })
        tapByWord(card, "Bag 1")
        val page = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<android.webkit.WebView>().single()
        assertEquals("https://www.example.com/bag/1", shadowOf(page).lastLoadedUrl)
        ShadowDialog.getLatestDialog().dismiss()
        // the search box closes the similar pictures, further down the list
        scrollTo(activity.findViewById(R.id.layout_search_box))
        assertEquals(emptyList<String>(), unseenControls(root, R.id.layout_search_box))
        tapByWord(root, activity.getString(R.string.search_hint))
        assertEquals("ybrowser_and_camera_result_sbi", shadowOf(activity).nextStartedActivity.getStringExtra("EXTRA_CAMERA_SEARCH_RESULT"))
        // the product filters under the list show their arrow
        scrollTo(activity.findViewById(R.id.view_background))
        assertEquals(emptyList<String>(), unseenControls(root, R.id.view_background))
        // the gender filter, tapped, offers its three choices by their words
        activity.findViewById<View>(R.id.view_background).performClick()
        settle()
        val filter = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(emptyList<String>(), unseenControls(filter, R.id.gender_filter_dialog_all, R.id.gender_filter_dialog_men,
            R.id.gender_filter_dialog_ladies))
        ShadowDialog.getLatestDialog().dismiss()
        tapByWord(activity.findViewById(R.id.layout_camera_search_feedback), activity.getString(R.string.button_close))
        assertFalse(activity.findViewById<View>(R.id.layout_camera_search_feedback).isShown)
        // the similar card's re-search, tapped, searches its picture anew: a new result lists the stand-in's answer
        val first = activity.supportFragmentManager.findFragmentById(R.id.camera_search_container)
        scrollTo(card.parent as View)
        tapByWord(card.parent as View, activity.getString(R.string.text_re_camera_search))
        fun listed() = activity.supportFragmentManager.findFragmentById(R.id.camera_search_container)?.takeIf { it !== first }?.view?.let { texts(it) }.orEmpty()
        waitFor { listed().any { it.startsWith("Bag 1") } }
        assertTrue(listed().toString(), listed().any { it.startsWith("Bag 1") })
        tapByWord(root, activity.getString(R.string.button_close))
        assertTrue(activity.isFinishing)
    }

    /** The camera screen as the launcher opens it, the terms agreed and the camera permitted. */
    private fun cameraScreen(): CameraSearchActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        agreeToTerms(app)
        CameraSearchActivity.startActivity(app, CameraSearchFrom.LAUNCHER)
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // CameraX opens the camera on its own threads: the preview streams once the use cases are bound, or the launch error shows.
        val preview = activity.findViewById<PreviewView>(R.id.camera_preview)
        waitFor { preview.previewStreamState.value == PreviewView.StreamState.STREAMING ||
            activity.supportFragmentManager.fragments.any { it is CameraLaunchErrorDialogFragment } }
        return activity
    }

    /** The shutter in the product mode: what the camera sees is captured, searched and its products listed. */
    @Test
    fun cameraCaptureIsSearched() {
        CameraSearchStandIn.register()
        StandInServer.start()
        HostCamera.install(ApplicationProvider.getApplicationContext(), File("src/main/assets/image_search/sample/img_search_try_1.webp"))
        val activity = cameraScreen()
        activity.findViewById<View>(R.id.search_image_button).performClick()
        waitFor { shownTexts(activity).any { it.startsWith("Bag 1") } }
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).any { it.startsWith("Bag 1") })
    }

    /** The stand-in camera sees a sample picture; the terms are agreed before the camera is permitted, so no popup is used up behind them. */
    private fun permittedCamera(): Application {
        val app = ApplicationProvider.getApplicationContext<Application>()
        HostCamera.install(app, File("src/main/assets/image_search/sample/img_search_try_1.webp"))
        agreeToTerms(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return app
    }

    /** The camera screen started from the launcher in [mode], the last mode used. */
    private fun startIn(app: Application, mode: CameraMode): ActivityController<CameraSearchActivity> {
        AppPreferences(app).setLastCameraTabPosition(mode.index)
        CameraSearchActivity.startActivity(app, CameraSearchFrom.LAUNCHER)
        return Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /** A mode's first use shows its try popup: the product mode's closes by its close word; the spot mode's sample picture tapped is searched for places. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun tryPopupClosesByItsWordAndSearchesASample() {
        CameraModesStandIn.register()
        StandInServer.start()
        val app = permittedCamera()
        fun popup(activity: CameraSearchActivity) =
            activity.supportFragmentManager.fragments.filterIsInstance<CameraSearchTryDialogFragment>().singleOrNull()?.dialog?.takeIf { it.isShowing }
        fun screenIn(mode: CameraMode) = startIn(app, mode).also { screen -> waitFor { popup(screen.get()) != null } }
        try {
            val product = screenIn(CameraMode.FASHION)
            val root = popup(product.get())!!.window!!.decorView
            assertEquals(emptyList<String>(), unseenControls(root, R.id.text_close, R.id.card_image))
            tapByWord(root, app.getString(R.string.cm_label_text_close))
            settle()
            assertTrue(popup(product.get()) == null)
            product.get().finish()
            product.pause().stop().destroy()
            val spot = screenIn(CameraMode.SPOT).get()
            val sample = popup(spot)!!.window!!.decorView.findViewById<View>(R.id.card_image)
            assertEquals(emptyList<String>(), unseenControls(sample, R.id.image_item))
            sample.performClick()
            waitFor { shownTexts(spot).any { it.startsWith("東京タワー") } }
            assertTrue(shownTexts(spot).toString(), shownTexts(spot).any { it.startsWith("東京タワー") })
        } finally {
            AppPreferences(app).removeLastCameraTabPosition()
        }
    }

    /** The shutter in the washing-mark mode: the label inside the boundary is read, so how to wash can be opened and no OK shows; a failed reading shows OK, which goes back to the camera. */
    @Test
    fun washingMarkCaptureIsRead() {
        CameraModesStandIn.register()
        StandInServer.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        HostCamera.install(app, File("src/main/assets/image_search/sample/img_search_try_1.webp"))
        AppPreferences(app).setLastCameraTabPosition(CameraMode.WASHING_MARK.index)
        try {
            val activity = cameraScreen()
            activity.findViewById<View>(R.id.search_image_button).performClick()
            // read: how to wash is enabled and the alert that no mark was found is hidden, both on the read marks
            waitFor { activity.findViewById<View>(R.id.text_see_how_wash)?.isEnabled == true && activity.findViewById<View>(R.id.text_alert_message)?.isShown == false }
            assertTrue(activity.findViewById<View>(R.id.text_see_how_wash).isEnabled)
            assertFalse(activity.findViewById<View>(R.id.text_alert_message).isShown)
            val ok = activity.getString(R.string.cm_label_btn_confirm)
            assertFalse(shownTexts(activity).toString(), ok in shownTexts(activity))
            StandInServer.route("image-search.api.example", "/v2/image/washing_mark") { StandInResponse(503, "") }
            activity.findViewById<View>(R.id.image_back).performClick()
            settle()
            activity.findViewById<View>(R.id.search_image_button).performClick()
            waitFor { ok in shownTexts(activity) }
            assertEquals(emptyList<String>(), unseenControls(activity.window.decorView, R.id.btn_confirm))
            tapByWord(activity.window.decorView, ok)
            settle()
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.camera_search_container) is CameraSearchFragment)
        } finally {
            AppPreferences(app).removeLastCameraTabPosition()
        }
    }

    /** The camera screen's album control, tapped by its word, opens the picture picker. */
    @Test
    fun albumControlOpensThePicker() {
        HostCamera.install(ApplicationProvider.getApplicationContext(), File("src/main/assets/image_search/sample/img_search_try_1.webp"))
        val activity = cameraScreen()
        tapShown(activity, activity.getString(R.string.text_camera_search_gallery))
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }
            .any { it.component?.className == "jp.co.weltalin.android.ybrowser.search_by_camera.select_images.SelectImageActivity" })
    }

    /** The device's picture store (Robolectric has none), with two pictures in Download: the files 1.png and 2.png in the cache. */
    class PictureStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)).apply { addRow(arrayOf(1L, "Download")); addRow(arrayOf(2L, "Download")) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "${uri.lastPathSegment}.png"), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The album, opened from the camera screen with two pictures in the store, shows both in its grid; the second, tapped, is handed back. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun albumShowsThePicturesAndHandsBackTheTappedOne() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        for (name in listOf("1.png", "2.png"))
            File(app.cacheDir, name).outputStream().use { Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.buildContentProvider(PictureStore::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        HostCamera.install(app, File("src/main/assets/image_search/sample/img_search_try_1.webp"))
        val camera = cameraScreen()
        camera.findViewById<View>(R.id.image_gallery_button).performClick()
        val picker = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.intent.component?.className == SelectImageActivity::class.java.name }
        val album = Robolectric.buildActivity(SelectImageActivity::class.java, picker.intent).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.recycler_select_image)
        val pictures = { views(grid).filter { it.id == R.id.image_original }.map { it as ImageView } }
        waitFor { pictures().size == 2 && pictures().all { it.drawable != null } }
        assertEquals("grid ${grid.width}x${grid.height} of ${grid.adapter?.itemCount} pictures", 2, grid.childCount)
        for (cell in pictures()) { // a photo's whole tile is seen
            val seen = android.graphics.Rect()
            assertTrue("$seen of ${cell.width}x${cell.height}", cell.getGlobalVisibleRect(seen) && seen.width() == cell.width && seen.height() == cell.height && cell.height > 0 && cell.drawable != null)
        }
        grid.getChildAt(1).performClick()
        assertTrue(album.isFinishing)
        assertEquals(listOf(Activity.RESULT_OK, Uri.parse("content://media/external/images/media/2")),
            listOf(shadowOf(album).resultCode, shadowOf(album).resultIntent.data))
    }

    /** With no camera to open, the launch error dialog says so and offers a picture from the gallery instead; its close word ends the screen. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun noCameraShowsTheLaunchErrorAndOffersTheGallery() {
        val activity = cameraScreen()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CameraLaunchErrorDialogFragment>().single()
        val root = dialog.requireView()
        assertEquals(emptyList<String>(), unseenControls(root, R.id.text_title, R.id.text_subtext, R.id.img_back, R.id.button_select_image, R.id.text_close))
        root.findViewById<View>(R.id.button_select_image).performClick()
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }
            .any { it.component?.className == "jp.co.weltalin.android.ybrowser.search_by_camera.select_images.SelectImageActivity" })
        tapByWord(root, activity.getString(R.string.cm_label_text_close))
        assertTrue(activity.isFinishing)
    }

    /** Switch camera, tapped by its word, shows the front lens with the flash dimmed; tapped again, the back lens. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun switchCameraShowsTheFrontLensAndBack() {
        HostCamera.install(ApplicationProvider.getApplicationContext(), File("src/main/assets/image_search/sample/img_search_try_1.webp"))
        val activity = cameraScreen()
        val cameras = ProcessCameraProvider.getInstance(activity).get().availableCameraInfos
        fun open(lens: Int) = cameras.single { it.lensFacing == lens }.cameraState.value?.type == CameraState.Type.OPEN
        val flash = activity.findViewById<View>(R.id.image_view_qr_reader_flash)
        for (lens in listOf(CameraSelector.LENS_FACING_FRONT, CameraSelector.LENS_FACING_BACK)) {
            tapByWord(activity.window.decorView, activity.getString(R.string.text_camera_search_switch_camera))
            waitFor { open(lens) }
            assertTrue(open(lens))
            assertEquals(lens == CameraSelector.LENS_FACING_BACK, flash.isEnabled && flash.alpha == 1f)
        }
        assertTrue(activity.supportFragmentManager.fragments.none { it is CameraLaunchErrorDialogFragment })
    }

    /** The camera screen's sample pictures: a tapped sample (a bundled asset) is searched and its products listed. */
    @Test
    fun samplePictureIsSearched() {
        CameraSearchStandIn.register()
        StandInServer.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        agreeToTerms(app)
        CameraSearchActivity.startActivity(app, CameraSearchFrom.LAUNCHER)
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.image_sample_preview).performClick()
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        val samples = activity.findViewById<RecyclerView>(R.id.rc_sample).apply { measure(exactly, exactly); layout(0, 0, 1000, 1000) }
        samples.getChildAt(0).performClick()
        settle()
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).any { it.startsWith("Bag 1") })
    }

    /** The sample balloon: in Search mode its samples show over the preview; in Text mode it shows its title, samples, box and close, and a sample tapped is read. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun sampleBalloonShowsItsSamplesAndReadsOne() {
        CameraSearchStandIn.register()
        StandInServer.start()
        val app = permittedCamera()
        fun balloonIn(mode: CameraMode): CameraSearchActivity {
            val activity = startIn(app, mode).get()
            settle() // the mode strip snaps to the stored mode 200 ms after the start
            activity.findViewById<View>(R.id.image_sample_preview).performClick()
            settle()
            return activity
        }
        try {
            val ocr = balloonIn(CameraMode.OCR)
            val root = ocr.window.decorView
            assertEquals(emptyList<String>(), unseenControls(root, R.id.tv_title, R.id.iv_ocr_top_container, R.id.iv_ocr_bottom_container,
                R.id.chb_hide_permanently, R.id.action_cancel))
            tapByWord(root, app.getString(R.string.text_ocr_sample_top))
            waitFor { shownTexts(ocr).contains("Example Co.") }
            assertTrue(shownTexts(ocr).toString(), shownTexts(ocr).contains("Example Co."))
            ocr.finish()
            val product = balloonIn(CameraMode.FASHION)
            assertEquals(emptyList<String>(), unseenControls(product.findViewById<RecyclerView>(R.id.rc_sample).getChildAt(0), R.id.image_item))
        } finally {
            AppPreferences(app).removeLastCameraTabPosition()
        }
    }

    /** When no search request gets through (nothing answers at the servers' address), the error screen says so. */
    @Test
    fun failedSearchShowsTheErrorScreen() {
        System.setProperty(HttpClientProvider.STAND_IN_SERVER_PROPERTY, "http://127.0.0.1:1")
        searchDownloadedPicture()
        val dialog = ShadowDialog.getLatestDialog()
        // No help for a network error: the guide button stays hidden beside the confirm button.
        assertEquals(listOf("Network error", "Check the network and try again.", "OK"), texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        settle()
        assertTrue(!dialog.isShowing)
    }

    /** The result list's tips link opens the guide; its button to search again goes back to the camera. */
    @Test
    fun resultTipsOpenTheGuide() {
        CameraSearchStandIn.register()
        StandInServer.start()
        val activity = searchDownloadedPicture()
        // The hint row closes the list: bring it into the laid-out rows.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_shopping).apply { scrollToPosition(adapter!!.itemCount - 1) }
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        list.measure(exactly, exactly)
        list.layout(0, 0, 1000, 1000)
        views(list).last { it.id == R.id.link_guild_use_camera_detail }.performClick()
        settle()
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).containsAll(listOf(activity.getString(R.string.text_search_by_album),
            activity.getString(R.string.text_re_camera_search), activity.getString(R.string.camera_search_how_to_detail))))
        activity.findViewById<View>(R.id.button_camera_research_by_camera).performClick()
        settle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.camera_search_container) is CameraSearchFragment)
    }

    /** The camera search as the browser's long-press menu starts it, for a picture that the page's server answers with [status] and [body]. */
    private fun searchWebImage(status: Int, body: ByteArray, check: (CameraSearchActivity) -> Unit) {
        val site = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        site.createContext("/bag.png") { it.sendResponseHeaders(status, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        site.start()
        try {
            val app = ApplicationProvider.getApplicationContext<Application>()
            agreeToTerms(app)
            CameraSearchActivity.startWithClearCache(app, CameraSearchFrom.LONG_TAP, "http://127.0.0.1:${site.address.port}/bag.png", "https://shop.example/")
            check(Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get())
        } finally {
            site.stop(0)
        }
    }

    /** A long-pressed web image's URL: the camera search fetches the picture from the page's server and lists its products. */
    @Test
    fun longPressedWebImageIsFetchedAndSearched() {
        CameraSearchStandIn.register()
        StandInServer.start()
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        searchWebImage(200, png) { activity ->
            // The picture comes through Glide's threads before the search starts: wait for the list (slower under load).
            repeat(10) { if (shownTexts(activity).none { it.startsWith("Bag 1") }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); settle() } }
            assertTrue(shownTexts(activity).toString(), shownTexts(activity).any { it.startsWith("Bag 1") })
        }
    }

    /** A long-pressed web image whose URL answers 404: the screen says the search failed. */
    @Test
    fun longPressedWebImageNotFoundShowsTheError() {
        searchWebImage(404, "missing".toByteArray()) { activity ->
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val error = texts(ShadowDialog.getLatestDialog().window!!.decorView)
            assertTrue(error.toString(), error.containsAll(activity.resources.getStringArray(R.array.error_others_type).toList()))
        }
    }

    /** The camera search's widget banner, due to show, asks the home screen for the camera widget when its create is tapped. */
    @Test
    fun cameraWidgetBannerCreateAsksToPlaceTheWidget() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        CameraSearchPreferences(app).setSuggestionClosed(CameraSuggestionType.CAMERA, true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = CameraSuggestionView(activity)
        CameraSuggestionView.setupSuggestIfNeed(activity, banner, CameraSuggestionType.CAMERA, ScrollView(activity))
        banner.findViewById<View>(R.id.btn_create_suggest).performClick()
        assertEquals(1, AppWidgetClass.CAMERA.getAppWidgetIds(activity).size)
    }

    /** The camera search's shortcut banner, due to show, asks the home screen to pin the camera shortcut when its create is tapped. */
    @Test
    fun cameraShortcutBannerCreatePinsTheShortcut() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ShortcutSuggestPreference(app).setCanDisplay(ShortcutSuggestionType.CAMERA, true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = ShortcutSuggestionView(activity)
        ShortcutSuggestionView.setupShortcutSuggestIfNeed(activity, banner, ShortcutSuggestionType.CAMERA, ScrollView(activity))
        banner.findViewById<View>(R.id.create_button).performClick()
        assertEquals(listOf("Camera_Shortcut"), app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.map { it.id })
    }

    /** The legacy home-screen "create shortcut" returns the camera search shortcut, which the launcher trampoline opens. */
    @Test
    fun shortcutGeneratorReturnsTheCameraShortcut() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val generator = Robolectric.buildActivity(CameraSearchShortcutGeneratorActivity::class.java,
            Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, CameraSearchShortcutGeneratorActivity::class.java)).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(generator).resultCode)
        val result = shadowOf(generator).resultIntent
        assertEquals(app.getString(R.string.camera_search), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        @Suppress("DEPRECATION") val opens = result.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals("jp.co.weltalin.android.ybrowser.YBrowserMain.camera", opens.action)
        assertNotNull(app.packageManager.resolveActivity(opens, 0))
    }

    /** A widget's camera action starts the screen through the manifest, and it opens in the mode asked. */
    @Test
    fun widgetStartResolvesThroughManifestAndOpens() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CameraSearchActivity.startWithClearCache(app, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.QR)
        val started = shadowOf(app).nextStartedActivity
        assertNotNull(app.packageManager.resolveActivity(started, 0))
        assertEquals(CameraMode.QR.index, started.getIntExtra("lastPosition", -1))
        assertEquals(CameraSearchFrom.APP_WIDGET, CameraSearchFrom.findByLogId(started.getStringExtra(CameraSearchFrom.LAUNCH_FROM_KEY)))
        HostCamera.install(app, codePicture(null))
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, started).setup().get()
        // a first start: once the terms are agreed the screen is in the mode asked
        activity.findViewById<View>(R.id.use_image_search_button).performClick()
        settle()
        assertEquals(CameraMode.QR.index, jp.co.weltalin.android.ybrowser.preference.AppPreferences(app).lastCameraTabPosition)
    }

    /** A first start from the widget's QR button: nothing is read behind the terms; agreed and permitted, the code read opens its link. */
    @Test
    fun widgetQrFirstStartReadsTheCodeOnceAgreed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        HostCamera.install(app, codePicture("https://qr.example/page"))
        CameraSearchActivity.startWithClearCache(app, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.QR)
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        val opened = { generateSequence { shadowOf(activity).nextStartedActivity }.any { it.dataString == "https://qr.example/page" } }
        assertTrue(!opened())
        activity.findViewById<View>(R.id.use_image_search_button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        var read = false
        waitFor { read = read || opened(); read }
        assertTrue(read)
    }

    /** The image shortcut's intent opens the picker; asking for another app opens the system one. */
    @Test
    fun launchChooserOpensPicker() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        agreeToTerms(app)
        val ownGallery = Robolectric.buildActivity(CameraSearchActivity::class.java,
            CameraSearchActivity.makeLaunchChooserIntent(app, CameraSearchFrom.IMAGE_SHORTCUT)).setup().get()
        assertTrue(generateSequence { shadowOf(ownGallery).nextStartedActivity }
            .any { it.component?.className == "jp.co.weltalin.android.ybrowser.search_by_camera.select_images.SelectImageActivity" })
        val otherApp = Robolectric.buildActivity(CameraSearchActivity::class.java,
            CameraSearchActivity.makeLaunchChooserIntent(app, CameraSearchFrom.LAUNCHER, CameraMode.OCR, true)).setup().get()
        assertTrue(generateSequence { shadowOf(otherApp).nextStartedActivity }.any { it.action == Intent.ACTION_GET_CONTENT })
    }

    /** The screenshot prompt's search hands the screenshot's file path; the search reads it as a file. */
    @Test
    fun screenshotSearchStartsWithTheFile() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CameraSearchActivity.startActivityBySearchImage(app, Uri.parse("/sdcard/Pictures/Screenshots/s.png"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("file:///sdcard/Pictures/Screenshots/s.png", started.dataString)
        assertEquals(CameraSearchFrom.SCREENSHOT_SNACKBAR, CameraSearchFrom.findByLogId(started.getStringExtra(CameraSearchFrom.LAUNCH_FROM_KEY)))
        assertEquals(SharingType.FASHION, CameraSearchActivity.getSharingType(started.extras))
    }
}
