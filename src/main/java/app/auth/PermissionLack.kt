/*
 * Environment state listing denied permissions, with a fixed user-facing message.
 */
package app.auth

data class PermissionLack(val denyPermissions: List<String>) : AppEnvState("应用需要授予必需权限后才能继续使用")
