/*
 * Checks bookmark HTML import and export. BookmarkParser turns a Netscape bookmark file into a
 * BookmarkNode tree, the preview screen and BookmarkImporter write bookmarks into the database,
 * and BookmarkExporter and the export screen write the database out as such a file. Input files
 * are written to the cache directory by file, and parsed trees are compared as strings built by
 * outline. The import test moves from screen to screen by hand: the fragment's onActivityResult,
 * then a preview activity built from the recorded intent, then the preview's result handed back to
 * the bookmark screen.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import bookmark.BookmarkNode
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_export.BookmarkExportSafActivity
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_export.BookmarkExporter
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_import.BookmarkImporter
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_import.BookmarkParser
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.preview.BookmarkPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The tree a parsed file gives, as "title" for bookmarks and "title[children]" for folders. */
fun outline(node: BookmarkNode): String = (0 until node.childCount).joinToString(",") {
    // Children are joined with commas, and folders recurse inside brackets. A folder A holding two
    // entries gives A[x=u,y=v], an entry with no address gives its title followed by = and
    // nothing, and any other node type shows as ?.
    when (val child = node.getChild(it)) {
        is BookmarkNode.BookmarkFolder -> child.title + "[" + outline(child) + "]"
        is BookmarkNode.BookmarkEntry -> child.title + "=" + child.url
        else -> "?"
    }
}

/**
 * Collects the text of every TextView under v, depth first, shown or not. Unlike shownTexts it
 * neither skips hidden views nor waits.
 */
fun texts(v: View): List<String> = when (v) {
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    is TextView -> listOf(v.text.toString())
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class BookmarkImportExportTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = BookmarkRepository(context, BrowserDbHelper.getInstance(context))

    /**
     * Writes html to the named cache file, replacing any earlier file of that name, and returns
     * its path, the form that the parser, the importer and the preview's path extra take.
     */
    private fun file(name: String, html: String) = File(context.cacheDir, name).apply { writeText(html) }.path

    /**
     * Nests folders three deep (Aoba farms, then Shizuoka, then Hills) and adds a folder with no
     * list, a DT with no link, an HR and an anchor without HREF, to cover depth and malformed
     * entries.
     */
    private val teaFile = """
        <!DOCTYPE NETSCAPE-Bookmark-file-1>
        <META HTTP-EQUIV="Content-Type" CONTENT="text/html; charset=UTF-8">
        <TITLE>Bookmarks</TITLE>
        <DL><p>
            <DT><A HREF="https://aoba.example.jp/">Aoba house</A>
            <DT><H3>Aoba farms</H3>
            <DL><p>
                <DT><A HREF="https://uji.example.jp/">Uji farm</A>
                <DT><H3>Shizuoka</H3>
                <DL><p>
                    <DT><A HREF="https://makinohara.example.jp/">Makinohara farm</A>
                    <DT><H3>Hills</H3>
                    <DL><p>
                        <DT><A HREF="https://hill.example.jp/">Hill farm</A>
                    </DL><p>
                </DL><p>
                <DT><H3>Empty shelf</H3>
                <DT>a note with no link
                <HR>
                <DT><A>Link with no address</A>
            </DL><p>
        </DL><p>
    """.trimIndent()

    @Test
    fun aChosenFileIsPreviewedThenImportedIntoItsFolders() {
        val screen = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(context).setTab(0).getIntent()).setup().get()
        shownTexts(screen)
        // The first BookmarkFragment on the screen is handed the picked file's Uri directly
        // through onActivityResult.
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<BookmarkFragment>().first()

        // The system picker answers the bookmark screen's request with the chosen file.
        fragment.onActivityResult(110, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(file("tea.html", teaFile)))))
        // The fragment asks for the preview screen for a result; the test builds that screen from
        // the recorded intent.
        val previewIntent = shadowOf(screen).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(BookmarkPreviewActivity::class.java, previewIntent.intent).setup().get()
        assertTrue(shownTexts(preview).containsAll(listOf("tea.html", "2 new", "Aoba farms", "Aoba house")))

        preview.findViewById<View>(R.id.button_import_bookmark).performClick()
        // Delivers the preview's result intent to the bookmark screen as the answer to the preview
        // request, as the system would on return; the following wait lets the screen act on it.
        shadowOf(screen).receiveResult(previewIntent.intent, Activity.RESULT_OK, shadowOf(preview).resultIntent)
        shownTexts(screen)

        val farms = repository.getCurrentFolderItems().first { it.title == "Aoba farms" }
        assertTrue(farms.isFolderOrGroup())
        val inFarms = repository.queryItemsInFolder(farms.id)
        assertTrue(inFarms.any { it.title == "Uji farm" && it.url == "https://uji.example.jp/" })
        // A folder past the depth limit is not made: its bookmarks go into its parent.
        val shizuoka = inFarms.first { it.title == "Shizuoka" }
        // Hills sits at level 3 in the parsed tree, so no Hills folder is made: Hill farm lands in
        // Shizuoka right after Makinohara farm.
        assertEquals(listOf("Makinohara farm", "Hill farm"), repository.queryItemsInFolder(shizuoka.id).map { it.title })
    }

    @Test
    fun aFileWithNoBookmarksSaysSo() {
        val intent = Intent(context, BookmarkPreviewActivity::class.java)
            .putExtra("path", file("empty.html", "<html><body><p>nothing here</p></body></html>"))
        val preview = Robolectric.buildActivity(BookmarkPreviewActivity::class.java, intent).setup().get()
        // The file is read in the background.
        repeat(5) { if (ShadowDialog.getLatestDialog() == null) shownTexts(preview) }

        // If none of the five waits brought up a dialog, getLatestDialog is still null and the
        // next line throws.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(context.getString(R.string.bookmark_preview_error_title) in texts(dialog.window!!.decorView))
    }

    @Test
    fun nestedFoldersAreKeptAndEntriesWithoutATitleElementAreSkipped() {
        val root = BookmarkParser(context).parseFile(file("nested.html", teaFile))

        // Empty shelf has no list of its own and comes out as an empty folder. The bare note and
        // the HR give no node, and the anchor without HREF is kept with an empty address.
        assertEquals("Aoba house=https://aoba.example.jp/,Aoba farms[Uji farm=https://uji.example.jp/," +
            "Shizuoka[Makinohara farm=https://makinohara.example.jp/,Hills[Hill farm=https://hill.example.jp/]]," +
            "Empty shelf[],Link with no address=]", outline(root))
        // The three getChild(1) calls walk Aoba farms, Shizuoka, then Hills, the third folder down
        // from the root.
        val hills = root.getChild(1)!!.getChild(1)!!.getChild(1)!!
        assertEquals(3, hills.level)
    }

    @Test
    fun aFileNamingItsCharsetInAShortMetaTagIsRead() {
        val root = BookmarkParser(context).parseFile(file("short-meta.html",
            "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<meta charset=\"UTF-8\">\n<TITLE>Bookmarks</TITLE>\n" +
                "<DL><p>\n<DT><A HREF=\"https://sencha.example.jp/\">Sencha</A>\n</DL><p>"))

        // The charset named only by a short meta tag must still let the one entry be read.
        assertEquals("Sencha=https://sencha.example.jp/", outline(root))
    }

    @Test
    fun aFileThatCannotBeReadIsNotReportedAsImported() {
        val importer = BookmarkImporter(context)

        // importFile must return false both for a path with no file and for a file whose meta tag
        // names a charset that does not exist.
        assertFalse(importer.importFile(File(context.cacheDir, "missing.html").path))
        assertFalse(importer.importFile(file("unknown-charset.html",
            "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<meta charset=\"no-such-charset\">\n<TITLE>Bookmarks</TITLE>\n" +
                "<DL><p>\n<DT><A HREF=\"https://gyokuro.example.jp/\">Gyokuro</A>\n</DL><p>")))
    }

    @Test
    fun anExportedFileReadsBackAsTheSameTree() {
        val manager = BookmarkManager.getInstance(context)
        // The titles and the address carry &, <, > and quotes, so the strings only match if the
        // export escapes them and the parser reads them back unescaped.
        val folder = manager.addFolder("Kettles & <pots>", 0)
        manager.addBookmark("Iron \"kettle\"", "https://kettle.example.jp/?a=1&b=2", null, folder)
        manager.addBookmark("Teapot", "https://pot.example.jp/", null, 0)

        val html = BookmarkExporter(context).buildExportHtml()
        val root = BookmarkParser(context).parseFile(file("export.html", html))

        val tree = outline(root)
        // The outline is the failure message, so a failure prints the whole tree. contains is used
        // because bookmarks from other tests share the database.
        assertTrue(tree, tree.contains("Kettles & <pots>[Iron \"kettle\"=https://kettle.example.jp/?a=1&b=2]"))
        assertTrue(tree, tree.contains("Teapot=https://pot.example.jp/"))
    }

    @Test
    fun exportWritesTheBookmarksToTheChosenDocument() {
        BookmarkManager.getInstance(context).addBookmark("Matcha bar", "https://matcha.example.jp/", null, 0)
        val activity = Robolectric.buildActivity(BookmarkExportSafActivity::class.java,
            BookmarkExportSafActivity.createIntent(context)).setup().get()
        // Creating the export activity must start an ACTION_CREATE_DOCUMENT request; the test
        // answers it with a file Uri in the cache directory.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)

        val target = File(context.cacheDir, "backup.html")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        shownTexts(activity)

        // The exact DT and A line checks that the address is written in HREF and the title as the
        // link text; RESULT_OK must follow a completed write.
        assertTrue(target.readText().contains("<DT><A HREF=\"https://matcha.example.jp/\">Matcha bar</A>"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
