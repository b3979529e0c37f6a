package kotlin.jvm.internal

import java.lang.reflect.Type
import kotlin.reflect.KType

/**
 * A [KType] which may be mapped to a Java type explicitly.
 */
public interface TypeWithJavaType : KType {
    /**
     * The Java reflection type this KType maps to.
     */
    public val javaType: Type
}
