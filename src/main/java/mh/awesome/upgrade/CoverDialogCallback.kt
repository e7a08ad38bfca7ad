/*
 * Wraps a state callback so the bottom sheet dialog closes once every listed item has finished,
 * then forwards each state.
 */
package mh.awesome.upgrade

import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class CoverDialogCallback(
    private val finishNum: Ref.IntRef,
    private val list: List<AppUpgradeInfo>,
    private val dialog: BottomSheetDialog,
    private val stateCallback: ((ProgressState) -> Unit)?,
) : ((ProgressState) -> Unit) {
    override fun invoke(state: ProgressState) {
        // Finish states count whether they succeeded or not, and the IntRef counter is shared.
        // With 3 items, the third Finish cancels the dialog.
        if (state is ProgressState.Finish && ++finishNum.element >= list.size) {
            dialog.cancel()
        }
        stateCallback?.invoke(state)
    }
}
