/*
 * Reads a bookmark HTML file named by a URI string and turns it into a BookmarkNode tree using
 * jsoup. The file is opened twice: detectCharset reads its first lines looking for a charset=
 * declaration, then fetchDocument reopens it so jsoup can parse it with that charset. parseFile
 * walks the first DL list, and parseNode recurses into each folder's DL. Each child gets a level
 * one above its parent.
 */
package jp.co.weltalin.android.ybrowser.bookmark.bookmark_import

import android.content.Context
import android.net.Uri
import bookmark.BookmarkNode
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.util.Locale
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import jp.co.weltalin.android.ybrowser.util.UriFileResolver
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class BookmarkParser(private val context: Context) {
    companion object {}

    /**
     * Lines are lowercased before matching. Example: content="text/html; charset=UTF-8" gives the
     * text from after charset= up to the last quote, which is utf-8. For charset="utf-8", the text
     * is "utf-8 and trimStart removes the leading quote.
     */
    private fun detectCharset(bookmarkFile: String): String {
        val uri = Uri.parse(bookmarkFile)
        try {
            val inputStream = UriFileResolver.openInputStream(context, uri) ?: return "UTF-8"
            return BufferedReader(InputStreamReader(inputStream)).use { br ->
                var charset: String? = null
                var i = 0
                while (br.ready()) {
                    val line = br.readLine().lowercase(Locale.getDefault())
                    i++
                    if (line.contains("charset=")) {
                        charset = line.substring(line.indexOf("charset=") + 8, line.lastIndexOf("\"")).trimStart('"')
                        break
                    }
                    // stop at the title or after the first 10 lines
                    if (line.startsWith("<title") || i >= 10) {
                        break
                    }
                }
                charset ?: "UTF-8"
            }
        } catch (ignore: Exception) {
            // If no quote follows charset=, substring throws, so it ends up here too. Every
            // failure is reported and falls back to UTF-8.
            CrashReporter.recordException(context, Exception("failed to detectCharset."))
        }

        return "UTF-8"
    }

    private fun isDtElement(element: Element): Boolean {
        return "dt" == element.tagName()
    }

    private fun isH3Element(element: Element): Boolean {
        return "h3" == element.tagName()
    }

    private fun toFolderNode(element: Element, level: Int): BookmarkNode.BookmarkFolder {
        val title = element.text()
        return BookmarkNode.BookmarkFolder(title, level)
    }

    private fun toBookmarkNode(element: Element, level: Int): BookmarkNode.BookmarkEntry {
        val title = element.text()
        val url = element.attr("href")
        return BookmarkNode.BookmarkEntry(title, url, level)
    }

    /**
     * Returns null only when the stream cannot be opened. The empty base URI leaves relative links
     * unresolved.
     */
    private fun fetchDocument(bookmarkUri: String): Document? {
        val uri = Uri.parse(bookmarkUri)
        return Jsoup.parse(
                UriFileResolver.openInputStream(context, uri) ?: return null,
                detectCharset(bookmarkUri),
                ""
        )
    }

    /**
     * Only DT elements produce nodes. select searches the DT's descendants in document order, and
     * both branches return, so the first H3 or A alone decides: H3 makes a folder, A makes an
     * entry.
     */
    private fun parseNode(element: Element, level: Int): BookmarkNode? {
        if (!isDtElement(element)) {
            return null
        }

        for (titleElement in element.select("h3,a")) {
            if (isH3Element(titleElement)) {
                // フォルダ
                val folderNode = toFolderNode(titleElement, level)

                // Takes the first DL among the DT's descendants, so children are found only when
                // the parsed tree nests that list inside the DT. A folder with no such DL is
                // returned without children.
                val node = element.select("dl").first() ?: return folderNode
                for (child in node.children()) {
                    val childNode = parseNode(child, folderNode.level + 1)
                    if (childNode != null) {
                        folderNode.addChild(childNode)
                    }
                }

                return folderNode
            } else {
                // アイテム
                return toBookmarkNode(titleElement, level)
            }
        }

        // A DT holding neither an H3 nor an A is dropped.
        return null
    }

    fun parseFile(bookmarkFilePath: String): BookmarkNode {
        val root = BookmarkNode.BookmarkFolder("Root", 0)
        // A file that cannot be opened or read, or names a charset that isn't known, throws to the
        // caller.
        val doc = fetchDocument(bookmarkFilePath) ?: throw FileNotFoundException(bookmarkFilePath)
        // A document with no DL yields an empty root, which BookmarkImporter reports as success
        // with nothing added.
        val rootDl = doc.select("dl").first() ?: return root
        for (element in rootDl.children()) {
            // Root is at level 0, so top-level items get level 1.
            val node = parseNode(element, root.level + 1)
            if (node != null) {
                root.addChild(node)
            }
        }
        return root
    }
}
