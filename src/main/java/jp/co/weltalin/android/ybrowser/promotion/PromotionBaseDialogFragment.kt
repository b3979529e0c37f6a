/*
 * Builds a promotion dialog whose body shows a buzz-word list, an app promo banner or a function
 * promo banner, depending on the module type that CacheCleanModuleType.select returns in
 * onCreateDialog. Subclasses supply the layout id, a hook that may replace the inflated view, the
 * dialog type used for logging and the base URL for buzz-word links. onCreateDialog must run
 * before any bind or click path, because it creates the logger they all use. Every click handler
 * starts an activity or action and then dismisses the dialog, and onDismiss releases the buzz-word
 * adapter only when that module was set up.
 */
package jp.co.weltalin.android.ybrowser.promotion

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.cache.AppPromoUseCase
import jp.co.weltalin.android.ybrowser.cache.CacheCleanAppPromo
import jp.co.weltalin.android.ybrowser.cache.CacheCleanBuzzWordAdapter
import jp.co.weltalin.android.ybrowser.cache.CacheCleanFunctionPromo
import jp.co.weltalin.android.ybrowser.cache.CacheCleanModuleType
import jp.co.weltalin.android.ybrowser.cache.FunctionPromoUseCase
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.ult.PromotionDialogLogger

internal abstract class PromotionBaseDialogFragment : DialogFragment() {

    abstract val sourceUrl: String
    abstract val inflateLayoutId: Int
    abstract val dialogType: PromotionDialogLogger.DialogType

    private lateinit var logger: PromotionDialogLogger
    private lateinit var moduleType: CacheCleanModuleType
    private lateinit var buzzTweetAdapter: CacheCleanBuzzWordAdapter

    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created. It
     * is passed to function promo actions, and their results arrive in handleActivityResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleActivityResult(result)
    }

    /**
     * Called once in onCreateDialog with the freshly inflated view and the logger. The returned
     * view is searched for the buzz-word and promotion areas and becomes the dialog content.
     */
    abstract fun createLayoutView(view: View?, logger: PromotionDialogLogger?): View

    abstract fun onBindComplete()

    private fun createMainActivityIntent(url: String): Intent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
        intent.action = "jp.co.weltalin.android.ybrowser.cache.CacheCleanDialogFragment.buzzword"
        intent.data = Uri.parse(url)
        // Assigning flags replaces any existing flags, so NEW_TASK is the only flag set.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Only RESULT_OK is reported as true; cancellation and every other code are reported as
        // false.
        DefaultBrowserSettings.handleResult(requireContext(), result.resultCode == Activity.RESULT_OK)
    }

    private fun bindAppPromo(buzzWordView: View, promoView: View, appPromoUseCase: AppPromoUseCase) {
        buzzWordView.visibility = View.GONE
        promoView.visibility = View.VISIBLE

        // The promo may be null. In that case nothing is dismissed, no link opens on click, and
        // the show and click are logged with a null id.
        val promo = appPromoUseCase.pickRandomPromo()

        val imageView = promoView.findViewById<ImageView>(R.id.image_app_promo)
        if (imageView != null) {
            imageView.visibility = View.VISIBLE

            // The promo is dismissed as soon as it is displayed, before the user taps it.
            promo?.id?.let { appPromoUseCase.dismissPromo(it) }

            Glide.with(requireContext())
                    .load(promo?.imageUrl)
                    .into(imageView)

            imageView.setOnClickListener { view -> onAppPromoClick(promo, view) }
            logger.logAppPromoShow(promo?.id)
        }
    }

    private fun onAppPromoClick(promo: CacheCleanAppPromo?, view: View) {
        logger.logAppPromoClick(promo?.id)
        // Only a promo with a non-null url opens a browser and closes the dialog. Otherwise the
        // click is logged but the dialog stays open.
        promo?.url?.let { url ->
            Uri.parse(url)?.let { uri ->
                startActivity(IntentFactory.createBrowserIntentWithOptions(requireContext(), uri))
                dismissAllowingStateLoss()
            }
        }
    }

    private fun setupBuzzWordViews(buzzWordView: View, promoView: View) {
        buzzWordView.visibility = View.VISIBLE
        promoView.visibility = View.GONE

        // This is the only place buzzTweetAdapter is assigned, and onDismiss() reads it.
        buzzTweetAdapter = CacheCleanBuzzWordAdapter(requireContext(), buzzWordView) { i, word ->
            logger.logDialogBuzzWordClick(i)
            startActivity(createMainActivityIntent(word.getUrl(sourceUrl)))
            dismissAllowingStateLoss()
        }
        // The click callback logs the item index, opens the word's URL built from sourceUrl in the
        // main activity, and closes the dialog.
        buzzTweetAdapter.fetchBuzzWords()
    }

    private fun bindFunctionPromo(buzzWordView: View, promoView: View, functionPromoUseCase: FunctionPromoUseCase) {
        buzzWordView.visibility = View.GONE
        promoView.visibility = View.VISIBLE

        // pickPromo is typed non-null, so unlike the app promo path there is no empty case here.
        val promo = functionPromoUseCase.pickPromo()

        val imageView = promoView.findViewById<ImageView>(R.id.image_function_promo)
        if (imageView != null) {
            imageView.visibility = View.VISIBLE

            imageView.setImageResource(promo.bannerResId)

            imageView.setOnClickListener { view -> onFunctionPromoClick(promo, view) }
            logger.logFunctionPromoShow(promo.ultEvent)
        }
    }

    private fun onFunctionPromoClick(functionPromo: CacheCleanFunctionPromo, view: View) {
        logger.logFunctionPromoClick(functionPromo.ultEvent)
        // Passing resultLauncher lets the action report back through handleActivityResult after
        // this dialog has been dismissed.
        functionPromo.action(requireContext(), resultLauncher)
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The adapter is assigned only in the buzz-word branch, and reading an unassigned lateinit
        // would throw, so this guard is required for the other modules.
        if (::buzzTweetAdapter.isInitialized) {
            buzzTweetAdapter.dispose()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must come first, since createLayoutView, every bind method and the logging below all use
        // logger.
        logger = PromotionDialogLogger(requireContext(), dialogType)

        // Inflating with a null root means the layout root's own layout params are not applied.
        var layoutView = LayoutInflater.from(requireContext()).inflate(inflateLayoutId, null)
        layoutView = createLayoutView(layoutView, logger)

        val layoutBuzzWord = layoutView.findViewById<View>(R.id.layout_buzzword)
        val layoutPromo = layoutView.findViewById<View>(R.id.layout_promotion)

        val appPromoUseCase = AppPromoUseCase(requireContext())
        val functionPromoUseCase = FunctionPromoUseCase(requireContext())

        moduleType = CacheCleanModuleType.select(appPromoUseCase, functionPromoUseCase)
        when (moduleType) {
            CacheCleanModuleType.BuzzTweet -> setupBuzzWordViews(layoutBuzzWord, layoutPromo)
            CacheCleanModuleType.AppPromo -> bindAppPromo(layoutBuzzWord, layoutPromo, appPromoUseCase)
            CacheCleanModuleType.FunctionPromo -> bindFunctionPromo(layoutBuzzWord, layoutPromo, functionPromoUseCase)
            else -> {}
        }

        // This runs after binding, so a module's show event is logged before the dialog view
        // event.
        logger.logDialogView(moduleType)
        onBindComplete()

        return AlertDialog.Builder(requireContext())
                .setView(layoutView)
                .create()
    }
}
