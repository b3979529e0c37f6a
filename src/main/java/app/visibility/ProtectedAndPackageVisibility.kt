/*
 * A singleton e1_2 named "protected_and_package", built with the flag true. It ranks the same way
 * as PackageVisibility, except for one case in a.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.d1_2
import kotlin.reflect.jvm.internal.impl.descriptors.e1_2

object ProtectedAndPackageVisibility : e1_2("protected_and_package", true) {

    override fun a(visibility: e1_2): Int? {
        if (this == visibility) {
            return 0
        }
        // This is the only case where the comparison returns null, and it is checked before the
        // d1_2.a.b test.
        if (visibility === d1_2.b_2.c) {
            return null
        }
        return if (d1_2.a.b(visibility)) 1 else -1
    }

    override fun b(): String {
        return "protected/*protected and package*/"
    }

    override fun d(): e1_2 {
        return d1_2.g_2.c
    }
}
