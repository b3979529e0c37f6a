package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel.RankType
import jp.co.weltalin.android.ybrowser.setting.enums.HomepageSettingContents
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import jp.co.weltalin.android.ybrowser.util.UserAgentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Preference defaults and migrations: PreferenceInitializer as the app's start runs it. */
@RunWith(RobolectricTestRunner::class)
class PreferenceInitializerTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    private val storeFields = listOf("downloadStore", "legacyStore", "internalStore")
        .map { BasePreferenceStore::class.java.getDeclaredField(it).apply { isAccessible = true } }
    private val savedStores = storeFields.map { it.get(null) }
    private val storeFiles = listOf("User", "Internal", "Temporary")
    private val savedFiles = storeFiles.associateWith { prefs(it).all.toMap() }

    /** A start of the app in a new process: the stores open their files again. */
    private fun launch() {
        storeFields.forEach { it.set(null, null) }
        PreferenceInitializer.initialize(app)
    }

    /** Empty stores of an install whose first start is done (its setup touches files beyond these stores). */
    @Before
    fun emptyStores() {
        storeFiles.forEach { prefs(it).edit().clear().commit() }
        prefs("Internal").edit().putBoolean(Key.Internal.FIRST_LAUNCH_FLAG_BOOLEAN.name, true).commit()
    }

    /** The stores are static and shared by every test: they are put back as this test found them. */
    @After
    fun restoreStores() {
        savedFiles.forEach { (name, values) ->
            val editor = prefs(name).edit().clear()
            values.forEach { (key, value) ->
                when (value) {
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    else -> editor.putString(key, value as String?)
                }
            }
            editor.commit()
        }
        storeFields.zip(savedStores).forEach { (field, store) -> field.set(null, store) }
    }

    @Test
    fun anUpgradeCopiesTheLegacyFilesWithDefaultsForWhatTheyLackThenClearsThem() {
        prefs("YBrowser").edit().putInt("YBrowser_AppVersionCode", 2000000).putBoolean("first_launch", true)
            .putBoolean("YBrowser_AccessCookie", false).putInt("homepage_setting", 0)
            .putString("ycb_user_agent", UserAgentType.PC.userAgentString()).commit()
        prefs("installReferrer").edit().putString("install_referrer", "utm_source=x").commit()
        launch()

        val settings = AppPreferences(app)
        assertFalse(settings.isCookieEnabled)
        assertEquals(UserAgentType.PC, settings.userAgentType)
        // absent from the legacy file: a phone gets the quick control switched on
        assertTrue(settings.isSelveRexEnabled)
        // older than 3110199: the old homepage index 0 becomes the simple top
        assertEquals(HomepageSettingContents.SIMPLE_TOP, settings.homepageSetting)
        assertEquals("utm_source=x", InstallReferrerPreferences(app).installReferrerValue)
        val info = AppInfoPreferences(app)
        assertEquals(2000000 to 3520101, info.upgradeOldVersion to info.upgradeNewVersion)
        assertEquals(0L, info.firstLaunchTime)
        assertTrue(prefs("YBrowser").all.isEmpty())
        assertTrue(prefs("installReferrer").all.isEmpty())
    }

    @Test
    fun aUserStoreAtVersionZeroOnlyConvertsItsUserAgentString() {
        prefs("User").edit().putInt(Key.User.VERSION_CODE_INT.name, 0)
            .putString(Key.User.USER_AGENT_STRING.name, UserAgentType.PC.userAgentString()).commit()
        launch()
        assertEquals(UserAgentType.PC, AppPreferences(app).userAgentType)
        assertFalse(prefs("User").contains(Key.User.USER_AGENT_STRING.name))
        assertFalse(prefs("User").contains(Key.User.COOKIE_ENABLED_BOOLEAN.name))
    }

    @Test
    fun eachUpgradeStepRunsOnlyForStoredVersionsInItsRange() {
        launch()
        val settings = AppPreferences(app)
        val info = AppInfoPreferences(app)
        fun upgradeFrom(version: Int, setUp: () -> Unit) {
            setUp()
            info.appVersionCode = version
            PreferenceInitializer.initialize(app)
        }

        // the camera tab moves one down only from 3020501 up to 3060102
        upgradeFrom(3050000) { settings.lastCameraTabPosition = 3 }
        assertEquals(2, settings.lastCameraTabPosition)
        upgradeFrom(3060102) { settings.lastCameraTabPosition = 3 }
        assertEquals(3, settings.lastCameraTabPosition)

        // a user-defined about:blank homepage becomes the blank page through 3270099
        val blankHomepage = {
            settings.homepageSetting = HomepageSettingContents.USER_DEFINED
            settings.homepageUri = UrlUtils.ABOUT_BLANK_URI
        }
        upgradeFrom(3270000, blankHomepage)
        assertEquals(HomepageSettingContents.BLANK_PAGE, settings.homepageSetting)
        upgradeFrom(3270100, blankHomepage)
        assertEquals(HomepageSettingContents.USER_DEFINED, settings.homepageSetting)

        // the quest rank style is reset only from 3320000 through 3320099
        val rank = BaumRankPreference(app)
        upgradeFrom(3320099) { rank.setRankStyle(RankType.QUEST.id) }
        assertEquals(RankType.default, rank.getRankType())
        upgradeFrom(3310000) { rank.setRankStyle(RankType.QUEST.id) }
        assertEquals(RankType.QUEST, rank.getRankType())

        // the same version: no upgrade is recorded, but an OS update since the last start is
        upgradeFrom(3520101) { info.setLastOsVersion(Build.VERSION.SDK_INT - 1) }
        assertEquals(3310000, info.upgradeOldVersion)
        assertTrue(info.isFirstLaunchAfterUpdate)
    }
}
