/*
 * Drives the tutorial page where the user picks which home-screen widget to pin. setup finds three
 * SearchIntroView cards and a not-install card, hides the cards that preferences or
 * PinWidgetHelper rule out, and wires click handlers so that exactly one option is selected and
 * mirrored in placeType. It also preselects a default. placeWidget registers a receiver for the
 * success broadcast, hands PinWidgetHelper a PendingIntent for that broadcast, and sets the view
 * model's messageLiveData to true when the broadcast arrives. The receiver is released on its
 * first broadcast, on the next placeWidget call, or when the activity is destroyed.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.card.MaterialCardView
import jp.co.weltalin.android.ybrowser.AdGroup
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AdjustPreference
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper
import pendingintent.PendingIntentFlags

class SearchIntroPageManager(private val activity: FragmentActivity) {

    /**
     * Scoped to the activity, so anything else using the activity's TutorialViewModel sees the
     * same messageLiveData.
     */
    val viewModel = ViewModelProviders.of(activity).get(TutorialViewModel::class.java)

    enum class WidgetPlaceType {
        COMPACT,
        CAMERA,
        SEARCH,
        NONE
    }

    /**
     * The currently selected option; setup and each click handler keep it in step with the checked
     * card.
     */
    var placeType: WidgetPlaceType = WidgetPlaceType.COMPACT

    /**
     * Unchecks every option and removes the not-install highlight, and also resets placeType to
     * COMPACT, so each caller sets placeType again afterwards.
     */
    private fun clearSelection(widgetPortal: SearchIntroView, widgetCamera: SearchIntroView, widgetSearch: SearchIntroView, radioNotInstall: RadioButton, notInstallCard: MaterialCardView) {
        widgetPortal.setChecked(false)
        widgetCamera.setChecked(false)
        widgetSearch.setChecked(false)
        radioNotInstall.isChecked = false
        notInstallCard.strokeColor = ContextCompat.getColor(activity, R.color.transparent)
        placeType = WidgetPlaceType.COMPACT
    }

    fun setup(view: View) {
        val widgetPortal = view.findViewById<SearchIntroView>(jp.co.weltalin.android.ybrowser.R.id.widget_portal_intro)
        val widgetCamera = view.findViewById<SearchIntroView>(jp.co.weltalin.android.ybrowser.R.id.widget_camera_intro)
        val widgetSearch = view.findViewById<SearchIntroView>(jp.co.weltalin.android.ybrowser.R.id.widget_search_intro)
        val radioNotInstall = view.findViewById<RadioButton>(jp.co.weltalin.android.ybrowser.R.id.radio_not_install)
        val notInstallCard = view.findViewById<MaterialCardView>(jp.co.weltalin.android.ybrowser.R.id.card_not_install)

        // Each card's visibility is fixed once here; hidden cards keep their listeners but cannot
        // be clicked.
        widgetPortal.visibility = if (shouldShowCompact(activity)) View.VISIBLE else View.GONE
        // SearchIntroView passes true on every click, so the branch always runs and this card
        // becomes the only one selected.
        widgetPortal.setOnCheckedListener {
            clearSelection(widgetPortal, widgetCamera, widgetSearch, radioNotInstall, notInstallCard)

            widgetPortal.setChecked(it)
            if (it) {
                placeType = WidgetPlaceType.COMPACT
            }
        }
        // Starts the page with no placement success reported.
        viewModel.messageLiveData.value = false

        widgetCamera.visibility = if (shouldShowCamera(activity)) View.VISIBLE else View.GONE
        widgetCamera.setOnCheckedListener {
            clearSelection(widgetPortal, widgetCamera, widgetSearch, radioNotInstall, notInstallCard)

            widgetCamera.setChecked(it)
            if (it) {
                placeType = WidgetPlaceType.CAMERA
            }
        }
        viewModel.messageLiveData.value = false

        widgetSearch.visibility = if (shouldShowSearch(activity)) View.VISIBLE else View.GONE
        widgetSearch.setOnCheckedListener {
            clearSelection(widgetPortal, widgetCamera, widgetSearch, radioNotInstall, notInstallCard)

            widgetSearch.setChecked(it)
            if (it) {
                placeType = WidgetPlaceType.SEARCH
            }
        }
        viewModel.messageLiveData.value = false

        // Choosing not to install selects NONE and highlights this card's stroke instead of a
        // border view.
        notInstallCard.setOnClickListener { clicked ->
            clearSelection(widgetPortal, widgetCamera, widgetSearch, radioNotInstall, notInstallCard)
            placeType = WidgetPlaceType.NONE
            radioNotInstall.isChecked = true
            (clicked as MaterialCardView).strokeColor = ContextCompat.getColor(activity, R.color.radio_button_checked_n)
        }

        // Default choice: camera with its ad-group image when visible and the ad group matches,
        // otherwise the first visible of compact, camera and search, otherwise not-install; e.g.
        // compact hidden, camera visible, no ad group gives CAMERA.
        if (widgetCamera.visibility == View.VISIBLE && isAdGroupEnabled(activity)) {
            widgetCamera.setChecked(true)
            placeType = WidgetPlaceType.CAMERA
            widgetCamera.setImageResource(R.drawable.img_widget_camera_adgroup)
        } else if (widgetPortal.visibility == View.VISIBLE) {
            widgetPortal.setChecked(true)
            placeType = WidgetPlaceType.COMPACT
        } else if (widgetCamera.visibility == View.VISIBLE) {
            widgetCamera.setChecked(true)
            placeType = WidgetPlaceType.CAMERA
        } else if (widgetSearch.visibility == View.VISIBLE) {
            widgetSearch.setChecked(true)
            placeType = WidgetPlaceType.SEARCH
        } else {
            radioNotInstall.isChecked = true
            placeType = WidgetPlaceType.NONE
            notInstallCard.strokeColor = ContextCompat.getColor(activity, R.color.radio_button_checked_n)
        }
    }

    /**
     * True when the stored ad group contains the camera group or the person group.
     */
    private fun isAdGroupEnabled(context: Context): Boolean {
        val sharedPref = AdjustPreference.getInstance(context)
        return AdGroup.containsCameraGroup(sharedPref.adGroup) || AdGroup.containsPersonGroup(sharedPref.adGroup)
    }

    /**
     * All three checks share the tutorial flag, so once isTutorialTriedToPlaceWidgetSearch is set,
     * every widget card is hidden and setup falls through to not-install.
     */
    private fun shouldShowCompact(context: Context): Boolean {
        val appPref = AppPreferences(context)
        return appPref.isTutorialTriedToPlaceWidgetSearch.not() && widgetManager.shouldPinCompact()
    }

    private fun shouldShowCamera(context: Context): Boolean {
        val appPref = AppPreferences(context)
        return appPref.isTutorialTriedToPlaceWidgetSearch.not() && widgetManager.shouldPinCamera()
    }

    private fun shouldShowSearch(context: Context): Boolean {
        val appPref = AppPreferences(context)
        return appPref.isTutorialTriedToPlaceWidgetSearch.not() && widgetManager.shouldPinSearch()
    }

    /**
     * Initialized during construction, so it is ready before setup calls the shouldShow checks.
     */
    private val widgetManager: PinWidgetHelper = PinWidgetHelper(activity)

    /**
     * The receiver waiting for the success broadcast, or null when none is registered.
     */
    private var registeredReceiver: BroadcastReceiver? = null

    /**
     * Releases any waiting receiver with the activity, so it never outlives the context it was
     * registered on.
     */
    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                releaseRegisteredReceiver()
            }
        })
    }

    /**
     * Nulls the field after unregistering, so a second call does nothing.
     */
    private fun releaseRegisteredReceiver() {
        registeredReceiver?.let { activity.unregisterReceiver(it) }
        registeredReceiver = null
    }

    fun placeWidget(placeType: WidgetPlaceType) {
        // Keeps at most one receiver registered at a time.
        releaseRegisteredReceiver()
        // Unregisters itself on the first broadcast. Until that broadcast arrives, it stays
        // registered until the next call or the activity's destroy.
        val widgetClickCheck = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                viewModel.messageLiveData.value = true
                // Releases only if this is still the current receiver, so a newer one is never
                // dropped by it.
                if (registeredReceiver === this) {
                    releaseRegisteredReceiver()
                }
            }
        }

        // Listens for the same action that the PendingIntent below broadcasts.
        ContextCompat.registerReceiver(
            activity,
            widgetClickCheck,
            IntentFilter("jp.co.weltalin.android.ybrowser.PLACE_WIDGET_SUCCESS"),
            ContextCompat.RECEIVER_EXPORTED
        )
        registeredReceiver = widgetClickCheck
        val intent = Intent("jp.co.weltalin.android.ybrowser.PLACE_WIDGET_SUCCESS")
        // The manager's hashCode serves as the request code.
        val pendingIntent = PendingIntent.getBroadcast(activity, hashCode(), intent, PendingIntentFlags.flags())
        // NONE makes no pin request, so messageLiveData stays false.
        when (placeType) {
            WidgetPlaceType.COMPACT -> {
                widgetManager.pinCompactWidget(pendingIntent)
            }
            WidgetPlaceType.CAMERA -> {
                widgetManager.pinCameraWidget(pendingIntent)
            }
            WidgetPlaceType.SEARCH -> {
                widgetManager.pinSearchWidget(pendingIntent)
            }
            WidgetPlaceType.NONE -> {
                // なにもしない
            }
        }
    }

    companion object
}
