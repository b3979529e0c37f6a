/*
 * Hosts the buzz word ranking screen. A non-scrolling placeholder of nine loading rows is shown
 * first, then replaced by a scrolling BuzzTweetAdapter each time the activity-scoped
 * BuzzTweetViewModel emits a non-empty word list. Arguments say whether a fade-in runs and which
 * words were already clicked. Those words are pushed into the ViewModel in onCreate, so they are
 * in place before the first list is bound. Other observers keep the updated-time label and the
 * color of clicked rows in step with the ViewModel. A campaign banner is set up when the view is
 * created, and again on resume when the campaign type is TRY.
 */
package jp.co.weltalin.android.ybrowser.baum.buzztweet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentBuzzTweetBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignUiHelper
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger

class BuzzTweetFragment : Fragment() {

    /**
     * Taken from the hosting BaumActivity in onViewCreated; it stays null under any other
     * activity, and the adapter then skips its logging calls.
     */
    private var logger: BaumUltLogger? = null
    private var animationEnabled: Boolean = false

    private lateinit var binding: FragmentBuzzTweetBinding

    private class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private fun showCampaign() {
        CampaignUiHelper.setupBanner(
            requireActivity(),
            binding.campaignLayout,
            binding.campaignImage,
            binding.campaignCard
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Missing keys give false and null, and a null array becomes an empty clicked list.
            animationEnabled = it.getBoolean("allowAnimation")
            val clickedWords = it.getStringArray("clickedWords")

            // Scoped to the activity, so this is the same ViewModel instance that onViewCreated
            // observes.
            ViewModelProvider(requireActivity())[BuzzTweetViewModel::class.java]
                .setClickedWords(clickedWords?.toCollection(ArrayList()) ?: ArrayList())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBuzzTweetBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // キャンペーン画面表示のチェック
        if (CampaignPreferences(requireContext()).campaignDialogType == CampaignDialogFragment.CampaignDialogType.TRY) {
            showCampaign()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logger = (requireActivity() as? BaumActivity)?.logger

        val viewModel = ViewModelProvider(requireActivity())[BuzzTweetViewModel::class.java]

        val updatedTimeView = binding.rankUpdatedTime

        val recyclerView = binding.recyclerView.apply {
            setHasFixedSize(true)
            // The placeholder adapter stays until the first non-empty word list arrives.
            setLoadingAdapter(this)
        }

        // Each emission builds a fresh adapter rather than updating the existing one.
        viewModel.getBuzzTweets().observe(viewLifecycleOwner) {
            updateRankList(this, recyclerView, viewModel, it)
        }

        // バナー
        showCampaign()

        // 更新時刻が更新されるたびに再表示
        viewModel.getRankUpdatedTime().observe(viewLifecycleOwner) {
            updatedTimeView.text = it
        }

        // 単語がクリックされたたびに色を更新
        viewModel.clickedWord.observe(viewLifecycleOwner) { clickedWord ->
            val adapter = recyclerView.adapter
            // The type check skips click events that arrive while the placeholder adapter is still
            // installed.
            if (adapter is BuzzTweetAdapter) {
                adapter.notifyWordClicked(clickedWord)
            }
        }
    }

    // 読み込み中はスクロールできないプレースホルダーを表示する
    private fun setLoadingAdapter(recyclerView: RecyclerView) {
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Nine fixed rows; binding does nothing because the loading layout carries no data.
            override fun getItemCount(): Int = 9
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.rank_item_loading, parent, false)
                return LoadingViewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
    }

    companion object {
        private fun updateRankList(
            fragment: BuzzTweetFragment,
            recyclerView: RecyclerView,
            viewModel: BuzzTweetViewModel,
            words: List<BuzzTweetWord>,
        ) {
            // An empty list leaves the placeholder and its non-scrolling layout manager in place.
            if (words.isEmpty()) {
                return
            }

            recyclerView
                .apply {
                    val buzzTweetAdapter = BuzzTweetAdapter(fragment.requireContext(), fragment.logger)
                    adapter = buzzTweetAdapter
                    // Passes the ViewModel's own clicked list, so the adapter and the ViewModel
                    // share one ArrayList.
                    buzzTweetAdapter.updateItems(words, viewModel.getClickedWords())

                    if (fragment.animationEnabled) {
                        animation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.fade_in)
                    }

                    // Installing a scrolling layout manager here lifts the scroll lock that
                    // setLoadingAdapter set.
                    layoutManager = object : LinearLayoutManager(fragment.context) {
                        override fun canScrollVertically(): Boolean = true
                    }
                }
        }
    }
}
