// Stand-in for the YConnect SDK's ULT link-data builder: one section with its (slk, pos) links.
package jp.co.weltalin.yconnect.core.ult

class UltEventBuilder(val sectionName: String?) {
    class SlkPos(val slk: String?, val pos: String?)

    val slkPosList = mutableListOf<SlkPos>()

    fun add(slk: String, pos: String): UltEventBuilder {
        slkPosList.add(SlkPos(slk, pos))
        return this
    }
}
