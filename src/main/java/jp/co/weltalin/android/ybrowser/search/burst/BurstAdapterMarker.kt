/*
 * Empty marker interface that BurstWordAdapter implements, declaring no members.
 */
package jp.co.weltalin.android.ybrowser.search.burst

internal interface BurstAdapterMarker { }
