package jp.co.weltalin.yconnect.sso

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import auth.AuthManager
import jp.co.weltalin.android.ybrowser.login.LoginProvider
import jp.co.weltalin.yconnect.sso.logout.ShowLogoutDialogActivity
import kd.LogoutDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Signs in and out through the app's own calls and the sign-in stand-in's screen. */
object AccountTestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * The host gives each process one Application; Robolectric gives each test a new one, while
     * lifecycle's AndroidViewModelFactory keeps the first it was handed, so a screen's view model
     * would read an earlier test's app. That factory goes, as in a new process; then the provider starts.
     */
    fun startProvider() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(LoginProvider::class.java, "jp.co.weltalin.android.ybrowser.login")
    }

    fun providerIsLogin(): Int {
        app.contentResolver.query(Uri.parse("content://jp.co.weltalin.android.ybrowser.login"), null, null, null, null)!!.use {
            it.moveToFirst()
            return it.getInt(it.getColumnIndexOrThrow("is_login"))
        }
    }

    /** AuthManager.startLoginForResult from a host screen, then the ID typed into the login screen. */
    fun logIn(yid: String) {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AuthManager.getInstance().startLogin(app)
        AuthManager.getInstance().startLoginForResult(host)
        val started = shadowOf(host).nextStartedActivityForResult
        check(started.requestCode == AuthManager.REQUEST_LOGIN)
        val login = Robolectric.buildActivity(StandInLoginActivity::class.java, started.intent).setup().get()
        val form = login.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(1) as EditText).setText(yid)
        (form.getChildAt(3) as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs out as the app's logout screen does: its dialog confirmed, then the login screen it starts. */
    fun logOut(): Activity {
        val logout = Robolectric.buildActivity(ShowLogoutDialogActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (logout.supportFragmentManager.findFragmentByTag("dialog") as LogoutDialog).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(StandInLoginActivity::class.java, shadowOf(logout).nextStartedActivity).setup()
        return logout
    }

    /** Runs the main looper until [activity] finishes (its work may run on another thread). */
    fun idleUntilFinished(activity: Activity) {
        val end = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
