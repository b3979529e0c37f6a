package jp.co.weltalin.android.ybrowser.browser

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** The coordinator at the root of the browser and custom tabs screens. */
class BrowserCoordinatorLayout(context: Context, attrs: AttributeSet?) : CoordinatorLayout(context, attrs)
