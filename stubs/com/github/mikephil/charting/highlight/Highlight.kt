// Stand-in for MPAndroidChart's highlighted point (the library is not served here).
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float)
