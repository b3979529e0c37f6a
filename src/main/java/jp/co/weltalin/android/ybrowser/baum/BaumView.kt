/*
 * A ConstraintLayout panel with five fixed entries (album, camera, QR code, voice, search),
 * followed by six entries from a BaumCustomPack, plus close and edit controls. It starts in the
 * Small shape, where touches are not consumed. After transitionToShape switches to Large, a press
 * or drag enlarges whichever entry's icon rectangle holds the finger, and lifting over an entry
 * reports its type and slot to the SelectionListener. Small constraints are cloned from the
 * inflated container and large ones from view_baum_large, and transitions animate between the two.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.binding.BaumSmallBinding
import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.burstwords.BaumType
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

@SuppressLint("ClickableViewAccessibility")
class BaumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    interface SelectionListener {
        /**
         * Close and Edit are reported with the default index 0.
         */
        fun onSelected(type: BaumType, index: Int = 0)
    }

    enum class BaumShape {
        Small,
        Large,
    }

    companion object BaumViewCompanion {
        private const val TRANSITION_DURATION = 500L
    }

    private var listener: SelectionListener? = null
    /**
     * Order matters: positions 0 to 4 are the fixed entries and 5 to 10 the custom slots, which
     * the release handler relies on.
     */
    private var items: List<BaumItem> = listOf()
    private var shape: BaumShape = BaumShape.Small

    private val smallConstraints = ConstraintSet()
    private val largeConstraints = ConstraintSet()
    private val binding: BaumSmallBinding

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this as the parent with attach set to true places the inflated layout inside
        // this view.
        binding = BaumSmallBinding.inflate(inflater, this, true)

        // アイテムを登録する
        val pack = AppPreferences(context).baumCustomPack
        // bindItems reads itemList[0] to itemList[5], so a pack with fewer than six entries throws
        // here.
        bindItems(pack)

        // イベントを設定する
        binding.root.setOnTouchListener { view, motionEvent ->
            val point = Point(motionEvent.x.toInt(), motionEvent.y.toInt())
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Returning false in Small leaves the touch unconsumed, so the panel reacts
                    // only once it is Large.
                    if (shape != BaumShape.Small) {
                        // Empty slots are never enlarged; every other item is enlarged or shrunk
                        // by whether the finger is inside its icon rectangle.
                        items.filter { it.getType() != BaumType.Empty }
                            .forEach {
                                if (it.getCollisionRect().contains(point.x, point.y)) {
                                    it.enlarge()
                                } else {
                                    it.shrink()
                                }
                            }
                    } else {
                        return@setOnTouchListener false
                    }
                    // Consuming ACTION_DOWN is what lets this listener receive the later move and
                    // up events of the same gesture.
                    true
                }

                MotionEvent.ACTION_UP -> {
                    items.forEachIndexed { index, item ->
                        if (item.getType() == BaumType.Empty) return@forEachIndexed
                        // The first item whose rectangle holds the release point wins, and the
                        // loop stops there.
                        if (item.getCollisionRect().contains(point.x, point.y)) {
                            item.animateToNormal()
                            // Custom slots start at position 5, so position 7 becomes custom index
                            // 2; fixed entries keep their positions 0 to 4.
                            val customIndex = if (index >= 5) index - 5 else index
                            listener?.onSelected(item.getType(), customIndex)
                            return@setOnTouchListener true
                        }
                    }
                    // A release outside every rectangle selects nothing but still consumes the
                    // event.
                    true
                }

                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture shrinks all non-empty items so none stays enlarged.
                    items.filter { it.getType() != BaumType.Empty }
                        .forEach {
                            it.shrink()
                        }
                    true
                }

                else -> true
            }
        }
        binding.baumClose.setOnClickListener {
            listener?.onSelected(BaumType.Close)
        }
        val prefs = AppPreferences(context)
        binding.layoutEditContents.setOnClickListener {
            listener?.onSelected(BaumType.Edit)
            // The edit badge is cleared both in preferences and on screen, so it stays hidden
            // after the panel is recreated.
            prefs.clearBaumEditBadge()
            binding.imageBaumEditBadge.visibility = View.GONE
        }
        // The edit badge's first visibility comes from the stored preference.
        binding.imageBaumEditBadge.visibility = if (prefs.isShowBaumEditBalloon()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // レイアウトを設定する
        smallConstraints.apply {
            // The Small constraints are taken from the layout as inflated, before any transition
            // changes it.
            clone(binding.baumContainer)
        }
        largeConstraints.apply {
            // The Large constraints are loaded from a layout resource without inflating it.
            clone(context, R.layout.view_baum_large)
        }
    }

    fun transitionToShape(nextShape: BaumShape, baumCount: Int) {
        // A repeated shape change is ignored, and in that case the edit button's visibility is not
        // updated either.
        if (shape == nextShape) return

        shape = nextShape

        val constraints = when (shape) {
            BaumShape.Small -> smallConstraints
            BaumShape.Large -> largeConstraints
        }

        // The transition must begin before applyTo, so that the constraint change is animated
        // rather than applied instantly.
        TransitionManager.beginDelayedTransition(
            binding.baumContainer,
            TransitionSet()
                .addTransition(ChangeBounds())
                .addTransition(ChangeClipBounds())
                .addTransition(ChangeTransform())
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .setInterpolator(OvershootInterpolator(1f))
                .setDuration(TRANSITION_DURATION)
        )

        constraints.applyTo(binding.baumContainer)

        // Large になったときにバッジの表示を更新する
        if (nextShape == BaumShape.Large) {
            // Badges are re-evaluated each time the panel becomes Large, since their conditions
            // may have changed while it was small.
            items.filter { it.hasBadge() }
                .forEach { it.updateBadge(context) }
        }

        // baumCount が 1 のときだけ編集ボタンを表示する
        binding.layoutEditContents.visibility = if (baumCount == 1) View.VISIBLE else View.GONE
    }

    fun bindItems(baumCustomPack: BaumCustomPack) {
        // A call replaces all items; the new items capture their collision rectangles again on
        // first use.
        items = listOf(
            BaumItem(
                BaumType.Album,
                binding.textBaumCameraAlbum,
                binding.imageBaumCameraAlbum,
            ),
            BaumItem(
                BaumType.Camera,
                binding.textBaumCamera,
                binding.imageBaumCamera,
                binding.cameraNewIcon,
            ),
            BaumItem(
                BaumType.QRCode,
                binding.textBaumQrCode,
                binding.imageBaumQrCode,
            ),
            BaumItem(
                BaumType.Voice,
                binding.textBaumVoice,
                binding.imageBaumVoice,
            ),
            BaumItem(
                BaumType.Search,
                binding.textBaumSearch,
                binding.imageBaumSearch,
            ),
            BaumItem(
                baumCustomPack.itemList[0],
                binding.textBaumCustom0,
                binding.imageBaumCustom0,
                binding.badge0Text,
            ),
            BaumItem(
                baumCustomPack.itemList[1],
                binding.textBaumCustom1,
                binding.imageBaumCustom1,
                binding.badge1Text,
            ),
            BaumItem(
                baumCustomPack.itemList[2],
                binding.textBaumCustom2,
                binding.imageBaumCustom2,
                binding.badge2Text,
            ),
            BaumItem(
                baumCustomPack.itemList[3],
                binding.textBaumCustom3,
                binding.imageBaumCustom3,
                binding.badge3Text,
            ),
            BaumItem(
                baumCustomPack.itemList[4],
                binding.textBaumCustom4,
                binding.imageBaumCustom4,
                binding.badge4Text,
            ),
            BaumItem(
                baumCustomPack.itemList[5],
                binding.textBaumCustom5,
                binding.imageBaumCustom5,
                binding.badge5Text,
            ),
        )

        // 各アイテムの表示を設定する
        items.forEach {
            // Each item sets its own icon, label, text size, color and badge from its type.
            it.applyStyle(context)
        }
    }

    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }
}
