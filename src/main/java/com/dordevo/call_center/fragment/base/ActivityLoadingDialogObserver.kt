package com.dordevo.call_center.fragment.base

import android.content.Context
import androidx.lifecycle.Observer
import app.callcenter.ui.ClickHandlerLambda
import dialog.AppDialog
import ui.LoadingDialogState

/**
 * Shows the activity's loading dialog (layout_loading) for each LoadingDialogState; the dialog is
 * built on first use and kept.
 */
class ActivityLoadingDialogObserver(context: Context) : Observer<LoadingDialogState> {
    var dialog: AppDialog? = null

    private val handler = ClickHandlerLambda(this, context, 2)

    override fun onChanged(value: LoadingDialogState) {
        handler(value)
    }
}
