/*
 * Builds a bottom popup that lists the tap actions of one footer button, with its layout and
 * button taken from a FooterLongTapPopupMenuCategory. Tapping an action posts its event on the
 * default EventBus, logs it through FooterButtonLog and dismisses the popup. The action list is
 * fixed at construction from isBookmarkExist. Later, show passes a bookmark flag to the adapter
 * and redraws the list.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.footer.popup.TapActionAdapter

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.footer.TapAction
import jp.co.weltalin.android.ybrowser.ult.FooterButtonLog

import org.greenrobot.eventbus.EventBus

@SuppressLint("InflateParams")
class FooterLongTapPopupMenu(
    context: Context,
    category: FooterLongTapPopupMenuCategory,
    isBookmarkExist: Boolean,
    isLockedTab: Boolean
) : PopupWindow(context) {
    private val controller: EventBus = EventBus.getDefault()
    private val adapter: TapActionAdapter

    init {
        val layoutInflater = LayoutInflater.from(context)
        contentView = layoutInflater.inflate(category.layoutId, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val actions = TapAction.actionsFor(category.footerButton, isBookmarkExist)
        val logger = FooterButtonLog(context, category.footerButton, actions)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerViewMenu)
        recyclerView.setHasFixedSize(true)
        // With splitting off, a second finger cannot touch another row at the same time.
        recyclerView.isMotionEventSplittingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = TapActionAdapter(
            actions,
            layoutInflater,
            category,
            isLockedTab
        ) { tapAction: TapAction ->
            controller.post(tapAction.event)
            logger.logTapAction(tapAction)
            dismiss()
        }
        recyclerView.adapter = adapter
        // The view log is sent once per popup instance, at construction, not on each show.
        logger.sendViewLog()
        // A tap on the root layout itself dismisses the popup.
        contentView.setOnClickListener { dismiss() }
    }

    fun show(isBookmarkAdded: Boolean) {
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        PopupWindowHelper.enableDim(contentView)
        adapter.bookmarkAvailable = isBookmarkAdded
        // notifyDataSetChanged rebinds every row so the new bookmark flag takes effect.
        adapter.notifyDataSetChanged()
    }
}
