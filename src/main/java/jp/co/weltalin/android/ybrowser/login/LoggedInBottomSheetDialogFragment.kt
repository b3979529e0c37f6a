package jp.co.weltalin.android.ybrowser.login

import jp.co.weltalin.android.ybrowser.R

/**
 * The header's login menu sheet while signed in.
 */
class LoggedInBottomSheetDialogFragment : BaseLoginBottomSheetDialogFragment() {
    override val layoutResId: Int = R.layout.layout_login_menu_bottom_sheet
}
