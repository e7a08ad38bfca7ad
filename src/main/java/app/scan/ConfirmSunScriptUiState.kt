/*
 * Holds the run-confirmation screen's running flag, button text and hint; the no-argument
 * constructor gives the idle, ready-to-start state.
 */
package app.scan

import app.startup.UiUtils
import com.ysz.cmi.enterprise.R

data class ConfirmSunScriptUiState(val scriptRunning: Boolean, val actionButtonText: String,val hintText:String){
    constructor() : this(false, UiUtils.getAppString(R.string.fragment_confirm_run_start_script), UiUtils.getAppString(R.string.fragment_confirm_run_ready_hint))
}
