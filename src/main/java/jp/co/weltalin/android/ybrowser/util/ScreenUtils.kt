/*
 * Computes display and window sizes in pixels for an Activity or Context, using WindowMetrics and
 * WindowInsets on API 30 and above and the deprecated Display size calls below. getWindowSize is
 * the core: it subtracts navigation-bar (or all system-bar) and cutout insets from the window
 * bounds. getDisplaySize and getUsableHeight build on it. getScreenSize, getDisplayWidth and
 * getPortraitSize report the full real size instead, with no insets removed.
 */
package jp.co.weltalin.android.ybrowser.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.Size
import android.view.Display
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.content.ContextCompat

object ScreenUtils {
    @JvmStatic
    fun getDisplaySize(activity: Activity): Point {
        // Uses the default ignoreStatusBarSize = false, so on API 30+ only navigation bars and the
        // cutout are removed.
        return getWindowSize(activity.windowManager)
    }

    //Activityから現在のディスプレイ情報を取得
    @Suppress("DEPRECATION")
    private fun getDisplay(activity: Activity): Display? {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                //API 30 以降
                activity.display
            }
            else -> {
                activity.windowManager.defaultDisplay
            }
        }
    }

    @SuppressLint("ServiceCast")
    @Suppress("DEPRECATION")
    private fun getDisplayFromContext(context: Context): Display? {
        return when {
            // Asks DisplayManager for the default display rather than the display the context
            // belongs to.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                //API 30 以降
                ContextCompat.getSystemService(context, DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
            }
            else -> {
                (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
            }
        }
    }

    private fun getRealDisplaySize(activity: Activity): Point {
        val size = Point()
        val display = getDisplay(activity)
        // If no display is found, size stays 0x0.
        display?.getRealSize(size)
        return size
    }

    //画面全体のサイズを取得
    @Suppress("DEPRECATION")
    fun getWindowSize(windowManager: WindowManager, ignoreStatusBarSize: Boolean = false): Point {

        val ret = Point()
        //Version判定
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val windowMetrics = windowManager.currentWindowMetrics
                val windowInset = windowMetrics.windowInsets
                // With ignoreStatusBarSize true, systemBars() also covers the status bar, so its
                // height is removed too; otherwise only navigation bars and the cutout are.
                val taskbarType = if (ignoreStatusBarSize) WindowInsets.Type.systemBars() else WindowInsets.Type.navigationBars()
                // Ignoring visibility subtracts bar space even while the bars are hidden. For
                // example, bounds of 1080x2400 with a top inset of 80 and a bottom inset of 48
                // give 1080x2272.
                val insets = windowInset.getInsetsIgnoringVisibility(taskbarType or WindowInsets.Type.displayCutout())
                val insetsWidth = insets.right + insets.left
                val insetsHeight = insets.top + insets.bottom
                val b = windowMetrics.bounds
                val windowSize = Size(b.width() - insetsWidth, b.height() - insetsHeight)
                // Point's two-argument set: x becomes the width and y the height.
                ret[windowSize.width] = windowSize.height
            }
            else -> {
                // Below API 30 the deprecated Display.getSize fills ret directly, and
                // ignoreStatusBarSize has no effect.
                windowManager.defaultDisplay.getSize(ret)
            }
        }
        return ret
    }

    //システムバーを除いた画面の高さを返す
    fun getUsableHeight(activity: Activity): Int {
        // On API 30+ the status bar is already subtracted through systemBars(). Older versions
        // subtract the visible-frame top from getStatusBarHeight instead.
        return getWindowSize(
            windowManager = activity.windowManager,
            ignoreStatusBarSize = true
        ).y - (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) getStatusBarHeight(activity) else 0)
    }


    //スクリーンのサイズを取得(Activityから)
    fun getScreenSize(activity: Activity): Point {
        val point = Point()
        // These are the full window bounds with no insets removed, the counterpart of getRealSize
        // below API 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val b = activity.windowManager.currentWindowMetrics.bounds
            point.x = b.width()
            point.y = b.height()
        } else {
            activity.windowManager.defaultDisplay.getRealSize(point)
        }
        return point
    }

    /**
     * [get用]コンテキストから画面の横幅を取得
     */
    fun getDisplayWidth(context: Context): Int {
        val point = Point()
        // When no display is found the point stays at 0, so 0 is returned.
        getDisplayFromContext(context)?.getRealSize(point)
        return point.x
    }

    fun getStatusBarHeight(activity: Activity): Int {
        val rect = Rect()
        // The top edge of the window's visible display frame is taken as the status bar height.
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect.top
    }

    //縦画面のサイズを取得
    fun getPortraitSize(activity: Activity): Point {
        val size = getRealDisplaySize(activity)
        val width = size.x
        val height = size.y
        // Equal sides fall through to the swap, which leaves them unchanged.
        if (width < height) {
            return size // すでに縦
        }
        // Swaps to x = height and y = width, e.g. 2400x1080 becomes 1080x2400.
        size[height] = width
        return size
    }
}
