/*
 * Reads the update feed XML into an UpdateInfoXml tree with a pull parser. parse opens the parser
 * on the stream and hands it to parseUpdateInfo, which descends through one method per element:
 * ApplicationInfo, then VersionInfo and NotificationInfo, then TargetAppVersion and Button. Each
 * method first requires the parser to stand on its own start tag and copies the attributes. It
 * then loops over child start tags until its end tag, reading known text elements and skipping
 * unknown ones. An error anywhere in the descent aborts the whole parse and yields null.
 */
package jp.co.weltalin.android.ybrowser.version_check

import jp.co.weltalin.android.ybrowser.util.XmlParserHelper
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoXml.NotificationInfoXml
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoXml.NotificationInfoXml.ButtonXml
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoXml.NotificationInfoXml.TargetAppVersionXml
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoXml.VersionInfoXml
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * XMLファイルからUpdateInfoXmlインスタンスを構築するクラスです。
 */
internal class UpdateInfoParser : XmlParserHelper() {

    companion object {
        private const val TAG_VERSION_INFO = "VersionInfo"
        private const val TAG_NOTIFICATION_INFO = "NotificationInfo"
    }

    /**
     * A null namespace makes require accept the tag in any namespace.
     */
    private val namespace: String? = null

    // <Button>要素を読み込む
    private fun parseButton(parser: XmlPullParser, parentTagName: String): ButtonXml {

        val button = ButtonXml()
        // The tag name comes from the caller, so this method reads any element with the Button
        // layout.
        parser.require(XmlPullParser.START_TAG, namespace, parentTagName)
        button.order = parser.getAttributeValue(null, "order")
        button.type = parser.getAttributeValue(null, "type")

        // The loop stops at the first END_TAG seen at this level, so every branch must consume its
        // child through the child's own end tag. Otherwise the child's end tag would end this loop
        // early.
        while (parser.next() != XmlPullParser.END_TAG) {

            // Text, whitespace and other events that are not start tags are passed over.
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            val name = parser.name

            // A repeated Title or Action overwrites the earlier value.
            when (name) {
                "Title" -> button.title = readTextElement(namespace, parser, name)
                "Action" -> button.action = readTextElement(namespace, parser, name)
                else -> skipElement(parser)
            }
        }
        return button
    }

    // <TargetAppVersion>要素を読み込む
    private fun parseTargetAppVersion(
        parser: XmlPullParser,
        parentTagName: String
    ): TargetAppVersionXml {

        val targetAppVersionXml = TargetAppVersionXml()

        parser.require(XmlPullParser.START_TAG, namespace, parentTagName)
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val name = parser.name

            when (name) {
                "Version" -> targetAppVersionXml.version = readTextElement(namespace, parser, name)
                "NGVersion" -> targetAppVersionXml.ngVersion = readTextElement(namespace, parser, name)
                else -> skipElement(parser)
            }
        }
        return targetAppVersionXml
    }

    // <NotificationInfo>要素を読み込む
    private fun parseNotificationInfo(parser: XmlPullParser): NotificationInfoXml {
        val notificationInfoXml = NotificationInfoXml()

        parser.require(XmlPullParser.START_TAG, namespace, TAG_NOTIFICATION_INFO)

        // getAttributeValue returns null when the attribute is missing.
        notificationInfoXml.type = parser.getAttributeValue(null, "type")

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val name = parser.name

            // Every Button is appended in document order, while a repeated single-value element
            // such as Title keeps only its last value.
            when (name) {
                "Title" -> notificationInfoXml.title = readTextElement(namespace, parser, name)
                "Message" -> notificationInfoXml.message = readTextElement(namespace, parser, name)
                "StartDate" -> notificationInfoXml.startDate = readTextElement(namespace, parser, name)
                "EndDate" -> notificationInfoXml.endDate = readTextElement(namespace, parser, name)
                "TargetAppVersion" -> notificationInfoXml.targetAppVersion = parseTargetAppVersion(parser, name)
                "Button" -> notificationInfoXml.addButton(parseButton(parser, name))
                else -> skipElement(parser)
            }
        }
        return notificationInfoXml
    }

    // <VersionInfo>要素を読み込む
    private fun parseVersionInfo(parser: XmlPullParser): VersionInfoXml {
        val versionInfoXml = VersionInfoXml()

        parser.require(XmlPullParser.START_TAG, namespace, TAG_VERSION_INFO)

        versionInfoXml.minOSVersion = parser.getAttributeValue(null, "minOSVersion")
        versionInfoXml.maxOSVersion = parser.getAttributeValue(null, "maxOSVersion")

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            // Only LatestAppVersion is read from the children; every other child is skipped.
            when (parser.name) {
                "LatestAppVersion" -> {
                    versionInfoXml.latestAppVersion =
                        readTextElement(namespace, parser, parser.name)
                }
                else -> skipElement(parser)
            }
        }
        return versionInfoXml
    }

    // パーサーからUpdateInfoXmlをロードする
    // <ApplicationInfo>の中身しかパースしない
    private fun parseUpdateInfo(parser: XmlPullParser): UpdateInfoXml {

        val updateInfo = UpdateInfoXml()

        // The root must be ApplicationInfo; any other root makes require throw, which parse turns
        // into null.
        parser.require(XmlPullParser.START_TAG, namespace, "ApplicationInfo")

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val tagName = parser.name

            // A repeated VersionInfo or NotificationInfo is parsed and stored, but UpdateInfoXml's
            // getters return only the first.
            when (tagName) {
                TAG_VERSION_INFO -> updateInfo.addVersionInfo(parseVersionInfo(parser))
                TAG_NOTIFICATION_INFO -> updateInfo.addNotificationInfo(parseNotificationInfo(parser))
                else -> skipElement(parser)
            }
        }
        return updateInfo
    }

    // InputStreamからパーサーを生成してそのままパースする
    fun parse(inputStream: InputStream?): UpdateInfoXml? {
        if (inputStream == null) {
            return null
        }

        return try {
            // use closes the stream on both normal return and exception, so the HTTP body is
            // released here.
            inputStream.use { input ->
                val parser = createParser(input)
                parseUpdateInfo(parser)
            }
        } catch (e: Exception) {
            null
        }
    }
}
