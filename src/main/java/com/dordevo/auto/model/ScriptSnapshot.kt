package com.dordevo.auto.model

import android.net.Uri

/**
 * 小应用快照
 *
 */
data class ScriptSnapshot(val title: String, val scriptData: ScriptData, val imageUri: Uri)
