package jp.co.weltalin.android.ybrowser

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestListenableWorkerBuilder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The start command (see README): does the host's part and no more. Starts the manifest's
 * application (HostApplication first creates the manifest's content providers), then sends one intent through
 * the manifest as Android would, lets the main looper settle and prints what the program showed.
 * The app's HTTP calls go to the stand-in server on loopback (stubs/standin).
 *
 * System properties (all optional): start.action, start.data, start.type, start.component, start.category,
 * start.extras ("key=value;key2=value2"), start.mode (activity | broadcast | widget | worker),
 * start.widget (provider class), start.worker (worker class; in widget mode, run before the update), start.png (file under target/),
 * start.camera (the picture the stand-in camera sees; HostCamera).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun start() {
        // the maker's web APIs can't be had: the app's HTTP calls go to the stand-in server
        standin.SuggestStandIn.register()
        standin.FidoStandIn.register()
        standin.CameraModesStandIn.register()
        standin.CameraSearchStandIn.register()
        standin.PickupRankingStandIn.register()
        standin.NotificationPermitStandIn.register()
        standin.BuzzWordsStandIn.register()
        standin.SpeechStandIn.register()
        standin.WidgetFeedsStandIn.register()
        standin.SafeBrowsingStandIn.register()
        standin.AdCookieStandIn.register()
        standin.CouponPromoStandIn.register()
        standin.AnnouncementStandIn.register()
        standin.AppPromotionStandIn.register()
        standin.QueryRankStandIn.register()
        standin.SearchLinkStandIn.register()
        standin.PowerConnectCampaignStandIn.register()
        standin.VersionInfoStandIn.register()
        standin.GeocoderStandIn.register()
        standin.MailStandIn.register()
        println("STAND-IN SERVER: ${standin.StandInServer.start()}")
        // the phone's camera can't be had: the stand-in camera sees a picture from a file
        HostCamera.install(app, File(prop("start.camera") ?: "src/main/assets/image_search/sample/img_search_try_1.webp"))
        settle()
        when (prop("start.mode") ?: "activity") {
            "broadcast" -> broadcast(intentFromProps())
            "widget" -> {
                prop("start.worker")?.let { worker(Class.forName(it)) } // the feed the widget shows, fetched first
                widget(Class.forName(prop("start.widget")!!))
            }
            "worker" -> worker(Class.forName(prop("start.worker")!!))
            else -> activity(intentFromProps() ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        }
        report()
    }

    private fun prop(name: String): String? = System.getProperty(name)?.takeIf { it.isNotEmpty() }

    private fun intentFromProps(): Intent? {
        if (listOf("start.action", "start.data", "start.component").all { prop(it) == null }) return null
        val intent = Intent(prop("start.action"))
        prop("start.data")?.let { intent.data = Uri.parse(it) }
        prop("start.type")?.let { intent.setDataAndType(intent.data, it) }
        prop("start.category")?.let { intent.addCategory(it) }
        prop("start.component")?.let { intent.component = ComponentName.unflattenFromString(
            if (it.contains('/')) it else "${app.packageName}/$it") }
        prop("start.extras")?.split(';')?.filter { it.contains('=') }?.forEach {
            val (k, v) = it.split('=', limit = 2)
            intent.putExtra(k, v)
        }
        return intent
    }

    /** Starts the activity the intent resolves to, and follows the app's own forwards (5 at most). */
    private fun activity(first: Intent) {
        var intent: Intent? = first
        var hops = 0
        var last: Activity? = null
        while (intent != null && hops++ < 5) {
            val info = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                ?: app.packageManager.resolveActivity(intent, 0)
            val name = info?.activityInfo?.let { it.targetActivity ?: it.name } ?: intent.component?.className
            if (name == null) { println("NO ACTIVITY FOR: $intent"); break }
            println("START ACTIVITY: $name  <- $intent ${intent.extras ?: ""}")
            @Suppress("UNCHECKED_CAST")
            val cls = runCatching { Class.forName(name) as Class<Activity> }.getOrNull()
            if (cls == null) { println("NOT IN THE BUILD: $name (see tools/excluded-sources.txt)"); break }
            val controller = Robolectric.buildActivity(cls, Intent(intent).setComponent(ComponentName(app, cls)))
            controller.setup()
            // as on a device, the resumed window gets the focus (screens that lay out on focus need it)
            if (!controller.get().isFinishing) controller.windowFocusChanged(true)
            last = controller.get()
            settle()
            val next = shadowOf(last).peekNextStartedActivity() ?: shadowOf(app).peekNextStartedActivity()
            intent = next?.takeIf { forwardsWithin(it) && last!!.isFinishing }
            if (intent != null) {
                shadowOf(last).nextStartedActivity; shadowOf(app).nextStartedActivity
            }
        }
        last?.let { showScreen(it) }
    }

    private fun forwardsWithin(i: Intent): Boolean =
        (i.component?.packageName ?: app.packageManager.resolveActivity(i, 0)?.activityInfo?.packageName) == app.packageName

    private fun broadcast(intent: Intent?) {
        intent!!
        val before = offMain { WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getAllUnfinishedWork().toSet() }
        val receivers = app.packageManager.queryBroadcastReceivers(intent, 0).map { it.activityInfo.name }
            .ifEmpty { listOfNotNull(intent.component?.className) }
        for (name in receivers) {
            println("BROADCAST TO: $name  <- $intent")
            val receiver = Class.forName(name).getDeclaredConstructor().newInstance() as BroadcastReceiver
            receiver.onReceive(app, intent)
            settle()
        }
        runNewWork(before)
    }

    /** WorkManager runs no work here (Robolectric's process is not the app's default one): the
     *  one-time work that the broadcast enqueued runs as the device would run it. */
    private fun runNewWork(before: Set<String>) {
        val specs = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        offMain { specs.getAllUnfinishedWork().filterNot { it in before }.mapNotNull { specs.getWorkSpec(it) } }
            .filter { !it.isPeriodic && it.initialDelay == 0L }
            .forEach { worker(Class.forName(it.workerClassName), it.input) }
    }

    private fun <T> offMain(read: () -> T): T = Executors.newSingleThreadExecutor().submit(read).get() // Room refuses the main thread

    private fun widget(provider: Class<*>) {
        val manager = AppWidgetManager.getInstance(app)
        val info = app.packageManager.getReceiverInfo(ComponentName(app, provider), PackageManager.GET_META_DATA)
        val xml = info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
        var layout = 0
        app.resources.getXml(xml).use { p ->
            while (p.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                if (p.eventType == org.xmlpull.v1.XmlPullParser.START_TAG && p.name == "appwidget-provider") layout = p.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val ids = shadowOf(manager).createWidgets(provider as Class<out AppWidgetProvider>, layout, 1)
        settle()
        for (id in ids) {
            println("WIDGET $id (${provider.name}):")
            shadowOf(manager).getViewFor(id)?.let { texts(it, "  ") }
        }
    }

    private fun worker(cls: Class<*>, input: Data = Data.EMPTY) {
        @Suppress("UNCHECKED_CAST")
        val work = TestListenableWorkerBuilder.from(app, cls as Class<out ListenableWorker>).setInputData(input).build().startWork()
        while (!work.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // a worker may post to the main thread
        println("WORKER ${cls.name}: ${work.get()}")
        settle()
    }

    private fun settle() {
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            Thread.sleep(150)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun showScreen(activity: Activity) {
        val root = activity.window.decorView
        println("SCREEN: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        texts(root, "  ")
        val png = File("target", prop("start.png") ?: "start-screen.png")
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("PNG: ${png.absolutePath}")
        }
    }

    private fun texts(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return // walked from the root: a hidden parent stops the walk
        when (v) {
            is WebView -> println("${indent}WebView loads: ${shadowOf(v).lastLoadedUrl}")
            is TextView -> if (v.text.isNotBlank() || !v.hint.isNullOrBlank())
                println("$indent${v.javaClass.simpleName}: ${v.text}${if (v.text.isBlank()) "[hint: ${v.hint}]" else ""}")
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), indent)
    }

    private fun report() {
        val sa = shadowOf(app)
        generateSequence { sa.nextStartedActivity }.forEach { println("STARTED ACTIVITY: $it ${it.extras ?: ""}") }
        generateSequence { sa.nextStartedService }.forEach { println("STARTED SERVICE: $it") }
        sa.broadcastIntents.forEach { println("SENT BROADCAST: $it") }
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).allNotifications.forEach { n ->
            println("NOTIFICATION: ${n.extras.getCharSequence("android.title")} | ${n.extras.getCharSequence("android.text")}")
            // a custom layout holds its texts in its views
            (n.bigContentView ?: n.contentView)?.let { texts(it.apply(app, android.widget.FrameLayout(app)), "  ") }
            n.actions.orEmpty().forEach { println("  ACTION: ${it.title}") }
        }
        if (ShadowToast.shownToastCount() > 0)
            println("TOAST (${ShadowToast.shownToastCount()} shown, last): ${ShadowToast.getTextOfLatestToast()}")
    }
}
