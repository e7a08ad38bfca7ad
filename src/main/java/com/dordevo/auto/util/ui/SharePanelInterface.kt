/*
 * Declares one operation, which builds a share-panel dialog in the given window context.
 */
package com.dordevo.auto.util.ui

import android.content.Context

interface SharePanelInterface {

  fun createSharePanelDialog(windowContext: Context)
}
