/*
 * Shows a ranking of burst words in a RecyclerView and keeps it in step with an activity-scoped
 * BurstWordsViewModel. In onCreate, fragment arguments set the fade-in flag and seed the
 * ViewModel's clicked-word list. When the view is created, the list shows a non-scrolling nine-row
 * loading placeholder. The first non-empty rankList value then replaces it with a RankAdapter.
 * Observers push the updated-time label and single click events into the view. The campaign banner
 * is set up once when the view is created, and again on each resume while the stored dialog type
 * is TRY.
 */
package jp.co.weltalin.android.ybrowser.baum.burstwords

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BurstWordsBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignUiHelper
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.search.burst.BurstWord
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger

class BurstWordsFragment : Fragment() {

    private lateinit var binding: BurstWordsBinding

    /**
     * Set only from the "allowAnimation" argument, so the ranking appears without the fade-in when
     * there are no arguments.
     */
    private var allowAnimation = false
    /**
     * Stays null when the host activity is not a BaumActivity; the adapter accepts a null logger.
     */
    private var logger: BaumUltLogger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the ViewModel's clicked list is left untouched. A missing
        // "clickedWords" array replaces any earlier contents with an empty list.
        arguments?.run {
            allowAnimation = getBoolean("allowAnimation")
            val clickedWords = getStringArray("clickedWords")
            // The ViewModel is scoped to the activity, so this is the same instance that
            // onViewCreated later observes.
            ViewModelProvider(requireActivity())
                .get(BurstWordsViewModel::class.java)
                .clickedWords = clickedWords?.toCollection(ArrayList<String>()) ?: ArrayList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BurstWordsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (CampaignPreferences(requireContext()).campaignDialogType == CampaignDialogFragment.CampaignDialogType.TRY) {
            showCampaign()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logger = (requireActivity() as? BaumActivity)?.logger

        val viewModel =
            ViewModelProvider(requireActivity()).get(BurstWordsViewModel::class.java)
        val updatedTime = binding.textRankUpdatedTime

        binding.recyclerView.apply {
            setHasFixedSize(true)
            // 読み込み中表示のAdapterを設定して ViewModel が保持している順位リストの取得を待つ
            setLoadingAdapter(this)

            // LiveData redelivers its current value to a new view, so a recreated view skips the
            // placeholder once a list is already loaded.
            viewModel.rankList.observe(viewLifecycleOwner) {
                bindRankList(this, viewModel, it)
            }

            showCampaign()
        }

        viewModel.updatedTime.observe(viewLifecycleOwner) {
            updatedTime.text = it
        }

        // Until a non-empty list has been bound, the adapter is still the placeholder, so the cast
        // yields null and the event changes nothing on screen.
        viewModel.clickedWordEvent.observe(viewLifecycleOwner) {
            (binding.recyclerView.adapter as? RankAdapter)?.markWordClicked(it)
        }
    }

    private fun bindRankList(
        view: RecyclerView, viewModel: BurstWordsViewModel, rankWords: List<BurstWord>
    ) {
        // An empty list leaves the loading placeholder in place rather than showing an empty
        // ranking.
        if (rankWords.isEmpty()) {
            return
        }
        // A fresh adapter is built on every emission. It receives the ViewModel's clickedWords
        // list object itself, so clicks the adapter records also land in the ViewModel.
        val adapter = RankAdapter(
            requireContext(), logger
        )
        view.adapter = adapter
        adapter.updateItems(rankWords, viewModel.clickedWords)
        if (allowAnimation) {
            view.animation =
                AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
        }
        // Replaces the placeholder's non-scrolling layout manager so the real ranking can scroll.
        view.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = true
        }
    }

    private fun showCampaign() {
        CampaignUiHelper.setupBanner(
            requireActivity(),
            binding.layoutCampaignInBaum,
            binding.imgCampaign,
            binding.cardCampaignInBaum
        )
    }

    /**
     * Placeholder shown until data arrives: scrolling is locked and nine identical loading rows
     * are inflated with nothing bound to them.
     */
    private fun setLoadingAdapter(view: RecyclerView) {
        view.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = false
        }
        view.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.rank_item_loading, parent, false)
                return LoadingViewHolder(view)
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = 9
        }
    }

    class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
