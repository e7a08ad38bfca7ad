/*
 * Receives a run's outcome; as a fun interface it can be a lambda.
 */
package mh.awesome.permission

fun interface PermissionRequestCallback {
    fun callback(permissionRequestResult: PermissionRequestResult)
}
