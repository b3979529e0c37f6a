package jp.co.weltalin.android.ybrowser.login

import jp.co.weltalin.android.ybrowser.R

/**
 * The header's login menu sheet that suggests signing in.
 */
class LoginSuggestBottomSheetDialogFragment : BaseLoginBottomSheetDialogFragment() {
    override val layoutResId: Int = R.layout.layout_login_menu_bottom_sheet
}
