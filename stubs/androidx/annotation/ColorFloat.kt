// Stand-in: the annotation that marks a float colour component (0..1); androidx.annotation as
// served (1.8.1) has no ColorFloat.
package androidx.annotation

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.LOCAL_VARIABLE)
annotation class ColorFloat
