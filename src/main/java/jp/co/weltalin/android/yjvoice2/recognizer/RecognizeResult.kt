package jp.co.weltalin.android.yjvoice2.recognizer

import jp.co.weltalin.android.yjvoice2.recognizer.result.NBestResult
import jp.co.weltalin.android.yjvoice2.recognizer.result.TranscriptToken

/**
 * 音声認識エンジンの結果データクラス
 */
data class RecognizeResult(
    /**
     * 音声認識結果のテキスト
     */
    val result: String,

    /**
     * フィルタ後の音声認識結果
     */
    val filteredResult: String? = null,

    /**
     * N-bestデータ
     */
    val nBestResults: List<NBestResult>? = null,

    /**
     * 認識終了フラグ
     */
    val isFinished: Boolean,

    /**
     * 音声区間検出開始フラグ
     */
    val isStartPointDetected: Boolean = false,

    /**
     * 音声区間検出終了フラグ
     */
    val isEndPointDetected: Boolean = false,

    /**
     * トークンに一つ文字列などの詳細な認識結果
     */
    val detailResults: List<TranscriptToken>? = null
)
