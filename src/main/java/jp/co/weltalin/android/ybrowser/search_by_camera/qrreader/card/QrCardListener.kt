/*
 * Callbacks through which QrCardManager reports copy requests, links to open, and cards being
 * shown or hidden.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.qrreader.card

interface QrCardListener {
    fun onClickTextCopy(text: String)
    fun onReadLink(text: String)
    fun onShowQrCard()
    fun onHideQrCard()
}
