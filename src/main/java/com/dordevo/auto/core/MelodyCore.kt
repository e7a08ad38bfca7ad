/*
 * Exposes the connected client's core parts as top-level properties, and offers postUiTask for
 * running suspend blocks on the Android main thread. Every property reads
 * MelodyClientInternal.instance again on each access. Nothing is cached, so callers always get the
 * objects of the client connected at that moment.
 */
@file:JvmName("MelodyCore")

package com.dordevo.auto.core

import android.os.Handler
import android.os.Looper
import app.download.Downloader
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.core.acc.AccServiceCallbackCollection
import com.dordevo.auto.core.executor.ScriptExecutorInternal
import com.dordevo.auto.core.installer.ScriptInstallerInternal
import com.dordevo.auto.core.panel.GesturePainter
import com.dordevo.auto.core.panel.LayoutInspector
import com.dordevo.auto.core.task.ScriptTaskCentreInternal
import com.dordevo.auto.runtime.RuntimeManager
import com.dordevo.auto.util.ui.ScriptTaskQueueControlButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
 * The core's parts, read from the connected client; each throws MelodyNotReadyException while
 * Melody is not connected.
 */

internal val melodyClient: MelodyClient get() = MelodyClientInternal.instance

/**
 * Each getter goes through MelodyClientInternal.instance, so the not-connected check runs on every
 * read and not just once.
 */
internal val runtimeManager: RuntimeManager get() = MelodyClientInternal.instance.runtimeManager

internal val accServiceCallbackCollection: AccServiceCallbackCollection
    get() = MelodyClientInternal.instance.accServiceCallbackCollection

internal val scriptExecutor: ScriptExecutorInternal get() = MelodyClientInternal.instance.scriptExecutorInternal

internal val scriptInstaller: ScriptInstallerInternal get() = MelodyClientInternal.instance.scriptInstallerInternal

internal val scriptTaskCentre: ScriptTaskCentreInternal get() = MelodyClientInternal.instance.scriptTaskCentreInternal

internal val gesturePainter: GesturePainter get() = MelodyClientInternal.instance.gesturePainter

internal val layoutInspector: LayoutInspector get() = MelodyClientInternal.instance.layoutInspector

internal val scriptTaskQueueControlButton: ScriptTaskQueueControlButton
    get() = MelodyClientInternal.instance.scriptTaskQueueControlButton

internal val downloader: Downloader get() = MelodyClientInternal.instance.downloader

/**
 * One module-level scope on Dispatchers.Main is shared by every postUiTask call. Nothing in this
 * file cancels it, so a launched job runs until it finishes or the caller cancels the returned
 * Job.
 */
private val uiScope = CoroutineScope(Dispatchers.Main)

/**
 * 在主线程执行 ui 任务
 */
fun postUiTask(block: suspend CoroutineScope.() -> Unit): Job = uiScope.launch(block = block)
