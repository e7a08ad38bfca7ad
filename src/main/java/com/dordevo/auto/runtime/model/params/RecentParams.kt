/*
 * Requests the recents global action through GlobalButtonParams and passes the delay on.
 */
package com.dordevo.auto.runtime.model.params

import android.accessibilityservice.AccessibilityService

class RecentParams(
    delayMillis: Int,
) : GlobalButtonParams(AccessibilityService.GLOBAL_ACTION_RECENTS, delayMillis)
