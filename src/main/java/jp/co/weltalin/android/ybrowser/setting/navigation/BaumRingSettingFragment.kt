/*
 * Edits a six-slot pack of BaumType items saved in AppPreferences. Six preview images show the
 * slots, and the selected slot is recorded only by which selector overlay is visible. Tapping a
 * preview moves the selector there and highlights that slot's item in the grid. Picking a type in
 * the grid writes it into the selected slot, saves the pack, and refreshes that preview. The pack
 * read in onViewCreated is kept so that onStop can log it with the current one; onStop therefore
 * relies on onViewCreated having set the preferences and the logger.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BaumRingSettingBinding
import jp.co.weltalin.android.ybrowser.baum.BaumCustomPack
import jp.co.weltalin.android.ybrowser.baum.burstwords.BaumType
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.BaumSettingAdapter
import jp.co.weltalin.android.ybrowser.ult.BaumSettingLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class BaumRingSettingFragment : Fragment() {

    /**
     * Set in onCreateView and read by every other method, so none of them may run before the view
     * exists.
     */
    private lateinit var binding: BaumRingSettingBinding

    private lateinit var logger: BaumSettingLog
    private lateinit var settingsPreference: AppPreferences

    /**
     * Read once in onViewCreated, before any edit; onStop passes it to the logger along with the
     * pack it reads at that time.
     */
    private lateinit var beforePack: BaumCustomPack

    /**
     * The first visible selector wins; if none is visible, slot 0 is used. For example,
     * updateSelector(7) hides all six, and this then returns 0.
     */
    private fun findSelectedIndex(): Int {
        return when {
            binding.imageBaumPreviewSelector0.visibility == View.VISIBLE -> 0
            binding.imageBaumPreviewSelector1.visibility == View.VISIBLE -> 1
            binding.imageBaumPreviewSelector2.visibility == View.VISIBLE -> 2
            binding.imageBaumPreviewSelector3.visibility == View.VISIBLE -> 3
            binding.imageBaumPreviewSelector4.visibility == View.VISIBLE -> 4
            binding.imageBaumPreviewSelector5.visibility == View.VISIBLE -> 5
            else -> 0
        }
    }

    /**
     * The item comes from the stored pack, so it includes any earlier edits made through the grid.
     */
    private fun onItemClick(position: Int, adapter: BaumSettingAdapter, view: View) {
        logger.logSetItemClick(position)
        updateSelector(position)
        val item = settingsPreference.baumCustomPack.itemList[position]
        adapter.selectItem(item)
    }

    /**
     * A position from 0 to 5 leaves exactly one selector visible; any other value hides all of
     * them.
     */
    private fun updateSelector(position: Int) {
        binding.imageBaumPreviewSelector0.visibility =
            if (position == 0) View.VISIBLE else View.GONE
        binding.imageBaumPreviewSelector1.visibility =
            if (position == 1) View.VISIBLE else View.GONE
        binding.imageBaumPreviewSelector2.visibility =
            if (position == 2) View.VISIBLE else View.GONE
        binding.imageBaumPreviewSelector3.visibility =
            if (position == 3) View.VISIBLE else View.GONE
        binding.imageBaumPreviewSelector4.visibility =
            if (position == 4) View.VISIBLE else View.GONE
        binding.imageBaumPreviewSelector5.visibility =
            if (position == 5) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment container attaches the returned root.
        binding = BaumRingSettingBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Logs before calling super, while the preferences can still be read.
     */
    override fun onStop() {
        val isHome = settingsPreference.isNewEntryV1DisplayAtLaunch
        val pack = settingsPreference.baumCustomPack
        logger.logCustomize(isHome, beforePack, pack)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsPreference = AppPreferences(requireContext())
        logger = BaumSettingLog(requireContext()).also { it.sendViewLog() }
        ScreenLogger.builder()
            .screenName(ScreenName.BAUM_RING_SETTING)
            .context(requireContext())
            .sendScreenView()

        beforePack = settingsPreference.baumCustomPack

        with(binding.recyclerBaumCustom) {
            // Three columns; the 23 types below fill 7 full rows plus a last row of 2 cells.
            layoutManager = GridLayoutManager(this@BaumRingSettingFragment.context, 3, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            adapter = BaumSettingAdapter(
                typeList = listOf(
                    BaumType.Mail,
                    BaumType.WeatherToday,
                    BaumType.WeatherTomorrow,
                    BaumType.Cache,
                    BaumType.Battery,
                    BaumType.Temperature,
                    BaumType.YahooJapan,
                    BaumType.Tab,
                    BaumType.Bookmark,
                    BaumType.Frequent,
                    BaumType.History,
                    BaumType.ScreenMemo,
                    BaumType.Download,
                    BaumType.SecurityReport,
                    BaumType.Realtime,
                    BaumType.Image,
                    BaumType.Video,
                    BaumType.Chiebukuro,
                    BaumType.Map,
                    BaumType.News,
                    BaumType.Shopping,
                    BaumType.Auction,
                    BaumType.Empty
                )
            ) {
                // The slot is taken from selector visibility, so it is always 0 to 5, and the when
                // below covers every case.
                val position = findSelectedIndex()
                val pack = settingsPreference.baumCustomPack
                pack.itemList[position] = it
                // The changed pack is assigned back, because this setter call is what saves it;
                // changing the list alone does not.
                settingsPreference.baumCustomPack = pack
                when (position) {
                    0 -> binding.imageBaumPreviewItem0.setImageResource(it.imageResForSetting)
                    1 -> binding.imageBaumPreviewItem1.setImageResource(it.imageResForSetting)
                    2 -> binding.imageBaumPreviewItem2.setImageResource(it.imageResForSetting)
                    3 -> binding.imageBaumPreviewItem3.setImageResource(it.imageResForSetting)
                    4 -> binding.imageBaumPreviewItem4.setImageResource(it.imageResForSetting)
                    5 -> binding.imageBaumPreviewItem5.setImageResource(it.imageResForSetting)
                }
            }
        }
        // Recovers the adapter set just above so the preview click handlers can highlight items in
        // it.
        val adapter = binding.recyclerBaumCustom.adapter as BaumSettingAdapter
        val itemList = settingsPreference.baumCustomPack.itemList
        arrayOf(
            binding.imageBaumPreviewItem0,
            binding.imageBaumPreviewItem1,
            binding.imageBaumPreviewItem2,
            binding.imageBaumPreviewItem3,
            binding.imageBaumPreviewItem4,
            binding.imageBaumPreviewItem5
        ).forEachIndexed { index, imageView ->
            imageView.setOnClickListener { onItemClick(index, adapter, it) }
            // Each preview starts with the image of its slot in the stored pack, which is assumed
            // to hold at least six items.
            imageView.setImageResource(itemList[index].imageResForSetting)
        }
        // With no arguments or no such key, this is 0; for example, a value of 3 shows selector 3
        // and highlights the item in slot 3.
        val position = arguments?.getInt("extra_key_position") ?: 0
        updateSelector(position)
        adapter.selectItem(itemList[position])
    }
}
