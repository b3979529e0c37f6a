/*
 * Runs the campaign mission screen. It reads the cleared-mission info, the same-day flag and the
 * last mission type from CampaignPreferences, shows the cleared counts in the layout, and then
 * either adds the panel for the current mission or opens the stepladder setting screen. onCreate
 * and onNewIntent both reload the three fields before calling initBinding and initMissionViews,
 * because both methods read those fields. Only onCreate logs the screen view. Each MissionFragment
 * subclass inflates its MissionType's layout and is created through its companion factory.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.databinding.ActivityCampaignMissionBinding
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences

class CampaignMissionActivity : AppCompatActivity() {

    private val preferences by lazy { CampaignPreferences(this) }
    private var clearedMissions: CampaignClearedMissionsInfo? = null
    /**
     * Set from preferences.isSameDay. When true, no mission panel is added, even if a last mission
     * type is stored.
     */
    private var isCleared: Boolean = false
    private var currentMission: MissionType? = null
    private lateinit var missionController: CampaignMissionLogger

    private lateinit var binding: ActivityCampaignMissionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCampaignMissionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        clearedMissions = preferences.clearedMissionsInfo
        isCleared = preferences.isSameDay
        currentMission = preferences.lastMissionType

        // True only when mission types remain and preferences.isSameDay is false; it is passed
        // to the view log.
        val isSameDay = (!preferences.getRemainingMissionTypes().isEmpty()) && !preferences.isSameDay
        // The logger is kept in a field and logs the view once, at creation; onNewIntent does not
        // log again.
        missionController = CampaignMissionLogger(this).apply { this.logMissionView(isSameDay) }

        initBinding()
        initMissionViews()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        clearedMissions = preferences.clearedMissionsInfo
        isCleared = preferences.isSameDay
        currentMission = preferences.lastMissionType

        initBinding()
        initMissionViews()
    }

    private fun initBinding() {
        binding.let {
            it.clearedMissions = clearedMissions
            // A null info object or a null list both give "0".
            it.clearedMissionCount = (clearedMissions?.clearedMissions?.size ?: 0).toString()
            // The sum of every MissionType limit, 4 + 2 + 3 + 3 = 12 with the current enum.
            it.clearedMissionTotal = MissionType.totalLimit().toString()
            // Zero based, so with nothing cleared this is "-1", and with 3 cleared it is "2".
            it.lastMissionIndex = (preferences.clearedCount - 1).toString()
        }
    }

    private fun initMissionViews() {
        // A panel is shown only when a last mission type is stored and the same-day flag is false.
        if ((currentMission != null) && !isCleared) {
            when (currentMission) {
                // Each branch adds a fresh fragment into mission_fragment_holder. The commit is
                // asynchronous, so the panel appears after this method returns.
                MissionType.SEARCH -> supportFragmentManager.beginTransaction().add(R.id.mission_fragment_holder, MissionSearchFragmentBase.newInstance())
                    .commit()
                MissionType.WIDGET -> supportFragmentManager.beginTransaction().add(R.id.mission_fragment_holder, MissionBuzzWidgetFragmentBase.newInstance())
                    .commit()
                MissionType.QUICK_TOOL -> supportFragmentManager.beginTransaction().add(R.id.mission_fragment_holder, MissionQuickToolBarFragmentBase.newInstance())
                    .commit()
                MissionType.CAMERA ->  supportFragmentManager.beginTransaction().add(R.id.mission_fragment_holder, MissionCameraFragmentBase.newInstance())
                    .commit()
                else -> { }
            }

        } else if (!preferences.getRemainingMissionTypes().isEmpty()) {
            // Reached when no mission is pending or the same-day flag is set. The reminder screen
            // opens as the DEFAULT_BROWSER type, but only while mission types remain.
            startActivity(CampaignDefaultSettingStepladderActivity.createIntent(this, CampaignRemindNotification.CampaignRemindType.DEFAULT_BROWSER))
        }
    }
}

/** The panel of the mission in progress on this screen: [type]'s layout. */
open class MissionFragment(private val type: MissionType) : Fragment() {
    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(type.layoutId, container, false)
}

/**
 * Holds a constructor reference. Each subclass's companion extends this class, so calls like
 * MissionSearchFragmentBase.newInstance() return a new instance of that subclass.
 */
open class MissionFragmentFactory<T : MissionFragment>(private val create: () -> T) {
    fun newInstance(): T = create()
}

class MissionSearchFragmentBase : MissionFragment(MissionType.SEARCH) {
    companion object : MissionFragmentFactory<MissionSearchFragmentBase>(::MissionSearchFragmentBase)
}

class MissionCameraFragmentBase : MissionFragment(MissionType.CAMERA) {
    companion object : MissionFragmentFactory<MissionCameraFragmentBase>(::MissionCameraFragmentBase)
}

class MissionQuickToolBarFragmentBase : MissionFragment(MissionType.QUICK_TOOL) {
    companion object : MissionFragmentFactory<MissionQuickToolBarFragmentBase>(::MissionQuickToolBarFragmentBase)
}

class MissionBuzzWidgetFragmentBase : MissionFragment(MissionType.WIDGET) {
    companion object : MissionFragmentFactory<MissionBuzzWidgetFragmentBase>(::MissionBuzzWidgetFragmentBase)
}
