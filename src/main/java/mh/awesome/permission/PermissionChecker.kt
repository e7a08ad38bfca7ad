/*
 * Contract for checking several permissions into a string list, or one as a boolean.
 */
package mh.awesome.permission

interface PermissionChecker {
    fun check(vararg permissions: String): List<String>

    fun checkSingle(permission: String): Boolean
}
