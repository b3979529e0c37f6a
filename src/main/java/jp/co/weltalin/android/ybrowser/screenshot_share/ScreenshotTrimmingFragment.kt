package jp.co.weltalin.android.ybrowser.screenshot_share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.SearchTrimmingBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class ScreenshotTrimmingFragment : Fragment(R.layout.fragment_trimming_screenshot) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no staged bitmap, the view stays empty and no listeners or logs are set up.
        val bitmap = pendingBitmap ?: return
        val binding = SearchTrimmingBinding.bind(view)
        val activity = requireActivity()
        val viewModel = ViewModelProvider(activity)[ScreenshotTrimmingViewModel::class.java]
        val logger = ScreenshotTrimmingLogger(activity)
        logger.sendViewLog()
        binding.layoutTrimming.setLayout()
        binding.layoutTrimming.setThumbnail(bitmap)

        binding.textCancel.setOnClickListener {
            logger.sendCancelLog()
            viewModel.finishEvent.value = Unit
        }
        binding.textClipSearch.setOnClickListener {
            logger.sendOkLog()
            // With no clip area, nothing is sent and the screen stays open.
            val clipBitmap = binding.layoutTrimming.clipBitmap ?: return@setOnClickListener
            viewModel.bitmapLiveData.value = clipBitmap
        }
        // Back behaves like cancel, and the callback is removed together with this view.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.finishEvent.value = Unit
        }
        ScreenLogger.builder()
            .screenName(ScreenName.SCREENSHOT_TRIMMING)
            .context(requireContext())
            .sendScreenView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing it means the static field stops holding the bitmap once this screen is gone for good;
        // it is kept across configuration changes so a recreated view can show it again.
        if (activity?.isChangingConfigurations != true) {
            pendingBitmap = null
        }
    }

    companion object {
        fun stageBitmap(bitmap: Bitmap?) {
            pendingBitmap = bitmap
        }

        // Bitmap to show; cleared when the fragment is destroyed other than for a configuration change
        private var pendingBitmap: Bitmap? = null
    }
}
