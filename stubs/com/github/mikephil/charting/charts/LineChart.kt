// Stand-in for MPAndroidChart's LineChart (the library is not served here): a plain view that the
// device checker layouts hold; it draws nothing yet.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View

class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs)
