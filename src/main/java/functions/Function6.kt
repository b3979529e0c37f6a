package functions

/** A function that takes 6 arguments. */
public interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : kotlin.Function<R> {
    /** Invokes the function with the specified arguments. */
    public operator fun invoke(p0: P1, p1: P2, p2: P3, p3: P4, p4: P5, p5: P6): R
}
