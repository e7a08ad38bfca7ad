package app.scan

import app.auth.AuthDone
import app.auth.AuthEvent
import app.startup.StatusFlowMapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * The main screen's status texts and which of its rows and sidebar entries show; the main
 * layout's (Java) binding reads them as fields.
 */
data class MainPageTitleState(
    @JvmField val userNickName: String,
    @JvmField val userNickNameAndId: String,
    @JvmField val deviceName: String,
    @JvmField val proxyStatus: String,
    @JvmField val proxyAccount: String,
    @JvmField val isShowProxyAccount: Boolean,
    @JvmField val appVersionName: String,
    @JvmField val phoneAudioStatus: String,
    @JvmField val voipAudioStatus: String,
    @JvmField val isDebug: Boolean,
    @JvmField val isShowVoipStatus: Boolean,
    @JvmField val isShowUpgrade: Boolean,
    @JvmField val isShowInternalClearAuth: Boolean
) {
    /** Signed out: empty texts, every optional row hidden. */
    constructor() : this("", "", "", "", "", false, "", "", "", false, false, false, false)
}

/**
 * Signed in, the texts are built from the signed-in user (StatusFlowMapper stage 10); otherwise
 * the empty state.
 */
suspend fun AuthEvent.collectAsUserInfoState(): MainPageTitleState {
    if (this !is AuthDone) return MainPageTitleState()
    var state = MainPageTitleState()
    // Signed in but the user's info not stored yet: the empty state until the next event.
    runCatching { StatusFlowMapper(FlowCollector { state = it as MainPageTitleState }, 10).emit(this) }
        .onFailure { mh.awesome.log.LsLog.w("主界面用户信息读取失败->${it.localizedMessage}") }
    return state
}
