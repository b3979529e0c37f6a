package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** The panel of the mission in progress on the campaign mission screen: [type]'s layout. */
open class MissionFragment(private val type: MissionType) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(type.layoutId, container, false)
}

class MissionSearchFragmentBase : MissionFragment(MissionType.SEARCH) {
    companion object {
        fun newInstance() = MissionSearchFragmentBase()
    }
}

class MissionCameraFragmentBase : MissionFragment(MissionType.CAMERA) {
    companion object {
        fun newInstance() = MissionCameraFragmentBase()
    }
}

class MissionQuickToolBarFragmentBase : MissionFragment(MissionType.QUICK_TOOL) {
    companion object {
        fun newInstance() = MissionQuickToolBarFragmentBase()
    }
}

class MissionBuzzWidgetFragmentBase : MissionFragment(MissionType.WIDGET) {
    companion object {
        fun newInstance() = MissionBuzzWidgetFragmentBase()
    }
}
