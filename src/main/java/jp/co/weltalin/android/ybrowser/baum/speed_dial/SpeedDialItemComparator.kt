/*
 * Orders speed-dial items by ascending priority for sorting the grid's list.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

class SpeedDialItemComparator : Comparator<SpeedDialItem> {
    override fun compare(o1: SpeedDialItem, o2: SpeedDialItem): Int {
        return compareValues(o1.priority, o2.priority)
    }
}
