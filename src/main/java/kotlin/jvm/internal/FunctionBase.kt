package kotlin.jvm.internal

/**
 * A function object that exposes its arity.
 */
interface FunctionBase<out R> : Function<R> {
    /**
     * The number of parameters this function object takes.
     */
    val arity: Int
}
