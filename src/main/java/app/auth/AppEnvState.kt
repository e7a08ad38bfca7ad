package app.auth

/**
 * The app's start-up environment, published by AppInitializer.mutableState while AppInitLambda
 * checks the ROM, network, storage and permissions. The message is what the launch screen shows.
 */
abstract class AppEnvState(val message: String)

/** Start-up is running; the launch screen shows its progress. */
object ProgressStatus : AppEnvState("正在初始化…")

/** Start-up finished. */
object DoneStatus : AppEnvState("初始化完成")

object ErrorStatus : AppEnvState("初始化失败，请重启应用")

object WarningStatus : AppEnvState("当前运行环境异常")

object NoticeStatus : AppEnvState("请留意应用通知")

/** The device is not on the enterprise ROM: the app can only be exited. */
object ExitPromptStatus : AppEnvState("当前设备不是企业定制版ROM，无法使用本应用")

object NetworkLack : AppEnvState("网络不可用，请检查网络连接")

object StorageLack : AppEnvState("存储空间不足，请清理后再试")
