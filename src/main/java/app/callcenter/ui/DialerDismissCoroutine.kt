package app.callcenter.ui

import com.dordevo.call_center.fragment.DialerDialogFragment

/**
 * Dismisses the dialer dialog, allowing state loss.
 */
internal suspend fun DialerDismissCoroutine(dialogFragment: DialerDialogFragment) {
    // Dismissal still proceeds when the host state has already been saved.
    dialogFragment.dismissAllowingStateLoss()
}
