/*
 * Settings screen for the quick control feature that toggles AppPreferences.isSelveRexEnabled and
 * opens SelveRexSettingActivity for customizing. On Android 10 and later it also shows whether the
 * system gesture navigation is detected. onAttach must run first because it creates the
 * preference, context and logger fields that onViewCreated and the click handlers read, while
 * onCreateView creates the binding. Each user action sends a log through SelveRexLog before
 * acting.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.binding.SelveRexSettingBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRexSettingActivity
import jp.co.weltalin.android.ybrowser.ult.SelveRexLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.NavigationBarUtils

/**
 * クイックコントロールの設定項目
 */
class SelveRexSettingFragment : Fragment() {
    /**
     * 設定状態管理オブジェクト
     */
    private lateinit var preference: AppPreferences

    /**
     * onAttachで受け取ったコンテキスト
     */
    private lateinit var appContext: Context
    private lateinit var logger: SelveRexLog

    /** レイアウトのバインディング */
    private lateinit var binding: SelveRexSettingBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context
        preference = AppPreferences(context)
        logger = SelveRexLog(appContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SelveRexSettingBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The switch is set from the stored preference before any click, so it shows the value
        // saved earlier.
        updateSwitchState()
        binding.selveRexEnabledLayout.setOnClickListener(this::onPreferenceToggleClicked)
        binding.selveRexCustomizeLayout.setOnClickListener(this::onCustomizeClicked)

        // The gesture navigation block is shown only from Android Q, and on older versions the
        // layout keeps the visibility given by the XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.gestureNaviLayout.isGone = false
            binding.gestureNaviLayout.isVisible = true
            // The detail text embeds one of two strings, chosen by whether the official gesture
            // navigation mode is detected.
            binding.gestureNaviDescription.text = appContext.getString(
                R.string.quick_controls_gesture_navi_detail,
                appContext.getString(
                    if (NavigationBarUtils.officialGestureNavModeDetected(appContext)) {
                        R.string.gesture_navi_enable
                    } else {
                        R.string.gesture_navi_disable
                    }
                )
            )
            binding.gestureNaviLayout.setOnClickListener(this::onDetailClicked)
        }

        // ログ送信
        logger.sendViewLog()
        // A screen view is also recorded under SETTING_QUICK_CONTROL, and requireContext throws if
        // the fragment is no longer attached.
        ScreenLogger.builder()
            .screenName(ScreenName.SETTING_QUICK_CONTROL)
            .context(requireContext())
            .send()
    }

    /**
     * 設定のON/OFFをタップした時の処理
     */
    private fun onPreferenceToggleClicked(view: View) {
        // ログ送信
        logger.sendSwitchClick()
        // The whole layout acts as the switch: the stored flag is inverted and the switch is then
        // redrawn from storage, so a stored false becomes true and the switch shows checked.
        preference.isSelveRexEnabled = !preference.isSelveRexEnabled
        updateSwitchState()
    }

    /**
     * カスタマイズをタップした時の処理
     */
    private fun onCustomizeClicked(view: View) {
        // ログ送信
        logger.sendCustomClick()
        val intent = Intent(appContext, SelveRexSettingActivity::class.java).apply {
            // The boolean extra START_FROM_SETTING is set to true for the started activity to
            // read.
            action = Intent.ACTION_VIEW
            putExtra("START_FROM_SETTING", true)
        }
        appContext.startActivity(intent)
    }

    /**
     * ジェスチャーの詳細をタップした時の処理
     */
    private fun onDetailClicked(view: View) {
        // ログ送信
        logger.sendGestureClick()
    }

    /**
     * スイッチの状態を更新する
     */
    private fun updateSwitchState() {
        binding.selveRexSwitch.isChecked = preference.isSelveRexEnabled
    }
}
