/*
 * A singleton e1_2 named "package" whose a override returns 0 for itself, 1 when d1_2.a.b accepts
 * the argument, and -1 otherwise.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.d1_2
import kotlin.reflect.jvm.internal.impl.descriptors.e1_2

object PackageVisibility : e1_2("package", false) {

    override fun a(visibility: e1_2): Int? {
        if (this === visibility) {
            return 0
        }
        if (d1_2.a.b(visibility)) {
            return 1
        }
        return -1
    }

    override fun b(): String {
        return "public/*package*/"
    }

    override fun d(): e1_2 {
        return d1_2.g_2.c
    }
}
