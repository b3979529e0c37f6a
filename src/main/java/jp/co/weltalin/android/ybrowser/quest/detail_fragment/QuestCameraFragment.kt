/*
 * Shows the camera quest step: it fills the title layout's texts and logs a step view for CAMERA.
 * A tap on the try text logs a click and starts the camera search activity in FASHION mode, with
 * QUEST_CAMERA as its source. Unlike the steps that open the browser, it does not finish the
 * hosting activity, so the quest screen stays below the camera screen.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestCameraBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom

class QuestCameraFragment : Fragment() {

    /**
     * Assigned in onCreateView before onViewCreated and setTexts read it.
     */
    lateinit var binding: QuestCameraBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestCameraBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()

        val logger = QuestLogger(requireContext())
        logger.logStepView(QuestItem.CAMERA)

        // カメラを起動するをタップ
        binding.textTryCamera.setOnClickListener {
            logger.logStepClick()
            // The activity is fetched when the tap arrives; requireActivity throws if the fragment
            // is no longer attached by then.
            val activity = requireActivity()
            CameraSearchActivity.startWithClearCache(activity, CameraSearchFrom.QUEST_CAMERA, cameraMode = CameraMode.FASHION)
        }
    }

    private fun setTexts() {
        binding.layoutQuestTitle.textQuestTitle.setText(R.string.quest_camera_title)
        binding.layoutQuestTitle.textQuestMsg.setText(R.string.quest_camera_msg)
    }

}
