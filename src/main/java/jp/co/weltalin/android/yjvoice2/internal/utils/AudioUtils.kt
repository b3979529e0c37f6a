package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * オーディオ関連のユーティリティ用クラス
 */
object AudioUtils {
    const val CHANNELS = 1

    /**
     * バイトサイズから録音時間に変換したものを返す
     * @param sampleBit サンプリングビット
     * @param sampleRateInHz 録音サンプリングレート
     * @param size バイトサイズ
     * @return 録音時間を返す
     */
    fun sizeToTime(sampleRateInHz: Int, sampleBit: Int, size: Int): Int {

        // With 16 kHz, 16-bit mono (32000 bytes/s), 3200 bytes give 100 ms. size * 1000 is Int
        // arithmetic, so size must stay below about 2.1 million.
        return (size * 1000 / (sampleBit / 8 * CHANNELS * sampleRateInHz))
    }

    /**
     * 録音時間からバイトサイズに変換したものを返す
     * @param sampleBit サンプリングビット
     * @param sampleRateInHz 録音サンプリングレート
     * @param timeInMillis 録音時間
     * @return バイトサイズ
     */
    fun timeToSize(sampleRateInHz: Int, sampleBit: Int, timeInMillis: Int): Int {
        // Long keeps the product from overflowing before the division. 100 ms at 16 kHz, 16-bit
        // gives 3200.
        return ((sampleBit / 8 * CHANNELS).toLong() * sampleRateInHz * timeInMillis / 1000).toInt()
    }
}
