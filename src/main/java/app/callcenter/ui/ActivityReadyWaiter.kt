package app.callcenter.ui

import com.dordevo.call_center.fragment.MainFragment

/**
 * Requires the fragment to be attached to an activity.
 */
internal suspend fun ActivityReadyWaiter(fragment: MainFragment) {
    // Throws IllegalStateException if the fragment is not attached to an activity.
    fragment.requireActivity()
}
