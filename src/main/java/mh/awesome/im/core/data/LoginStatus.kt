/*
 * Three login states: logged out, logged in, or login in progress.
 */
package mh.awesome.im.core.data

enum class LoginStatus {
    LOGOUT,
    LOGINED,
    LOGINING,
}
