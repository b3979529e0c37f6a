/*
 * Each accessor reopens the named preference file through file(), which also stores the handle in
 * prefs, so prefs stays null until the first call that passes a Context. Writes use apply(), which
 * updates the in-memory values at once and saves to disk in the background, so a read right after
 * a write sees the new value.
 */
package app.cookie

import android.content.Context
import android.content.SharedPreferences
import app.acookie.TimeUtil

/**
 * One preference file of the A-cookie library: string values by key, and the request state of the
 * last answer (EXPIRE in seconds, TYPE, OPTOUT, LOGIN_DISABLED). Once EXPIRE has passed,
 * clearExpired empties the file.
 */
class AppPreferences(private val name: String) {
    var prefs: SharedPreferences? = null
        private set

    private fun file(context: Context): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE).also { prefs = it }

    fun load(context: Context) {
        file(context)
    }

    fun getValue(context: Context, key: String, defValue: String?): String? = file(context).getString(key, defValue)

    fun setValue(context: Context, key: String, value: String?) {
        // A null value removes the key, so a later getValue returns its defValue again.
        file(context).edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    fun clearAll(context: Context) {
        file(context).edit().clear().apply()
    }

    fun clearExpired(context: Context) {
        val expire = file(context).getLong("EXPIRE", 0L)
        // An EXPIRE of 0 means it was never set and nothing expires. With EXPIRE 1000 and
        // TimeUtil.now() at 1001, the whole file is cleared, TYPE and OPTOUT included.
        if (expire != 0L && TimeUtil.now() > expire) clearAll(context)
    }

    fun setExpire(context: Context, expire: Long) {
        file(context).edit().putLong("EXPIRE", expire).apply()
    }

    fun getTimeStamp(context: Context): Long = file(context).getLong("EXPIRE", 0L)

    fun setType(context: Context, type: Int) {
        file(context).edit().putInt("TYPE", type).apply()
    }

    /**
     * Gives 0 when no TYPE was ever set.
     */
    fun getRequestType(context: Context): Int = file(context).getInt("TYPE", 0)

    fun setOptOut(context: Context, optOut: Boolean) {
        file(context).edit().putBoolean("OPTOUT", optOut).apply()
    }

    /**
     * Null tells "never set" apart from false. The false default is never used, because the key
     * was checked first.
     */
    fun getOptOut(context: Context): Boolean? =
        file(context).let { if (it.contains("OPTOUT")) it.getBoolean("OPTOUT", false) else null }

    fun setLoginDisabled(context: Context, disabled: Boolean) {
        file(context).edit().putBoolean("LOGIN_DISABLED", disabled).apply()
    }
}
