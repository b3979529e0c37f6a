/*
 * Keeps an announcement banner placed under the header and moves it with page scrolling. Each
 * header layout change sets the banner container's top margin to the header's top. Scroll
 * positions arrive as ScrollEvents on the default EventBus, but only between two calls.
 * onStartNestedScroll() registers the listener and syncs headerTop, and onStopNestedScroll()
 * unregisters it and snaps the banner fully in or out. headerTop and lastScroll carry the state
 * from one event to the next.
 */
package jp.co.weltalin.android.ybrowser.behavior

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.ScrollEvent
import jp.co.weltalin.android.ybrowser.notification.announcement.view.BannerView
import jp.co.weltalin.android.ybrowser.util.EventBusHelper
import web.scroll.NestedScrollWebView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AnnouncementBehavior(private val context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private var headerView: View? = null
    private var announcementView: BannerView? = null
    private val scrollListener = ScrollEventListener()
    /**
     * The last scroll value seen; a START_SCROLL event resets it.
     */
    private var lastScroll: Int = 0
    /**
     * The banner offset, kept between minus the banner height and 0 while scrolling.
     */
    private var headerTop: Int = 0
    private val headerHeight = context.resources.getDimensionPixelSize(R.dimen.header_height)
    private var url: String = ""

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Any FrameLayout sibling is taken as the header, and the first visible BannerView inside
        // the child becomes the banner to move.
        if (dependency !is FrameLayout) {
            return false
        }
        headerView = dependency
        (child as FrameLayout).children
            .firstOrNull { it.visibility == View.VISIBLE && it is BannerView }
            ?.let { announcementView = it as BannerView }
        return true
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        animateChildTo(child, dependency)
        return true
    }

    private fun animateChildTo(
            child: View, dependency: View) {
        // With zero duration the animator jumps straight to the dependency's top, so the margin is
        // set at once.
        val animator = ValueAnimator.ofInt(child.top, dependency.top)
        animator.addUpdateListener { animation -> applyChildMargin(child, animation) }
        animator.duration = 0
        animator.start()
    }

    private fun applyChildMargin(child: View, animation: ValueAnimator) {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        val top = animation.animatedValue as Int
        lp.setMargins(0, top, 0, 0)
        child.layoutParams = lp
    }

    /**
     * ScrollListener からのイベントに従って表示の切替を行う
     */
    private fun applyScroll(scroll: Int) {
        scrollHeader(announcementView, scroll)
    }

    /**
     * アナウンサービューを画面に追従させる
     */
    private fun scrollHeader(banner: BannerView?, scroll: Int) {
        if (banner == null) return
        if (!banner.isBannerVisible()) return
        val dimenHeight = context.resources.getDimensionPixelSize(banner.getHeightDimenId())
        // Example with a 100px banner: headerTop 0, lastScroll 50 and scroll 20 give distance 30
        // and headerTop -30, so the banner sits at -30 and the header padding becomes 70.
        val distance = lastScroll - scroll
        headerTop -= distance
        if (distance > 0 && headerTop < -dimenHeight) {
            headerTop = -dimenHeight
        }
        if (distance <= 0 && headerTop > 0) {
            headerTop = 0
        }
        // lastScroll is not updated here, but a distance of 0 means it already equals scroll.
        if (distance == 0 && headerTop == 0) {
            return
        }
        val bannerTopDistance = headerTop
        val totalHeight = headerTop + dimenHeight
        banner.animateTopTo(bannerTopDistance, 0L)
        headerView?.also { header ->
            banner.animatePaddingTo(header, totalHeight, 0L)
        }
        lastScroll = scroll
    }

    /**
     * アナウンスの表示位置を整える
     */
    private fun settleHeader(banner: BannerView?) {
        if (banner == null) return
        if (!banner.isBannerVisible()) return
        // Negative: this is the banner's fully hidden top.
        val dimenHeight = -context.resources.getDimensionPixelSize(banner.getHeightDimenId())
        val header = headerView
        // When the header's top differs from headerHeight, the banner is moved fully out and the
        // header padding is set to 0.
        if (header != null && header.top != headerHeight) {
            banner.animateTopTo(dimenHeight, 0L)
            banner.animatePaddingTo(header, 0, 0L)
        } else if (banner.top != 0 && banner.top != dimenHeight) {
            // A partly shown banner snaps to the nearer end: with a 100px banner, a top of -30 is
            // above -50 and slides in, while -70 slides out.
            if (banner.top > dimenHeight / 2) {
                banner.slideIn()
            } else {
                banner.slideOut()
            }
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        val eventBus = EventBus.getDefault()
        // Registers only once, even though nested scrolls start over and over.
        if (!eventBus.isRegistered(scrollListener)) eventBus.register(scrollListener)
        // Resyncs headerTop from the banner's real position before new scroll deltas are applied
        // to it.
        announcementView?.also { headerTop = it.top }
        (target as? NestedScrollWebView)?.also { webView ->
            url = webView.getUrl() ?: ""
        }
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        EventBusHelper.unregister(scrollListener)
        settleHeader(announcementView)
    }

    private inner class ScrollEventListener {

        @Subscribe
        fun onScrollEvent(event: ScrollEvent) {
            when (event.action) {
                ScrollEvent.Action.START_SCROLL -> lastScroll = event.value
                ScrollEvent.Action.SCROLLABLE -> applyScroll(event.value)
                else -> {
                }
            }
        }
    }
}
