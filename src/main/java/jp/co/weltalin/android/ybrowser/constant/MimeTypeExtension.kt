package jp.co.weltalin.android.ybrowser.constant

/**
 * MimeTypeExtension
 * @param mimeType mimeType
 * @param extension extension
 */
enum class MimeTypeExtension(val mimeType: String, val extension: String) {
    JSON("application/json", "json"),
    TEXT("text/plain", "txt"),
    HTML("text/html", "html"),
    XML("text/xml", "xml"),
    CSS("text/css", "css"),
    PNG("image/png", "png"),
    JPG("image/jpg", "jpg"),
    JPEG("image/jpeg", "jpeg"),
    BMP("image/bmp", "bmp"),
    GIF("image/gif", "gif"),

    MP3("audio/mpeg", "mp3"),
    MIDI("audio/midi", "midi"),
    WAVE("audio/wav", "wav"),
    MP4("video/mp4", "mp4"),
    MPEG("video/mpeg", "mpeg"),
    PDF("application/pdf", "pdf"),
    ZIP("application/zip", "zip"),
;

    companion object {
        /**
         * Find [MimeTypeExtension] by its mime type.
         * @param mimeType mime type
         * @return corresponding extension instance if found and return `null` if not found.
         */
        @JvmStatic
        fun find(mimeType: String?): MimeTypeExtension? {
            // Exact string match, so a type with parameters (e.g. "text/html; charset=utf-8") or
            // different casing gives null, as does a null mimeType.
            return values().find { it.mimeType == mimeType }
        }

        /**
         * Whether given extension is one of supported extension
         * @param extension extension
         * @return true if contains, false elsewise.
         */
        @JvmStatic
        fun isEnableExtension(extension: String?): Boolean {
            // Compared without a leading dot and case-sensitively: "png" matches, ".png" and "PNG"
            // do not; null never matches.
            return values().any { it.extension == extension }
        }
    }
}
