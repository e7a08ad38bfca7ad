package app.callcenter.ui

import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import com.dordevo.call_center.fragment.MainFragment
import com.ysz.cmi.enterprise.R
import dialog.DialogFactory

/**
 * Back on the main screen closes an open drawer; otherwise it asks whether to leave the app.
 */
class MainBackPressCallback(private val fragment: MainFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val drawer = fragment.dataBinding.drawerLayoutFragmentMainSidebar
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        val resources = fragment.resources
        DialogFactory.createDialog(
            fragment,
            "",
            resources.getString(R.string.dialog_alert_exit_application),
            resources.getString(R.string.dialog_alert_cancel) to ExitDialogClickListener(1),
            resources.getString(R.string.dialog_alert_confirm) to ExitDialogClickListener(0)
        ).show()
    }
}
