/*
 * Shows a bottom sheet that celebrates just-cleared quests, lists them, and may suggest one
 * follow-up quest that is not cleared yet. show takes the pending quest names from
 * QuestPreference, puts them in the fragment's arguments, and shows the sheet one second later on
 * the main thread. onViewCreated turns those names back into QuestItem values and fills the list
 * and the header count. It then picks the suggestion, starts the confetti GIF and cancels the
 * quest alarm. The host activity must implement QuestListFragment.QuestSelectListener, or most of
 * the setup is skipped.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.QuestClearBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.quest.detail_fragment.QuestListFragment
import kotlin.random.Random

class ClearQuestDialogFragment : BottomSheetDialogFragment() {
    companion object {
        fun show(activity: FragmentActivity): Unit = with(activity) {
            val questNames = QuestPreference(this).popMatchingTemporaryQuests()
            // Nothing is shown for a null or empty result, or when the activity is finishing or
            // has already saved its state, because committing a fragment after state save throws.
            if (questNames.isNullOrEmpty() || isFinishing || supportFragmentManager.isStateSaved) return
            val fragment = ClearQuestDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArray("clear_quest", questNames)
                }
            }

            // 1秒待ってから表示する
            Handler(Looper.getMainLooper()).postDelayed({
                showFragment(fragment, activity)
            }, 1000)
        }

        private fun showFragment(
            fragment: ClearQuestDialogFragment,
            activity: FragmentActivity
        ) {
            // Checked again because the activity may finish, be destroyed or save its state during
            // the one-second delay.
            if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved) return
            fragment.show(activity.supportFragmentManager, null)
        }
    }

    /**
     * binding is set in onCreateView, and preference and listener in onViewCreated, so none of
     * them may be read before those callbacks run.
     */
    lateinit var binding: QuestClearBinding
    lateinit var preference: QuestPreference
    lateinit var listener: QuestListFragment.QuestSelectListener

    override fun getTheme() = R.style.QuestBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = QuestClearBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preference = QuestPreference(requireContext())

        val ctx = requireActivity()
        // If the activity does not implement the listener, setup stops here: there is no show log,
        // no list, no close handler and no confetti.
        listener = (ctx as? QuestListFragment.QuestSelectListener) ?: return

        val logger = QuestListLogger(requireContext())
        logger.logDialogShow()

        val dialog = dialog as? BottomSheetDialog ?: return
        val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        // ボトムシートの挙動を設定する
        with(BottomSheetBehavior.from(sheet)) {
            // Not hideable and expanded, so the sheet opens at full height and cannot be swiped
            // away.
            isHideable = false
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        val questNames = arguments?.getStringArray("clear_quest") ?: return
        // valueOf throws IllegalArgumentException if a stored name matches no QuestItem.
        val clearList = questNames.map { QuestItem.valueOf(it) }
        val clearAdapter = ClearQuestAdapter(requireContext(), clearList)
        binding.questClearRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.questClearRecycler.adapter = clearAdapter
        // The header count is the adapter's item count; for example, three cleared quests put "3"
        // into the title string.
        binding.questClearText.text = getString(
            R.string.quest_clear_dialog_title,
            clearAdapter.itemCount.toString()
        )

        binding.closeImage.setOnClickListener {
            logger.logDialogClick()
            this@ClearQuestDialogFragment.dialog?.dismiss()
        }

        // A cleared quest adds its next quest only when it has one and that quest is not cleared
        // yet. For example, cleared A and B, where A leads to uncleared C and B has none, give
        // [C]. If two cleared quests lead to the same next quest, it appears twice and is more
        // likely to be picked.
        val list = clearList.mapNotNull {
            val next = it.getNextQuestOrNull() ?: return@mapNotNull null
            if (preference.isCleared(next)) return@mapNotNull null
            return@mapNotNull next
        }
        binding.layoutSuggestNextQuest.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE

        // The visibility set just above also acts as the has-suggestion flag, so random is only
        // called on a non-empty list.
        if (binding.layoutSuggestNextQuest.visibility == View.VISIBLE) {
            val suggestQuest = list.random(Random)
            logger.logRelatedQuestShow(suggestQuest)

            binding.nextQuestTitle.text = getString(suggestQuest.titleRes)
            binding.nextQuestSubTitle.text = getString(suggestQuest.subTitleRes)

            // Order on tap: log, hand the quest to the activity, dismiss, then record the detail
            // show time for that quest.
            binding.challengeButtonText.setOnClickListener {
                logger.logRelatedQuestClick(suggestQuest)
                listener.onQuestSelected(suggestQuest)
                this@ClearQuestDialogFragment.dialog?.dismiss()
                preference.setDetailShowTimeNow(suggestQuest)
            }
        }

        // ConfettiImageTarget makes the confetti GIF play through once instead of repeating.
        Glide.with(requireContext()).load(R.drawable.gif_quest_clear_confetti).into(ConfettiImageTarget(binding.confettiGif))

        // クリア時はアラームをキャンセルしておく
        QuestAlarmScheduler(requireContext()).cancel()
    }

    /**
     * Glide target that sets the drawable as usual and then limits an animated GIF to a single
     * loop; other drawables are left as they are.
     */
    class ConfettiImageTarget(view: ImageView) : DrawableImageViewTarget(view) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            super.onResourceReady(resource, transition)
            if (resource is GifDrawable) {
                // GIFのループ回数を1回にする
                resource.setLoopCount(1)
            }
        }
    }
}
