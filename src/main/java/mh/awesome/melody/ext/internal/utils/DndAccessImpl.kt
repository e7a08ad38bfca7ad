/*
 * Maps requested Do Not Disturb states onto the system interruption filter, and only turns off
 * what it turned on itself. setState pushes each state into a state flow. A coroutine started at
 * construction debounces that flow and hands the latest state to handleState. handleState acts
 * only while the object is effective and notification policy access is granted. The activeByMe
 * flag, shared across calls, records whether the current priority filter was set here.
 */
package mh.awesome.melody.ext.internal.utils

import android.app.NotificationManager
import android.content.Context
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import mh.awesome.melody.ext.utils.DndAccess

class DndAccessImpl(context: Context) : DndAccess {
    private val nm: NotificationManager = context.getSystemService(NotificationManager::class.java)!!
    /**
     * Each setState makes a new wrapper, and StateWrapper uses identity equality, so the state
     * flow emits even a state equal to the previous one.
     */
    private val stateEventFlow = MutableStateFlow<StateWrapper?>(null)
    private var activeByMe = false
    private var _isEffective: Boolean = true

    override fun isEffective(): Boolean = _isEffective

    init {
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch {
            stateEventFlow
                .mapNotNull { it?.state }
                .debounce {
                    when (it) {
                        is DndAccess.State.Active -> 0L
                        is DndAccess.State.InActive -> it.delay
                    }
                }
                .collectLatest { handleState(it) }
        }
    }

    /**
     * 处理 dnd
     */
    private fun handleState(state: DndAccess.State) {
        if (isEffective() && isGranted()) {
            if (state is DndAccess.State.Active) {
                // This is true only for the ALL filter (1) or UNKNOWN (0), so a filter the user
                // already set to priority, none or alarms is left alone and not claimed.
                if (nm.currentInterruptionFilter <= NotificationManager.INTERRUPTION_FILTER_ALL) {
                    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
                    activeByMe = true
                }
            } else if (state is DndAccess.State.InActive) {
                if (activeByMe) {
                    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
                    activeByMe = false
                }
            }
        }
    }

    override fun setState(state: DndAccess.State) {
        stateEventFlow.value = StateWrapper(state)
    }

    override fun isGranted(): Boolean {
        return nm.isNotificationPolicyAccessGranted
    }

    override fun setIsEffective(value: Boolean) {
        _isEffective = value
    }

    class StateWrapper(val state: DndAccess.State)
}
