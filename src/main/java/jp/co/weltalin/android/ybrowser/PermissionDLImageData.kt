package jp.co.weltalin.android.ybrowser

import android.os.Bundle

/* 内部形状
 *   selectedId: 選択肢のID
 */
data class PermissionDLImageData(val selectedId: Int, val data: Bundle)
