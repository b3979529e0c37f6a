/*
 * Stores the given owner on this view with setTag, keyed by a_2.a.
 */
@file:JvmName("f_2")

package androidx.savedstate

import android.view.View

fun View.a(owner: e_2) {
    setTag(a_2.a, owner)
}
