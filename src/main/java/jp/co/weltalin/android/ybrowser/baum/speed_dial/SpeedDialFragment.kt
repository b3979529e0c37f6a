/*
 * Hosts the speed-dial grid, a four-column RecyclerView fed by the activity-scoped
 * SpeedDialViewModel. Each emission of the view model's items sorts the list by priority and
 * rebuilds the adapter. When a tile is selected for dragging, a popup menu opens to edit, delete
 * or share it, and moving the finger far enough closes that menu. The edit and delete dialogs
 * report back through fragment results. The list is saved whenever the fragment pauses.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.binding.SpeedDialBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignUiHelper
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import kotlin.math.abs

class SpeedDialFragment : Fragment() {

    private lateinit var binding: SpeedDialBinding

    private lateinit var viewModel: SpeedDialViewModel
    /**
     * A new adapter replaces this one on every items emission, so calls through it reach the
     * adapter currently attached to the grid.
     */
    private var adapter: SpeedDialAdapter? = null
    private var menu: SpeedDialPopupWindow? = null
    /**
     * Position of the first ACTION_MOVE in the current gesture, used as the origin for the
     * menu-dismiss distance. It is cleared on ACTION_UP.
     */
    private var touchStart: Pair<Float, Float>? = null

    /**
     * Built during construction, before any view exists. Its callbacks only use viewModel and
     * adapter once a drag happens, and by then onViewCreated has set both.
     */
    private val itemTouchHelper = createItemTouchHelper()
    internal var tracker: BaumUltLogger? = null

    private fun createItemTouchHelper(): ItemTouchHelper {
        // Dragging is allowed in all four directions to suit a grid. The swipe flags are 0, so no
        // swipe is started.
        return ItemTouchHelper(object :
            ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
                0
            ) {

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // This also runs with a null holder when a drag ends. The safe cast returns early
                // in that case and for any holder that is not an ItemViewHolder.
                val holder = viewHolder as? SpeedDialAdapter.ItemViewHolder ?: return
                holder.highlight()
                val item = holder.findItem() ?: return
                // The handler keeps this holder so that edit can pass the tile's current adapter
                // position as its priority.
                menu?.show(holder.itemView, SpeedDialMenuHandler(this@SpeedDialFragment, item, viewHolder))
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                val holder = viewHolder as? SpeedDialAdapter.ItemViewHolder ?: return
                holder.unhighlight()
                // Shows the last grid cell again, which handleTouch may have hidden while the menu
                // was open.
                updateLastItemVisibility(true)
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // The add tile gets no movement flags, so it cannot be dragged.
                return if (viewHolder is SpeedDialAdapter.AddViewHolder) {
                    makeMovementFlags(0, 0)
                } else {
                    super.getMovementFlags(recyclerView, viewHolder)
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                // A drop onto the last index of currentItems is refused. For example, with 5
                // entries a target at position 4 returns false and the tile stays put.
                if (viewModel.currentItems.size - 1 == to) return false
                // The move goes through the adapter, which shares the view model with this
                // fragment. Each accepted step logs the move and clears the rearrange quest item.
                adapter?.moveItem(to, from)
                tracker?.logSpeedDialMoveEvent()
                QuestItem.SPEED_DIAL_REARRANGE.clear(requireContext())
                return true
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SpeedDialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        // Saving on every pause writes out the latest drag order and edits when the user leaves
        // the screen.
        viewModel.saveSpeedDialList(requireContext())
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The popup is dismissed when the device turns to landscape, since its anchor tile is
        // re-laid out.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menu?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        val campaignPreferences = CampaignPreferences(requireContext())
        // The banner is set up again on resume only while the stored campaign dialog type is TRY.
        // onViewCreated sets it up once regardless of type.
        if (campaignPreferences.campaignDialogType == CampaignDialogFragment.CampaignDialogType.TRY) {
            showCampaign()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tracker = (requireActivity() as BaumActivity).logger
        // The view model is scoped to the activity, so the item list survives recreation of this
        // fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(SpeedDialViewModel::class.java)
        menu = SpeedDialPopupWindow(requireContext())

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager =
            GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.setOnTouchListener(::handleTouch)

        // The list is sorted in place before the adapter is rebuilt. The layout manager state is
        // captured first and restored afterwards, so swapping adapters keeps the scroll position.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            if (items.size > 1) {
                items.sortWith(SpeedDialItemComparator())
            }

            val layoutManagerState = recyclerView.layoutManager?.onSaveInstanceState()
            adapter = SpeedDialAdapter(
                logger = tracker,
                glideManager = Glide.with(requireContext()),
                viewModel = viewModel
            )
            recyclerView.adapter = adapter
            recyclerView.layoutManager?.onRestoreInstanceState(layoutManagerState)
        }

        itemTouchHelper.attachToRecyclerView(recyclerView)

        showCampaign()

        // Starts the load; its result arrives through the items observer registered above.
        viewModel.loadSpeedDialItemsWithFavicon(requireContext(), false)

        // Results from the delete and edit dialogs arrive under these keys. Binding to
        // viewLifecycleOwner removes the listeners when the view is destroyed.
        parentFragmentManager.setFragmentResultListener(
            "delete_speed_dial", viewLifecycleOwner, ::onDeleteResult
        )
        parentFragmentManager.setFragmentResultListener(
            "edit_speed_dial", viewLifecycleOwner, ::onEditResult
        )
    }

    /**
     * Always returns false, so the RecyclerView still receives every touch for scrolling and
     * dragging.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val x = event.getX(0)
                val y = event.getY(0)
                // The origin is set by the first move rather than by ACTION_DOWN, so distance is
                // measured from where movement began.
                if (touchStart == null) {
                    touchStart = x to y
                    return false
                }
                // タッチ開始位置から一定距離以上動いたらメニューを閉じる
                touchStart?.let { (x1, y1) ->
                    if (abs(x - x1) > 50 || abs(y - y1) > 50) {
                        // The last grid cell is hidden only if the menu was showing. clearView
                        // shows it again when the drag ends.
                        menu?.takeIf { it.isShowing }?.run { updateLastItemVisibility(false) }
                        menu?.run { dismiss() }
                    }
                }
            }
            MotionEvent.ACTION_UP -> touchStart = null
        }
        return false
    }

    private fun onDeleteResult(requestKey: String, bundle: Bundle) {
        val deleteId = bundle.getLong("speed_dial_id")
        // An id of -100 is reported as a failure; any other id is looked up in currentItems.
        if (deleteId == -100L) {
            SnackbarUtils.showSnackbar(activity, R.string.speed_dial_delete_failure)
            return
        }

        // Only the first item with a matching id is removed, through a non-local return from the
        // lambda. If no item matches, nothing is removed and no snackbar appears.
        viewModel.currentItems.forEachIndexed { i, speeddial ->
            if (speeddial.id == deleteId) {
                SnackbarUtils.showSnackbar(activity, R.string.speed_dial_delete_success)
                adapter?.removeItem(speeddial, i)
                return
            }
        }
    }

    private fun onEditResult(requestKey: String, bundle: Bundle) {
        // API 33 added the typed getParcelable overload, and older devices use the deprecated
        // untyped one. A missing entry gives null, which shows the failure snackbar.
        val item: SpeedDialItem? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("speed_dial_id", SpeedDialItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable("speed_dial_id")
        }
        if (item == null) {
            SnackbarUtils.showSnackbar(activity, R.string.speed_dial_edit_failure)
            return
        }
        SnackbarUtils.showSnackbar(activity, R.string.speed_dial_edit_success)
        adapter?.updateItem(item)
    }

    /**
     * Changes visibility only if the last position's view is currently bound; an off-screen last
     * cell is left untouched. Making it visible also rebinds it through notifyItemChanged.
     */
    private fun updateLastItemVisibility(visible: Boolean) {
        val recyclerView = binding.recyclerView
        val itemCount = adapter?.itemCount ?: 0
        // With no adapter or an empty one, there is no last position to change.
        if (itemCount <= 0) return
        val lastItemPosition = itemCount - 1
        val view = recyclerView.findViewHolderForAdapterPosition(lastItemPosition)?.itemView
        view?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            adapter?.notifyItemChanged(lastItemPosition)
        }
    }

    private fun showCampaign() {
        val activity = requireActivity()
        CampaignUiHelper.setupBanner(
            activity, binding.layoutCampaignInBaum, binding.imgCampaign, binding.cardCampaignInBaum
        )
    }
}
