/*
 * Outcome of a run: completed with unreached permissions, or ended in settings.
 */
package mh.awesome.permission

sealed class PermissionRequestResult {

    class Completed(val unreachedPermissions: List<String>): PermissionRequestResult() {}

    /**
     * 跳转到设置
     */
    object JumpToTheSettings: PermissionRequestResult()
}
