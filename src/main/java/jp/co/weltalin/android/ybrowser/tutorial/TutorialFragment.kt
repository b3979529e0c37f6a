/*
 * Shows one tutorial page whose layout and behavior come from a Type stored as an enum ordinal in
 * the fragment arguments. onCreateView inflates that type's layout. onViewCreated then wires the
 * welcome page's link and consent checkbox, or hands the widget page's view to the host activity's
 * binder. The consent choice goes into the activity-scoped TutorialViewModel, where the binder
 * reads it when the user leaves the welcome page.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.SpannableHelper

/**
 * 個々のチュートリアルに表示される fragment
 */
class TutorialFragment : Fragment() {
    companion object {
        fun newInstance(type: Type): TutorialFragment = TutorialFragment().apply {
            // Only the ordinal is stored, so reordering the Type entries changes which page a
            // recreated fragment shows.
            arguments = bundleOf("type" to type.ordinal)
        }

        fun getType(bundle: Bundle?): Type {
            val ordinal = bundle?.getInt("type")
            // A null bundle gives a null ordinal, and a bundle without the key gives getInt's 0,
            // so both fall back to WELCOME.
            return Type.values()[ordinal ?: 0]
        }
    }

    // partially shared among fragments.
    private val viewModel: TutorialViewModel by activityViewModels()

    /**
     * sec is the value the binder logs when Next is pressed on this page.
     */
    enum class Type(@LayoutRes val layoutId: Int, val sec: UltConst) {
        WELCOME(R.layout.fragment_welcome, UltConst.SEC_INITIAL_TUTORIAL_URL),
        NOTIFY_PERMIT(R.layout.fragment_notify_permit, UltConst.SEC_INITIAL_TUTORIAL_NOTIFY),
        WIDGET(R.layout.fragment_widget_intro, UltConst.SEC_INITIAL_TUTORIAL_WIDGET);

        fun createFragment(): TutorialFragment = newInstance(this)
    }

    private fun onCollectDataChanged(button: CompoundButton, checked: Boolean) {
        // The listener fires only on changes, so the view model keeps its own default until the
        // box is toggled. The binder copies the value to preferences when leaving WELCOME.
        viewModel.collectData = checked
    }

    private fun setupWelcome(view: View) {
        // Without an attached context the page is left without its link and checkbox listener.
        val ctx = context ?: return
        val textMessage: TextView = view.findViewById(R.id.tutorial_message)

        // how we display url domain data collect message
        val domainClick = AccentClickableSpan(ctx) {
            val uri = Uri.parse("https://blog.example/domain-explanation-202210.html")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setPackage("com.android.chrome")
            }
            // The intent is limited to one browser package. If nothing can handle it, the
            // exception is swallowed and the tap does nothing.
            runCatching { ctx.startActivity(intent) }
        }
        val collectMessage = SpannableHelper.makeLinkSpan(
            domainClick,
            ctx.getString(R.string.collect_url_data_message),
            ctx.getString(R.string.collect_url_data_message_highlight)
        )
        TextLinkProvider(textMessage, collectMessage)
        val switch: CheckBox = view.findViewById(R.id.check_collect_data)
        switch.setOnCheckedChangeListener { button, checked -> onCollectDataChanged(button, checked) }
    }

    // -----以下論理--------------------------------
    // 初期のレイアウトリソースの inflate のみ担当。
    // このフラグメントの作成は、TutorialViewPagerActivity の TutorialPagerAdapter による
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getType(arguments).layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentType = getType(arguments)
        when (fragmentType) {
            Type.WELCOME -> setupWelcome(view)
            // The cast yields null outside TutorialViewPagerActivity, and then the widget view is
            // not set up.
            Type.WIDGET -> (activity as? TutorialViewPagerActivity)?.binder?.attachWidgetView(view)
            Type.NOTIFY_PERMIT -> {}
        }
    }
}
