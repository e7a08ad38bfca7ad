package mh.awesome.im.core.config

/**
 * Settings of the IM helper that the app sets before it initializes IMManager: the tag its log
 * lines carry and whether vendor (offline) push is set up with the IM SDK.
 */
object IMManagerConfig {
    var logTag: String = "IMManager"
    var isOfflinePushEnable: Boolean = false
}
