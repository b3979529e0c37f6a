package jp.co.weltalin.android.ybrowser

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the app's older screens. resumeFlag is the flag subclasses clear before
 * super.onResume() when their resume needs no special handling.
 */
open class BaseActivity : AppCompatActivity() {
    @JvmField
    protected var resumeFlag = true
}
