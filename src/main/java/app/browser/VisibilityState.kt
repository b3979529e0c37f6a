package app.browser

class VisibilityState private constructor(val isShown: Boolean) {

    companion object {

        /**
         * [VisibilityState]のインスタンスを生成します。
         *
         * @param isShow 表示するかどうか
         * @return [VisibilityState]
         */
        @JvmStatic
        fun of(isShow: Boolean): VisibilityState {
            // Each call allocates a new instance, so compare isShown, not references.
            return VisibilityState(isShow)
        }

    }

}
