/*
 * Callbacks for OCR result actions: taps and long presses on search text, URLs, emails and phone
 * numbers. Long presses on text and URLs pass the whole AsagiEntity; every other callback gets a
 * plain string.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity

interface OcrClickListener {
    fun onClickOcrSearchAction(query: String)
    fun onClickAsagiText(query: String)
    fun onLongClickAsagiText(asagiEntity: AsagiEntity)
    fun onClickAsagiUrl(url: String)
    fun onLongClickAsagiUrl(asagiEntity: AsagiEntity)
    fun onClickAsagiEmail(email: String)
    fun onLongClickAsagiEmail(email: String)
    fun onClickDialNumber(number: String)
    fun onLongClickDialNumber(number: String)
}
