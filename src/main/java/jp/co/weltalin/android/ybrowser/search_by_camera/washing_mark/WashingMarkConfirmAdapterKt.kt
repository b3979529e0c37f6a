/*
 * Names a callback type that takes only a confirm item, without the position the adapter's
 * callback also passes.
 */
@file:JvmName("WashingMarkConfirmAdapterKt")

package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkConfirmItem

internal typealias WashingMarkCallback = (WashingMarkConfirmItem) -> Unit
