/*
 * Follows the campaign path from the mission screen to the default-browser request. Just opening
 * the mission screen shows the clear count and starts the stepladder screen. The test then builds
 * that screen from the same intent and checks that it requests the browser role and finishes.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.app.Application
import android.app.role.RoleManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Campaign missions: with no mission under way the mission screen leads to the default-browser setting. */
@RunWith(RobolectricTestRunner::class)
class CampaignMissionJobTest {

    @Test
    fun theMissionScreenCountsTheClearsAndLeadsToTheDefaultBrowserRequest() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val missions = Robolectric.buildActivity(CampaignMissionActivity::class.java, Intent(context, CampaignMissionActivity::class.java)).setup().get()
        // With nothing cleared, the count text reads "0 / 12".
        assertTrue(shownTexts(missions).contains("0 / 12"))

        // Read without any tap: opening the mission screen by itself starts the stepladder screen.
        val stepladder = shadowOf(missions).nextStartedActivity
        assertEquals(CampaignDefaultSettingStepladderActivity::class.java.name, stepladder.component?.className)
        // Built from the captured intent, so the stepladder screen receives exactly what the
        // mission screen sent.
        val activity = Robolectric.buildActivity(CampaignDefaultSettingStepladderActivity::class.java, stepladder).setup().get()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.action)
        assertEquals(RoleManager.ROLE_BROWSER, request.getStringExtra(Intent.EXTRA_ROLE_NAME))
        // After requesting the role, the stepladder screen is already finishing.
        assertTrue(activity.isFinishing)
    }
}
