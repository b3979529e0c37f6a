package jp.co.weltalin.android.ybrowser.util

object CodePointUtils {
    private const val ASCII_ALPHABET_CODE_POINT_OFFSET = 96

    /**
     * codePoint が UnicodeBlock.HIRAGANA に属するなら true、それ以外は false を返す。
     */
    @JvmStatic
    fun isHiragana(codePoint: Int): Boolean {
        return Character.UnicodeBlock.of(codePoint) === Character.UnicodeBlock.HIRAGANA
    }

    /**
     * コードポイントを a-z の英字に変換。
     * 1 -> a, 2 -> b, 3 -> c, ... 26 -> z
     */
    @JvmStatic
    fun codePointToLetter(codePoint: Int): Char {
        // 1 + 96 = 97 gives 'a', and 26 + 96 = 122 gives 'z'. Input outside 1 to 26 maps to other
        // characters.
        return (codePoint + ASCII_ALPHABET_CODE_POINT_OFFSET).toChar()
    }
}
