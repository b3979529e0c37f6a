/*
 * Models a result as Loading, Success with nullable data, or Error with a throwable, created
 * through the companion factories.
 */
package lifecycle.event

@Suppress("unused")
open class Resource<T>(private val loading: Boolean) {
    companion object {
        fun <T> error(e: Throwable): Resource<T> {
            return Error(e)
        }

        fun <T> loading(): Resource<T> {
            return Loading()
        }

        fun <T> success(data: T?): Resource<T> {
            return Success(data)
        }
    }

    class Loading<T> : Resource<T>(true) {
        /**
         * Every Loading instance equals every other one, with a matching class-based hashCode;
         * Success and Error keep reference equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (Loading::class.java != other?.javaClass) return false
            return true
        }

        override fun hashCode(): Int {
            return Loading::class.java.hashCode()
        }
    }

    class Success<T>(val data: T?) : Resource<T>(false)

    class Error<T>(val error: Throwable) : Resource<T>(false)
}
