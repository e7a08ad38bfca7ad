/*
 * Defines one singleton object per permission the UI can show, each holding a permission string, a
 * display name and description looked up from PermissionConstants, and a click listener. By
 * default, a click opens the app's own settings detail page. Most special permissions replace that
 * with a jump to their own settings page. PdBackgroundRunning instead signals PermissionFragment
 * through a channel. The companion map lets callers find an object by permission string, and
 * generatePreference turns an object into a preference row and keeps a reference to it.
 */
package mh.awesome.ui.permission

import androidx.annotation.MainThread
import androidx.preference.Preference
import mh.awesome.permission.SpecialPermission
import mh.awesome.permission.util.PermissionNavigator
import mh.awesome.ui.permission.preference.MPreferenceOnClickListener
import mh.awesome.ui.permission.preference.PermissionMultiStatePreference
import mh.awesome.ui.permission.util.PermissionConstants

/**
 * Objects that pass only a permission string get the default listener, which ignores the detail
 * and opens the app settings detail page with the given context.
 */
sealed class PermissionDetail(permission: String,
                              val listener: MPreferenceOnClickListener<PermissionDetail> = MPreferenceOnClickListener { _, context ->
                                  PermissionNavigator.toAppSettingDetailPage(context)
                              }) {
    companion object {
        // Every object subclass, keyed by the permission it describes
        val permissionDetailMap: Map<String, PermissionDetail> by lazy {
            // Kotlin reflection lists the direct sealed subclasses; objectInstance is null for any
            // subclass that is not an object, so mapNotNull drops it. associateBy keeps the last
            // object when two share a permission string. The first access to the map instantiates
            // every object, and each one runs its name and description lookups then.
            PermissionDetail::class.sealedSubclasses
                .mapNotNull { it.objectInstance }
                .associateBy { it.permission }
        }
    }

    // Null until generatePreference runs, then the most recent preference built; each call
    // replaces it.
    var preference: Preference? = null

    val permission: String

    init {
        this.permission = permission
    }

    // Resolved once when the object is created, from the constructor argument, so later changes in
    // PermissionConstants do not reach an existing object.
    val name: String = PermissionConstants.nameProvider(permission)

    val description: String = PermissionConstants.descProvider(permission)


    object CallPhone : PermissionDetail(android.Manifest.permission.CALL_PHONE)

    object NotificationAccess : PermissionDetail(SpecialPermission.NOTIFICATION_ACCESS,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.NOTIFICATION_ACCESS).jumpToSettingsPage(context)
            })

    object PdAcc : PermissionDetail(SpecialPermission.ACCESSIBILITY,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.ACCESSIBILITY).jumpToSettingsPage(context)
            }) {
        // Has no storage of its own; reads and writes go straight to
        // SpecialPermission.Accessibility. The setter's lambda is marked noinline because the
        // inline accessor must store it as a value rather than inline it.
        inline var isGrantedBlock: () -> Boolean
            get() = SpecialPermission.Accessibility.isGrantedBlock
            set(noinline value) {
                SpecialPermission.Accessibility.isGrantedBlock = value
            }

        inline var accServiceClass: Class<*>
            get() = SpecialPermission.Accessibility.accServiceClass
            set(value) {
                SpecialPermission.Accessibility.accServiceClass = value
            }
    }

    object PdAdmin : PermissionDetail(SpecialPermission.ADMIN,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.ADMIN).jumpToSettingsPage(context)
            }) {
        // Forwards to SpecialPermission.Admin, so a receiver class set here is the one that object
        // sees.
        inline var adminReceiverClass: Class<*>
            get() = SpecialPermission.Admin.adminReceiverClass
            set(value) {
                SpecialPermission.Admin.adminReceiverClass = value
            }
    }

    object PdAutoStart : PermissionDetail(SpecialPermission.AUTO_START)

    object PdBackgroundLaunch : PermissionDetail(SpecialPermission.BACKGROUND_START_ACTIVITY)

    // Uses its own string rather than a SpecialPermission constant. A click only calls trySend,
    // which does not suspend; its result is not checked, so a send the channel refuses is dropped.
    object PdBackgroundRunning : PermissionDetail("ui.permission.BACKGROUND_RUNNING",
            MPreferenceOnClickListener { _, _ ->
                PermissionFragment.navigateChannel.trySend(Unit)
            })

    object PdIgnoreBatteryOptimization : PermissionDetail(SpecialPermission.IGNORE_BATTERY_OPTIMIZATION)

    object PdDndAccess : PermissionDetail(SpecialPermission.DND,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.DND).jumpToSettingsPage(context)
            })

    object PdFloating : PermissionDetail(SpecialPermission.FLOATING_WINDOW,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.FLOATING_WINDOW).jumpToSettingsPage(context)
            })

    object PdIme : PermissionDetail(SpecialPermission.IME,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.IME).jumpToSettingsPage(context)
            }) {
        inline var isGrantedBlock: () -> Boolean
            get() = SpecialPermission.Ime.isGrantedBlock
            set(noinline value) {
                SpecialPermission.Ime.isGrantedBlock = value
            }
    }

    object PdInstallApk : PermissionDetail(SpecialPermission.INSTALL_APK,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.INSTALL_APK).jumpToSettingsPage(context)
            })


    // This object and PdPackageUsageStats2 are keyed by different constants but open the same
    // settings page.
    object PdPackageUsageStats1 : PermissionDetail(android.Manifest.permission.PACKAGE_USAGE_STATS,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.PACKAGE_USAGE_STATS).jumpToSettingsPage(context)
            })

    object PdPackageUsageStats2 : PermissionDetail(SpecialPermission.PACKAGE_USAGE_STATS,
            MPreferenceOnClickListener { _, context ->
                SpecialPermission.get(SpecialPermission.PACKAGE_USAGE_STATS).jumpToSettingsPage(context)
            })

    object PdReadApplicationList : PermissionDetail(SpecialPermission.READ_INSTALLED_APPS)

    object PdReadClipboard : PermissionDetail(SpecialPermission.READ_CLIP_BOARD)

    object PdReadExternalStorage : PermissionDetail(android.Manifest.permission.READ_EXTERNAL_STORAGE)

    object PdShowWhenLock : PermissionDetail(SpecialPermission.SHOW_WHEN_LOCKED)

    object PdWriteClipboard : PermissionDetail(SpecialPermission.WRITE_CLIP_BOARD)

    object PdWriteExternalStorage : PermissionDetail(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    object PdWriteSystemSetting : PermissionDetail(SpecialPermission.WRITE_SYSTEM_SETTINGS)

    object ReadPhoneCallRecord : PermissionDetail(android.Manifest.permission.READ_CALL_LOG)

    object ReadPhoneContacts : PermissionDetail(android.Manifest.permission.READ_CONTACTS)

    object ReadPhoneState : PermissionDetail(android.Manifest.permission.READ_PHONE_STATE)

    object ReadSms : PermissionDetail(android.Manifest.permission.READ_SMS)

    object ReceiveSms : PermissionDetail(android.Manifest.permission.RECEIVE_SMS)

    object SendSms : PermissionDetail(android.Manifest.permission.SEND_SMS)


    // Builds the row with the application context from PermissionInitializer.app rather than an
    // activity.
    @MainThread
    fun generatePreference(): Preference {
        return PermissionMultiStatePreference(PermissionInitializer.app)
            .apply {
                // The permission string becomes the key, so a screen can find this row by
                // permission.
                key = permission
                title = name
                summary = description
                isIconSpaceReserved = false
                // Not persistent, so the row's state is not written to or read from
                // SharedPreferences.
                isPersistent = false

                setOnPreferenceClickListener {
                    // Passes the application context, not the row's own context, to the listener.
                    this@PermissionDetail.listener?.onClick(this@PermissionDetail, it.context.applicationContext)
                    // Returning true marks the click as handled.
                    true
                }

                // State keys: "1" granted, "0" denied, "-1" unknown
                bindStateEnumIcon(
                    mapOf(
                        "1" to R.drawable.layout_permission_icon_grant,
                        "0" to R.drawable.layout_permission_icon_denied,
                        "-1" to R.drawable.layout_permission_icon_unknown
                    )
                )
            }.also { preference = it }
    }
}
