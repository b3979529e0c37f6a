/*
 * Shows a camera search terms popup anchored at the bottom of the screen. It slides up and fades
 * in when shown, and slides down and fades out when dismissed. show() logs the view at once but
 * opens the window only after a 100 ms delay, and skips opening if the activity is finishing or
 * destroyed by then. dismiss() cancels any pending show, then runs the hide animation, whose end
 * calls the real PopupWindow dismiss. The hidden flag keeps the hide animation from running twice,
 * or at all before the popup has been shown.
 */
package app.oblalia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.popup.PopupWindowHelper
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.Completable
import java.util.concurrent.TimeUnit

@SuppressLint("InflateParams")
class OblaLiaPopup(private val activity: FragmentActivity) : PopupWindow(
    activity
) {
    /**
     * The show animator is kept so that a hide can cancel it partway through.
     */
    private var animator: ValueAnimator? = null
    /**
     * Holds the delayed show subscription so dismiss can cancel it before it fires.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts true, so a dismiss before the popup appears only cancels the pending show and runs no
     * animation.
     */
    private var hidden = true
    /**
     * Stays 0 until measureContent runs after the first layout. While it is 0 the panel only
     * fades, with no slide.
     */
    private var contentHeight = 0
    private var logger: OblaLiaLog
    /**
     * Holds the inner R.id.content view, not PopupWindow's root returned by getContentView(). Only
     * this inner view is moved and faded.
     */
    private var contentView: View

    private fun onOkClicked(view: View) {
        logger.sendCameraSearchClick()
        AppPreferences(activity).markCameraSearchAgreed()
        CameraSearchPreferences(activity).clearCameraNewIcon()
        // dismiss here runs the animated hide rather than closing the window at once.
        dismiss()
    }

    private fun measureContent() {
        contentHeight = getContentView().measuredHeight
    }

    private fun hideAnimated() {
        val animator: ValueAnimator? = animator
        if (animator != null && animator.isRunning) {
            // Cancels a show animation that is still running, so two animators don't set
            // translation and alpha at the same time.
            animator.cancel()
        }
        if (hidden) {
            return
        }
        hidden = true
        // Example: with contentHeight 400 and value 0.5, the panel sits 200 px below its resting
        // place at half opacity. At value 0 it is fully lowered and transparent.
        val alphaAnimator: ValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
        alphaAnimator.setDuration(200)
        alphaAnimator.setInterpolator(AccelerateDecelerateInterpolator())
        alphaAnimator.addUpdateListener { animation: ValueAnimator -> this.onHideAnimationUpdate(animation) }
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The window is actually removed only here, after the fade has finished.
                dismissImmediately()
            }
        })
        alphaAnimator.start()
    }

    private fun onHideAnimationUpdate(animation: ValueAnimator) {
        val value: Float = animation.getAnimatedValue() as Float
        contentView.setTranslationY((contentHeight * (1.0f - value)).toFloat())
        contentView.setAlpha(value)
    }

    private fun createShowSignal(): Completable {
        return Completable.complete()
    }

    private fun onShowSignal(signal: Completable?) {
        // The signal is not used. This check stops a window from being shown on an activity that
        // is going away.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        showAnimated()
    }

    private fun showAnimated() {
        showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0)
        PopupWindowHelper.enableDim(getContentView())
        // Sets the start values right after the window opens, so the panel begins fully lowered
        // and transparent before the animator raises it.
        contentView.setTranslationY(contentHeight.toFloat())
        contentView.setAlpha(0.0f)
        val animator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.setDuration(200)
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.addUpdateListener { animation: ValueAnimator -> this.onShowAnimationUpdate(animation) }
        animator.start()
        this.animator = animator
        hidden = false
    }

    private fun onShowAnimationUpdate(animation: ValueAnimator) {
        val value: Float = animation.getAnimatedValue() as Float
        contentView.setTranslationY((contentHeight * (1.0f - value)).toFloat())
        contentView.setAlpha(value)
    }

    private fun dismissImmediately() {
        // Calls PopupWindow.dismiss directly, which skips this class's override and so avoids
        // starting another hide animation.
        super.dismiss()
    }

    override fun dismiss() {
        // Clearing first means that a dismiss during the 100 ms delay stops the popup from ever
        // appearing.
        disposables.clear()
        hideAnimated()
    }

    fun show() {
        // Shows the popup after a 100 ms delay on the main thread
        val disposable: Disposable = Single.fromCallable<Completable> { this.createShowSignal() }
            .subscribeOn(Schedulers.io())
            .delay(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { signal ->
                this.onShowSignal(
                    signal
                )
            }
        disposable.addTo(disposables)
        // The view log is sent now, even if the delayed show is later cancelled or skipped.
        logger.sendViewLog()
    }

    init {
        setContentView(LayoutInflater.from(activity).inflate(R.layout.view_terms_of_use_camera, null))
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setFocusable(true)
        setOutsideTouchable(true)
        // A transparent background means only the layout's own drawing is visible around the
        // panel.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        this.contentView = getContentView().findViewById(R.id.content)
        logger = OblaLiaLog(activity)
        getContentView().findViewById<TextView>(R.id.btn_ok).setOnClickListener({ view: View ->
            this.onOkClicked(
                view
            )
        })
        val cameraSearchTutorialPage: Boolean = AppPreferences(activity).isCameraSearchGranted
        // A user who already granted camera search sees the re-agree title and image, and the
        // subtitle is made visible.
        if (cameraSearchTutorialPage) {
            (getContentView().findViewById<TextView>(R.id.popup_title_camera_tutorial)).setText(activity.getString(R.string.title_camera_search_tutorial_for_re_agree))
            (getContentView().findViewById<ImageView>(R.id.popup_img_camera_tutorial)).setImageResource(
                R.drawable.img_dialog_camera_guide_re_agree
            )
            (getContentView().findViewById<TextView>(R.id.popup_sub_title_camera_tutorial)).setVisibility(
                View.VISIBLE
            )
        }
        // The measured height is known only after layout, so the reading is posted to the view's
        // message queue.
        getContentView().post({ this.measureContent() })
    }
}
