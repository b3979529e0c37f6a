/*
 * Maps each weekday to the four view ids of its column in the weekly scan graph and fills that
 * column from a SecurityScan. bindDateToGraph sets the count and date text at once. After a 100 ms
 * delay on the main looper, it clones the graph's ConstraintLayout constraints, sets the bar and
 * margin vertical weights so they add up to WEIGHT_GRAPH_SUM, and applies them with an animated
 * transition.
 */
package jp.co.weltalin.android.ybrowser.security

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import jp.co.weltalin.android.ybrowser.R
import kotlin.math.max
import app.security.SecurityScan

enum class ScanGraphDayOfWeek(
    @param:IdRes val countId: Int,
    @param:IdRes val dateOfMonthId: Int,
    @param:IdRes val graph: Int,
    @param:IdRes val graphMargin: Int
) {
    MONDAY(
        R.id.text_graph_count_monday,
        R.id.text_graph_monday_date,
        R.id.view_graph_monday,
        R.id.view_graph_margin_monday
    ),
    TUESDAY(
        R.id.text_graph_count_tuesday,
        R.id.text_graph_tuesday_date,
        R.id.view_graph_tuesday,
        R.id.view_graph_margin_tuesday
    ),
    WEDNESDAY(
        R.id.text_graph_count_wednesday,
        R.id.text_graph_wednesday_date,
        R.id.view_graph_wednesday,
        R.id.view_graph_margin_wednesday
    ),
    THURSDAY(
        R.id.text_graph_count_thursday,
        R.id.text_graph_thursday_date,
        R.id.view_graph_thursday,
        R.id.view_graph_margin_thursday
    ),
    FRIDAY(
        R.id.text_graph_count_friday,
        R.id.text_graph_friday_date,
        R.id.view_graph_friday,
        R.id.view_graph_margin_friday
    ),
    SATURDAY(
        R.id.text_graph_count_saturday,
        R.id.text_graph_saturday_date,
        R.id.view_graph_saturday,
        R.id.view_graph_margin_saturday
    ),
    SUNDAY(
        R.id.text_graph_count_sunday,
        R.id.text_graph_sunday_date,
        R.id.view_graph_sunday,
        R.id.view_graph_margin_sunday
    );

    fun bindDateToGraph(view: View, scan: SecurityScan, maxCount: Int) {
        val count: Int = scan.count
        val date: String = scan.day
        val handler = Handler(Looper.getMainLooper())
        view.findViewById<TextView>(countId).text =
            if (count >= MAX_DISPLAY_COUNT) view.context.getString(R.string.security_report_graph_max_count) else count.toString()
        val dateView: TextView = view.findViewById(dateOfMonthId)
        dateView.text = date
        // Only today's date is set bold; other days keep whatever typeface the view already has.
        if (scan.isToday) {
            dateView.typeface = Typeface.DEFAULT_BOLD
        }
        val week: ScanGraphDayOfWeek = this
        handler.postDelayed({
            val constraintSet = ConstraintSet()
            // Bar height is a fraction of the week's largest count. A count of 3 with maxCount 12
            // gives 0.25, maxCount 0 gives 0, and a count above maxCount is capped at 1.0.
            val weight: Float =
                if (maxCount == 0) {
                    0f
                } else {
                    if (count <= maxCount) {
                        count.toFloat() / maxCount.toFloat()
                    } else {
                        WEIGHT_GRAPH_SUM
                    }
                }
            val constraintLayout: ConstraintLayout = view.findViewById(R.id.constraint_security_graph)
            constraintSet.clone(constraintLayout)
            // The weight is raised to at least MIN_GRAPH_WEIGHT so an empty day still shows a
            // sliver, and the margin gets the rest. For example, 0.25 leaves a margin of 0.75, and
            // 0 becomes 0.025 with a margin of 0.975.
            constraintSet.setVerticalWeight(week.graph, max(weight.toDouble(), MIN_GRAPH_WEIGHT.toDouble()).toFloat())
            constraintSet.setVerticalWeight(week.graphMargin, WEIGHT_GRAPH_SUM - max(weight.toDouble(), MIN_GRAPH_WEIGHT.toDouble()).toFloat())
            // beginDelayedTransition must run before applyTo so that the weight change animates
            // instead of jumping.
            TransitionManager.beginDelayedTransition(constraintLayout)
            constraintSet.applyTo(constraintLayout)
        }, 100)
    }

    companion object {
        const val MAX_DISPLAY_COUNT = 9999
        const val WEIGHT_GRAPH_SUM = 1.0f
        const val MIN_GRAPH_WEIGHT = 0.025f // 最小数量でグラフにスペースを追加
    }
}
