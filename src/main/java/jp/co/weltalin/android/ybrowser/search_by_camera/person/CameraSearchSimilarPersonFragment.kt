/*
 * Shows the similar-person search screen for a camera image. postFragmentByImage stores a resized
 * bitmap and mime type in shared fields on the binder class, then publishes a new fragment through
 * the activity view model's baseFragment LiveData. When the view is created, a binder is built and
 * invoked with the root view and an optional restored cache, and the binder's logger is used to
 * wire the header buttons. Back presses and the back icon both go through backToSearch, which pops
 * the back stack first and otherwise returns to the camera or finishes the activity.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.camera.logging.SimilarPersonLog
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultBackUp
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.util.BitmapResizer

class CameraSearchSimilarPersonFragment : Fragment(R.layout.fragment_camera_search_similar_person) {

    companion object {
        private const val CAN_BACK_CAMERA_KEY = "can_back"
        private const val BUCKET_KEY = "bucket"
        private const val USE_RESTORE_DATA = "use_restore_data"

        fun create(
            bucket: Bucket? = null,
            canBackCamera: Boolean = true,
            useRestoreData: Boolean = false
        ): CameraSearchSimilarPersonFragment {
            return CameraSearchSimilarPersonFragment().apply {
                val args = Bundle()
                args.putBoolean(CAN_BACK_CAMERA_KEY, canBackCamera)
                // The bucket is stored as a lower-cased string, and a null bucket stores null
                // under the key.
                args.putString(BUCKET_KEY, bucket?.lowerCase())
                args.putBoolean(USE_RESTORE_DATA, useRestoreData)
                arguments = args
            }
        }

        fun createByRestoreData(): CameraSearchSimilarPersonFragment {
            return create(useRestoreData = true)
        }

        fun postFragmentByImage(
            activity: FragmentActivity?,
            bitmap: Bitmap?,
            mimeType: String?,
            canBackCamera: Boolean = true,
            bucket: Bucket
        ) {
            // A null activity or bitmap makes the call a no-op, so no shared field is changed and
            // no fragment is published.
            activity ?: return
            bitmap ?: return
            // The image is scaled and rotated and stored before the fragment is created and
            // posted.
            CameraSearchSimilarPersonFragmentBinder.bitmap = BitmapResizer.scaleAndRotate(bitmap)
            CameraSearchSimilarPersonFragmentBinder.mimeType = mimeType
            val fragment = create(bucket, canBackCamera)
            ViewModelProvider(activity).get(CameraSearchActivityViewModel::class.java).baseFragment.value = fragment
        }
    }

    /**
     * This callback is enabled from construction and is registered against the view lifecycle in
     * setupBackPressedCallback.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backToSearch()
        }
    }

    private var binder: CameraSearchSimilarPersonFragmentBinder? = null

    private fun backToSearch() {
        val manager = activity?.supportFragmentManager ?: return
        // Entries on the activity's back stack take priority: one is popped immediately and
        // nothing else happens.
        if (manager.backStackEntryCount != 0) {
            manager.popBackStackImmediate()
            return
        }

        // Missing arguments are treated as allowing a return to the camera, which matches the
        // default of true in create.
        if (if (arguments == null) {
                true
            } else {
                requireArguments().getBoolean(CAN_BACK_CAMERA_KEY)
            }
        ) {
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
        } else {
            activity?.finish()
        }
    }

    private fun setupBackPressedCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
    }

    private fun setupHeadButton(logger: SimilarPersonLog) {
        view?.findViewById<View>(R.id.imv_navigation_icon_white)?.setOnClickListener {
            logger.clickBack()
            backToSearch()
        }
        view?.findViewById<View>(R.id.imv_close_icon_white)?.setOnClickListener {
            logger.clickClose()
            requireActivity().finish()
        }
    }

    override fun onDestroyView() {
        // The callback is removed explicitly before the view is torn down, so stale views never
        // receive back presses.
        backPressedCallback.remove()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The binder is null until onViewCreated has run, so the safe call skips the fetch.
        binder?.fetchPendingPersonInfoIfNeed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = this.view ?: return
        // The restore cache is read only when createByRestoreData set the flag; otherwise the
        // binder gets null.
        val restoreData = if (arguments?.getBoolean(USE_RESTORE_DATA, false) == true) {
            CameraSearchResultBackUp.pickSimilarPersonCache()
        } else {
            null
        }
        val binder = CameraSearchSimilarPersonFragmentBinder(this)
        binder.invoke(root, restoreData)
        setupHeadButton(binder.logger)
        // The binder is kept so that onResume can ask it to fetch pending person info.
        this.binder = binder

        setupBackPressedCallback()
    }
}
