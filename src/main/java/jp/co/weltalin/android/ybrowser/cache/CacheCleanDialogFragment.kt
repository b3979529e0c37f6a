/*
 * Runs a non-cancelable dialog shown after a cache clean. An arc graph counts from 0 to 100
 * percent, then a Lottie splash plays and a balloon shows the freed size, while the cache for the
 * chosen period is deleted asynchronously. The Launcher companion counts the optimize run, packs
 * the size and the period name into the arguments, and shows the fragment. onCreateDialog inflates
 * the layout and binds the logger and the lateinit views. onCreateView depends on that binding: it
 * reads the arguments, fills one bottom module and starts the animation. On dismissal the
 * buzz-word adapter is disposed and the caller's listener is notified.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.preference.AppPromotionPreference
import jp.co.weltalin.android.ybrowser.setting.CacheDeleteFragment
import jp.co.weltalin.android.ybrowser.ult.CacheCleanLogger
import jp.co.weltalin.android.ybrowser.util.DimensionUtils

class CacheCleanDialogFragment : DialogFragment() {

    companion object Launcher {
        private val tag: String = CacheCleanDialogFragment::class.java.simpleName

        /**
         * The optimize count is incremented before the fragment is committed. The listener is held
         * only in a field, so it is not part of the arguments bundle.
         */
        internal fun show(
            activity: FragmentActivity,
            cacheSize: Long,
            periodType: CacheDeleteFragment.PeriodType,
            listener: DialogInterface.OnDismissListener?
        ) {
            AppPromotionPreference(activity).also {
                it.incrementOptimizeCount()
            }
            CacheCleanDialogFragment().also {
                // The period type is stored by its enum name and turned back into the enum with
                // PeriodType.fromName in onCreateView.
                it.arguments = bundleOf(
                    "cache_size" to cacheSize,
                    "period_type" to periodType.name
                )
                it.setOnDismissListener(listener)
                it.show(activity.supportFragmentManager, tag)
            }
        }
    }

    private var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * The logger and the four views below are assigned in onCreateDialog, so touching them before
     * that point throws UninitializedPropertyAccessException.
     */
    private lateinit var logger: CacheCleanLogger
    private lateinit var splash: LottieAnimationView
    private lateinit var layoutGraph: View
    private lateinit var layoutBuzzWord: View
    private lateinit var layoutPromo: View
    /**
     * This is kept only when the buzz-word module is chosen, so that onDismiss can dispose it.
     */
    private var buzzWordAdapter: CacheCleanBuzzWordAdapter? = null

    /**
     * It is registered as a field initializer because the Activity Result API requires
     * registration before the fragment is started. It is passed to function promos, and
     * handleResult receives true only for RESULT_OK.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        DefaultBrowserSettings.handleResult(requireContext(), it.resultCode == Activity.RESULT_OK)
    }

    /**
     * The percent text and the arc are reset to 0, then both are driven by the same int over 1000
     * ms after a 300 ms delay. With AccelerateInterpolator's t² curve, 500 ms into the run the
     * fraction is 0.25, which shows 25.
     */
    private fun startCleanAnimation(cacheSize: Long) {
        val resultText: TextView = layoutGraph.findViewById(R.id.text_graph_title)
        val percentText: TextView = layoutGraph.findViewById(R.id.text_graph_number)
        val arcGraph: CacheCleanArcGraph = layoutGraph.findViewById(R.id.arc_graph)
        percentText.text = "0"
        arcGraph.setCirclePercent(0)
        // The splash animation is loaded here but played only when the count reaches its end, in
        // CleanCompleteListener.
        splash.setAnimation("lottie/cache_clean_splash.json")
        val valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator.duration = 1000
        valueAnimator.startDelay = 300
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            percentText.text = value.toString()
            arcGraph.setCirclePercent(value)
        }
        valueAnimator.addListener(CleanCompleteListener(
            resultText = resultText,
            fragment = this,
            cacheSize = cacheSize
        ))
        valueAnimator.start()
    }

    /**
     * The byte count is split into a display size and a unit for the format string. The balloon
     * then slides down from −8 dp to its resting place while fading 0 → 0.5 → 1, all within 300
     * ms.
     */
    private fun showResultBalloon(cacheSize: Long) {
        val balloonView: TextView = layoutGraph.findViewById(R.id.text_balloon_result)
        val context: Context = balloonView.context
        val cacheByteString = CacheDeleteFragment.fromBytes(context, cacheSize)
        balloonView.text = context.getString(R.string.cache_clean_dialog_balloon_format,
            cacheByteString.displaySize,
            cacheByteString.unit
        )
        val translationDistance = DimensionUtils.dpToPx(8f, context)
        val translationAnimator = ObjectAnimator.ofFloat(balloonView, View.TRANSLATION_Y, -translationDistance, 0f)
        val alphaAnimator = ObjectAnimator.ofFloat(balloonView, View.ALPHA, 0f, 0.5f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimator, translationAnimator)
        // The listener sets the start state and makes the balloon visible only once the set
        // starts.
        animatorSet.addListener(BalloonFadeListener(balloonView, translationDistance))
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * The custom action and the tracking URL as data let the main activity tell this launch apart.
     * FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    private fun createBuzzWordIntent(trackingUlt: String): Intent {
        return Intent(context, YBrowserBrowserMainActivity::class.java).apply {
            action = "jp.co.weltalin.android.ybrowser.cache.CacheCleanDialogFragment.buzzword"
            data = Uri.parse(trackingUlt)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    /**
     * The promo area replaces the buzz-word area. The picked promo may be null, which is why every
     * use goes through ?.
     */
    private fun showAppPromo(appPromoUseCase: AppPromoUseCase) {
        layoutBuzzWord.visibility = View.GONE
        layoutPromo.visibility = View.VISIBLE
        val promo = appPromoUseCase.pickRandomPromo()
        layoutPromo.findViewById<ImageView>(R.id.image_app_promo)?.apply {
            visibility = View.VISIBLE
            // dismissPromo is called when the banner is shown, not when it is clicked.
            appPromoUseCase.dismissPromo(promo?.id)
            Glide.with(requireContext()).asBitmap().load(promo?.imageUrl).into(this)
            setOnClickListener {
                logger.logAppPromoClick(promo?.id)
                // A click with no promo URL is still logged, but it opens nothing and leaves the
                // dialog open.
                val url = promo?.url ?: return@setOnClickListener
                val uri = Uri.parse(url) ?: return@setOnClickListener
                startActivity(IntentFactory.createBrowserIntentWithOptions(requireContext(), uri))
                dismissAllowingStateLoss()
            }
            logger.logAppPromoShow(promo?.id)
        }
    }

    private fun setupBuzzWordViews() {
        layoutBuzzWord.visibility = View.VISIBLE
        layoutPromo.visibility = View.GONE
        // A click logs the item position, opens the buzz word's tracking URL in the main activity,
        // and closes the dialog.
        buzzWordAdapter = CacheCleanBuzzWordAdapter(requireContext(), layoutBuzzWord) { position, buzzWord ->
            logger.logBuzzWordClick(position)
            startActivity(createBuzzWordIntent(buzzWord.getUrl("ybrowser_and_cache")))
            dismissAllowingStateLoss()
        }.apply {
            fetchBuzzWords()
        }
    }

    /**
     * pickPromo returns a non-null promo here. Its action receives resultLauncher so it can start
     * an activity whose result reaches DefaultBrowserSettings.
     */
    private fun showFunctionPromo(functionPromoUseCase: FunctionPromoUseCase) {
        layoutBuzzWord.visibility = View.GONE
        layoutPromo.visibility = View.VISIBLE
        val promo = functionPromoUseCase.pickPromo()
        layoutPromo.findViewById<ImageView>(R.id.image_function_promo)?.apply {
            visibility = View.VISIBLE
            setImageResource(promo.bannerResId)
            setOnClickListener {
                logger.logFunctionPromoClick(promo.ultEvent)
                promo.action(requireContext(), resultLauncher)
                dismissAllowingStateLoss()
            }
            logger.logFunctionPromoShow(promo.ultEvent)
        }
    }

    /**
     * The view is inflated with a null root because the AlertDialog hosts it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity = requireActivity()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_cache_clean, null).apply {
            logger = CacheCleanLogger(activity)
            findViewById<View>(R.id.button_clean_cache_close).setOnClickListener {
                logger.logCloseClick()
                dismissAllowingStateLoss()
            }
            findViewById<View>(R.id.layout_launch_browser).setOnClickListener {
                logger.logOpenBrowserClick()
                // setClass makes the intent explicit, so the portal page opens in this app's main
                // activity.
                activity.startActivity(IntentFactory.createBrowserIntentWithOptions(
                    activity,
                    Uri.parse("https://www.portal.example/")
                ).setClass(activity, YBrowserBrowserMainActivity::class.java))
                dismissAllowingStateLoss()
            }
            layoutGraph = findViewById(R.id.layout_clean_cache_graph)
            splash = findViewById(R.id.lottie_splash)
            layoutBuzzWord = findViewById(R.id.layout_clean_cache_buzzword)
            layoutPromo = findViewById(R.id.layout_clean_cache_promotion)
            // Inside apply on a View this resolves to the fragment's isCancelable. Back presses
            // and outside touches therefore do not close the dialog; only the close button, the
            // browser link and the module clicks do.
            isCancelable = false
        }
        return AlertDialog.Builder(activity)
            .setView(view)
            .create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context: Context = requireContext()
        // If the arguments are missing the size falls back to 0. A missing name is passed as null
        // to fromName.
        val cacheSize: Long = arguments?.getLong("cache_size") ?: 0L
        val periodType: CacheDeleteFragment.PeriodType =
            CacheDeleteFragment.PeriodType.fromName(arguments?.getString("period_type"))

        val appPromoUseCase = AppPromoUseCase(context)
        val functionPromoUseCase = FunctionPromoUseCase(context)
        val selectedModule = CacheCleanModuleType.select(appPromoUseCase, functionPromoUseCase)
        // Any other module type leaves both bottom layouts as the XML defines them.
        when (selectedModule) {
            CacheCleanModuleType.BuzzTweet -> setupBuzzWordViews()
            CacheCleanModuleType.AppPromo -> showAppPromo(appPromoUseCase)
            CacheCleanModuleType.FunctionPromo -> showFunctionPromo(functionPromoUseCase)
            else -> {}
        }
        // The graph runs on a fixed timer and is not tied to the deletion's progress. The balloon
        // shows the size passed in, not the amount actually freed.
        startCleanAnimation(cacheSize)
        periodType.deleteCacheAsync(AppCache(requireContext()))
        // The module is logged even when the else branch showed nothing.
        logger.logModuleView(selectedModule)
        // The dialog content itself is built in onCreateDialog
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The adapter is disposed before the caller's listener is notified.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        buzzWordAdapter?.dispose()
        onDismissListener?.onDismiss(dialog)
    }

    /**
     * The animator's start moment is used to place the balloon at its first keyframe state before
     * it becomes visible.
     */
    class BalloonFadeListener(
        private val balloonView: TextView,
        private val translationDistance: Float
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {}

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {
            balloonView.alpha = 0f
            balloonView.translationY = -translationDistance
            balloonView.visibility = View.VISIBLE
        }
    }

    /**
     * A nested class can reach the fragment's private splash and showResultBalloon, so it holds
     * the fragment itself.
     */
    class CleanCompleteListener(
        private val resultText: TextView,
        private val fragment: CacheCleanDialogFragment,
        private val cacheSize: Long
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        /**
         * ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled count still shows
         * the cleaned title, the splash and the balloon.
         */
        override fun onAnimationEnd(animation: Animator) {
            resultText.setText(R.string.cache_clean_dialog_title_cleaned)
            fragment.splash.also {
                it.visibility = View.VISIBLE
                it.playAnimation()
            }
            fragment.showResultBalloon(cacheSize)
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }
}
