/*
 * Throws IllegalStateException unless the fragment is attached to an activity; otherwise it
 * returns nothing.
 */
package app.callcenter.ui

import com.dordevo.call_center.fragment.MainFragment

suspend fun waitForActivity(fragment: MainFragment) {
    fragment.requireActivity()
}
